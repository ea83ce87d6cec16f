/*
 * Eigensolver option that asks for a number of eigenvalues at one end of the magnitude range. It
 * stores the method and the mode count as integer properties under the METHOD and NUM_OF_MODES
 * keys, and every property change also notifies the changed observable.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Smallest/Largest", hint = "Smallest/Largest Eigenvalue in magnitude")
public class ExtremeEigenSolverProperties extends EigenSolverPropertiesOption {

  public static final String METHOD = "Method";
  public static final String NUM_OF_MODES = "NumOfModes";
  /**
   * Stored method values. MethodEditor pairs its labels with these in the same order, so Smallest
   * maps to 0 and Largest to 1.
   */
  public static final int SMALLEST = 0;
  public static final int LARGEST = 1;

  public ExtremeEigenSolverProperties(ClientServerObjectKey key) {
    super(key);
  }

  public void setMethod(int newValue) {
    this.set(METHOD, newValue);
  }

  public int getMethod() {
    return getInt(METHOD);
  }

  /**
   * Alias pair through which the bean property, with its enum editor, reads and writes the method.
   */
  public void setMethodAsInt(int val) {
    setMethod(val);
  }

  @StarBeanProperty(editor = MethodEditor.class, expert = true, display = "Method", hint = "Specifies eigenvalues of interest.")
  public int getMethodAsInt() {
    return getMethod();
  }

  public static class MethodEditor extends StarEnumEditor {
    @StarField(value = "Smallest")
    private static final String SMALLEST_OPTION =
        Localizer.getField("SMALLEST_OPTION");
    @StarField(value = "Largest")
    private static final String LARGEST_OPTION =
        Localizer.getField("LARGEST_OPTION");

    public MethodEditor() {
      super(new String[] {
          SMALLEST_OPTION, LARGEST_OPTION }, new int[] {
          SMALLEST, LARGEST });
    }
  }

  @StarBeanProperty(display = "Number of Eigenvalues", hint = "Number of Eigenvalues")
  @StarBeanBounded(min = 1)
  public int getNumOfModes() {
    return this.getInt(NUM_OF_MODES);
  }

  public void setNumOfModes(int newValue) {
    this.set(NUM_OF_MODES, newValue);
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * Runs the usual property-change handling, then notifies observers of the changed observable so
   * they react to any property edit.
   */
  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    this.getChangedObservable().notifyObservers();
  }
}
