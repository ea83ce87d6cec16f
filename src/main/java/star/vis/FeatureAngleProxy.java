/*
 * Exposes a feature angle in degrees as a bean property that is read and written through the
 * supplied callbacks.
 */
package star.vis;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Feature Angle", hint="Feature angle in degrees")
public class FeatureAngleProxy extends DoubleProxy
{
	public FeatureAngleProxy(DoubleSupplier getter, DoubleConsumer setter)
	{
		super(getter, setter);
	}

	/**
	 * This override only attaches the property annotation, and the value still comes from the
	 * getter.
	 */
	@Override
	@StarBeanProperty(display="Feature Angle", hint="Feature line angle control")
	public double getValue()
	{
		return super.getValue();
	}
}
