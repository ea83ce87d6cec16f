/*
 * Lists the face culling choices for rendering. Each carries a fixed integer code and a display
 * label looked up from the localizer.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * FaceCullMode is an enumeration used to specify which faces are culled
 * when rendering.
 */
public enum FaceCullMode implements Localizable, SerializableEnum
{
	@StarField(value="None")
	NONE(0),

	@StarField(value="Front")
	FRONT(1),

	@StarField(value="Back")
	BACK(2);

	private final int value;
	private final String presentationName;

	FaceCullMode(int value)
	{
		this.value = value;
		// The label is found by the constant's name, so renaming a constant changes which
		// localized field is used.
		this.presentationName = Localizer.getField(this.name());
	}

	public int getValue()
	{
		return value;
	}

	public String getPresentationName()
	{
		return presentationName;
	}

}
