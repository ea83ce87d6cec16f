/*
 * Lists the two data source kinds, each pairing a fixed integer code with a display name fetched
 * from Localizer by constant name.
 */
package star.coremodule.ui.plotsetup.model;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum DataSourceType implements Localizable, SerializableEnum {
  
  @StarField("Design Study")
  DESIGN_STUDY(0),
  
  @StarField("Table")
	TABLE(1);

	private final String presentationName;
	private final int value;

	private DataSourceType(int value) {
		// Looked up once per constant at enum load and kept in a final field.
		this.presentationName = Localizer.getField(name());
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	};

	@Override
	public String getPresentationName() {
		return presentationName;
	}
}
