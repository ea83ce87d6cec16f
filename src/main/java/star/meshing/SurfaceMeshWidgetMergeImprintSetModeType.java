/*
 * Defines a two-choice option, Faces or Edges, for merging imprinted faces; each Type constant
 * keeps a fixed integer value and a display name localized from its own constant name.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Specifies how to merge a set of imprinted faces
 */
public class SurfaceMeshWidgetMergeImprintSetModeType extends EnumeratedOption<SurfaceMeshWidgetMergeImprintSetModeType.Type> {
  /**
   * Equals Type.FACES.getValue(), as EDGES equals Type.EDGES.getValue(); the two sets must change
   * together.
   */
  @Deprecated
  static public final int FACES = 0;
  @Deprecated
  static public final int EDGES = 1;

  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetMergeImprintSetModeType(ClientServerObjectKey key) {
    super(key);
  }

  public static enum Type implements Localizable, SerializableEnum {
    @StarField(value="Faces")
    FACES(0),
    @StarField(value="Edges")
    EDGES(1);

    private final int value;
    private final String presentationName;

    Type(int value) {
      this.value = value;
      // Looked up once per constant at enum initialization, keyed by name(), so renaming a
      // constant changes its localization key.
      this.presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return this.value;
    }

    public String getPresentationName() {
      return this.presentationName;
    }

  }
}
