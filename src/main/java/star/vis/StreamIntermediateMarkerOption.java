/*
 * Selects how intermediate direction markers are placed along streamlines: none, at geometric
 * spacing, or at integration-time intervals. The nested Type enum gives codes 0, 1 and 2.
 * StreamMarkerSettings compares getSelected() against the raw numbers 1 and 2.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class StreamIntermediateMarkerOption extends EnumeratedOption<StreamIntermediateMarkerOption.Type> {
  /**
   * These deprecated int constants equal the Type codes below, so the two must change together.
   */
  @Deprecated
  public static final int NONE = 0;
  @Deprecated
  public static final int DISTANCE = 1;
  @Deprecated
  public static final int TIME = 2;

  /**
   * Presentation names come from Localizer, keyed by each constant's name and fetched once at
   * construction.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("None") NONE(0),
    @StarField("Geometric spacing") DISTANCE(1),
    @StarField("Integration time based") TIME(2);
    
    private final int value;
    private final String presentationName;
    
    private Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return this.value;
    }
    public String getPresentationName() {
      return this.presentationName;
    }
  }
  
  public StreamIntermediateMarkerOption(ClientServerObjectKey key) {
    super(key);
  }

  public boolean isGraphicsObject() {
    return true;
  }
}
