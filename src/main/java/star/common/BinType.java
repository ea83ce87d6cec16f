/*
 * Bin spacing choices for histograms, each with a fixed integer code returned by getValue.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum BinType implements Localizable, SerializableEnum
{
	@StarField("Tied To Axis")
	TiedToAxis(-1),
	@StarField("Linear")
	Linear(0),
	@StarField("Logarithmic")
	Logarithmic(1);
		
	private final int _value;
	private final String _presentationName;
	
	private BinType(int value) 
	{
		_value = value;
		// The display name is looked up once per constant, by its constant name, when the enum is
		// loaded.
		_presentationName = Localizer.getField(name());
	}
	
	@Override
	public int getValue() 
	{
		return _value;
	}
	
	@Override
	public String getPresentationName() 
	{
		return _presentationName;
	}
}
