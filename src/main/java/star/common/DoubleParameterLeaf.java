package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a parameter leaf that has a double as its value
 */
@StarBean(display="Double Parameter Leaf", visualId="BoundaryConditionNodeIcon")
public class DoubleParameterLeaf extends BasicParameterLeaf<Double>
{
	/**
	 * Constructor 
	 * 
	 * @param key the key of this object.
	 */
	public DoubleParameterLeaf(ClientServerObjectKey key)
	{
		super(key);
	}
	
	/**
	 * Writes under the same "Value" key that getValue reads.
	 */
	public void setValue( double value )
	{
	    set(VALUE_TAG, value);
	}
	
	@StarBeanProperty(display="Value", hint="Value")
    public double getValue()
	{
	    return getDouble(VALUE_TAG);
	}	
	

	/**
	 * Key of the stored double, shared by setValue and getValue.
	 */
	private static final String VALUE_TAG = "Value";
}
