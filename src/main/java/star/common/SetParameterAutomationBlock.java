/*
 * Holds a global parameter and its scalar or vector quantity as linked client-server objects, each
 * stored and fetched under a string tag. The parameter is chosen through an object selector
 * limited to global parameters, and `getDimensions` and `getChildren` both follow whichever
 * parameter is set. `getMethodNameFor` maps each linked child back to the accessor that returns
 * it.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Set Parameter", hint = "Resets the value of the referenced Global Parameter")
public class SetParameterAutomationBlock extends SetScalarParameterAutomationBlock {
  public static final String PARAMETER_TAG = "Parameter";
  public static final String DIMENSIONS_TAG = "Dimensions";
  public static final String SCALAR_QUANTITY_TAG = "ScalarQuantity";
  public static final String VECTOR_QUANTITY_TAG = "VectorQuantity";

  public SetParameterAutomationBlock(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public GlobalParameterBase getParameter() {
    return (GlobalParameterBase) getClientServerObject(PARAMETER_TAG);
  }

  @StarBeanProperty(display = "Parameter", hint = "The Selected Global Parameter")
  public ObjectSelectorInput getParameterInput() {
    // The selector offers only global parameters under the root object, allows one choice, and
    // preselects the current parameter, which may be null.
    SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(RootObject.getInstance(this), FilterModel.GlobalParametersFilterModel)
        .selectionType(ModelDescriptor.SelectionType.Single)
        .selected(getParameter());
    return new ObjectSelectorInput(builder.build());
  }

  public void setParameterInput(ObjectSelectorInput input) {
    // Only the first selected instance is kept; an empty selection stores null and so clears the
    // link.
    Collection<GlobalParameterBase> values = input.getSelectedInstances();
    GlobalParameterBase value = null;
    if (!values.isEmpty()) {
      value = values.iterator().next();
    }
    set(PARAMETER_TAG, value);
  }

  @Override
  public void setParameter(GlobalParameterBase value) {
    set(PARAMETER_TAG, value);
  }

  @Override
  public ScalarPhysicalQuantity getScalarQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject(SCALAR_QUANTITY_TAG);
  }

  public VectorPhysicalQuantity getVectorQuantity() {
    return (VectorPhysicalQuantity) getClientServerObject(VECTOR_QUANTITY_TAG);
  }

  @StarBeanProperty(display = "Dimensions", readOnly = true, hint = "Dimensions of the Value")
  public Dimensions getDimensions() {
    // With no parameter set, a new `Dimensions` is returned, so callers never get null here.
    if (getParameter() == null) {
      return new Dimensions();
    }
    return getParameter().getDimensions();
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector<>();
    // The child is chosen by the parameter's runtime type. A null parameter, or one of neither
    // type, yields an empty collection, because `instanceof` is false for null.
    if (getParameter() instanceof ScalarGlobalParameter) {
      objects.add(getScalarQuantity());
    } else if (getParameter() instanceof VectorGlobalParameter) {
      objects.add(getVectorQuantity());
    }
    return objects;
  }

  @Override
  protected String getMethodNameFor(ClientServerObject child) {
    // Children are matched by reference in this order: parameter, scalar quantity, vector
    // quantity. Anything else falls back to the superclass mapping.
    if (child == getParameter()) {
      return "getParameter()";
    } else if (child == getScalarQuantity()) {
      return "getScalarQuantity()";
    } else if (child == getVectorQuantity()) {
      return "getVectorQuantity()";
    } else {
      return super.getMethodNameFor(child);
    }
  }
}
