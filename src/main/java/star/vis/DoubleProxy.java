package star.vis;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

/**
 * Shows one double value of another object as the bean property "Value". It holds no state of its
 * own: reading and writing go through the getter and setter it is given. Subclasses add the bean
 * annotations.
 */
public class DoubleProxy
{
  private final DoubleSupplier getter;
  private final DoubleConsumer setter;

  public DoubleProxy(DoubleSupplier getter, DoubleConsumer setter)
  {
    this.getter = getter;
    this.setter = setter;
  }

  public double getValue()
  {
    return getter.getAsDouble();
  }

  public void setValue(double value)
  {
    setter.accept(value);
  }
}
