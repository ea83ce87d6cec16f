/*
 * Shows an ArrayPhysicalQuantityInput as a property sheet: one units row, then one numeric row per
 * component, each reading and writing straight through to the input. createSheet takes the row
 * labels from the input's named-object manager if it has one, else from its label vector, else
 * from generated names. Nodes of this kind cannot be renamed or destroyed.
 */
package star.common.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.ErrorManager;
import org.openide.nodes.Sheet;

import star.base.neo.NamedObjectArrayManager;
import star.base.neo.StringVector;
import star.common.ArrayPhysicalQuantityInput;
import star.common.Units;
import star.common.UnitsEditor;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.NonReflectiveProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ArrayPhysicalQuantityInputNode extends StarBeanNode {

  protected ArrayPhysicalQuantityInput input;

  public ArrayPhysicalQuantityInputNode(ArrayPhysicalQuantityInput bean)
      throws IntrospectionException {
    super(bean);
    input = bean;
  }

  public boolean canRename() {
    return false;
  }

  public boolean canDestroy() {
    return false;
  }

  /**
   * Left empty; every property comes from createSheet rather than from bean introspection.
   */
  protected void createProperties(Object bean, BeanInfo info) {
  }

  protected Sheet createSheet() {
    Sheet propSheet = Sheet.createDefault();
    Sheet.Set properties = propSheet.get(Sheet.PROPERTIES);
    try {
      // The units row is added first, so it sits above the component rows.
      properties.put(new UnitsProperty());
      NamedObjectArrayManager mgr = input.getNamedObjectArrayManager();
      StringVector labels = input.getLabels();
      if (mgr != null) {
        // Manager names take precedence over labels; in each branch the indices run from 0 to
        // getSize()-1.
        for (int i = 0; i < input.getSize(); i++) {
          properties.put(new QuantityProperty(i, mgr.getNamedObject(i).getPresentationName()));
        }
      } else if (labels != null) {
        for (int i = 0; i < input.getSize(); i++) {
          properties.put(new QuantityProperty(i, labels.get(i)));
        }
      } else {
        for (int i = 0; i < input.getSize(); i++) {
            properties.put(new QuantityProperty(i));
        }
      }
    } catch(Throwable e) {
      ErrorManager.getDefault().notify(e);
    }
    return propSheet;
  }

  @StarField("Units")
  private static final String UNITS_NAME = Localizer.getField("UNITS_NAME");
  @StarField("Units the quantity is specified in")
  private static final String UNITS_HINT = Localizer.getField("UNITS_HINT");

  private class UnitsProperty extends NonReflectiveProperty<Units> {
    public UnitsProperty() {
      super("Units", Units.class, UNITS_NAME, UNITS_HINT);
    }

    public Units getValue() throws IllegalAccessException, InvocationTargetException {
      return input.getUnits();
    }

    public PropertyEditor getPropertyEditor() {
      return new UnitsEditor();
    }

    public void setValue(Units obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
      input.setUnits(obj);
    }
  }

  @StarField("Specified value for quantity")
  private static final String QUANTITY_HINT = Localizer.getField("QUANTITY_HINT");

  /**
   * Editable row bound to one component of the input by index. The internal property name is
   * "Component"+i, and the shown name is the supplied label; for i = 2 with no label, the key is
   * "Component2" and the display name is "Component-2".
   */
  private class QuantityProperty extends NonReflectiveProperty<Double> {
    private int index;

    public QuantityProperty(int i, String name) {
      super("Component"+i, Double.class, name, QUANTITY_HINT);
      index = i;
    }

    public QuantityProperty(int i) {
      this(i, "Component-"+i);
    }

    public Double getValue() throws IllegalAccessException, InvocationTargetException {
      return new Double(input.getComponent(index));
    }

    /**
     * The value must not be null, because it is unboxed before being stored.
     */
    public void setValue(Double obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
      input.setComponent(index, obj.doubleValue());
    }
  }
}
