/*
 * Eigensolver option that selects all eigenvalues whose magnitude lies in an interval, with its
 * bounds stored as double properties under the Min and Max keys. Its property-change override also
 * notifies the changed observable, so observers see each bound edit.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Interval", hint = "All eigenvalues in an interval")
public class IntervalEigenSolverProperties extends EigenSolverPropertiesOption {

  public static final String MIN = "Min";
  public static final String MAX = "Max";

  public IntervalEigenSolverProperties(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Min", hint = "Min in magnitude")
  public double getMin() {
    return this.getDouble(MIN);
  }

  public void setMin(double newValue) {
    this.set(MIN, newValue);
  }

  @StarBeanProperty(display = "Max", hint = "Max in magnitude")
  public double getMax() {
    return this.getDouble(MAX);
  }

  public void setMax(double newValue) {
    this.set(MAX, newValue);
  }

  /**
   * Always reports content, so the option is not treated as empty.
   */
  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    this.getChangedObservable().notifyObservers();
  }
}
