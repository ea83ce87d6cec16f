/*
 * Compression levels for remote rendering, from lossless to high, with integer codes 0 to 3 and
 * display names localized when the enum loads.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VisRemoteRenderingCompression implements Localizable, SerializableEnum{

	@StarField("Lossless") LOSSLESS(0),
	@StarField("Low") LOW(1),
	@StarField("Medium") MEDIUM(2),
	@StarField("High") HIGH(3);


  private final int value;
  private final String presentationName;

  VisRemoteRenderingCompression(int i)
    {
    value = i;
    // The constant's name is the localization key for its display text.
    presentationName = Localizer.getField(name());
    }
    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }
}
