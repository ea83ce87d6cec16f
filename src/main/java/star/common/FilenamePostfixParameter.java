/*
 * Holds the one global parameter chosen for a filename postfix, stored under a single property
 * tag. getParameterInput builds a single-selection object selector over the root object's
 * parameters that pass the postfix filter model, with the current parameter preselected.
 * setParameterInput writes the choice back.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Postfix parameter.
 */
@StarBean(display = "Parameter", hint = "Select a parameter to add to the filename.")
public class FilenamePostfixParameter extends ClientServerObject {
  private static final String PARAMETER_TAG = "Parameter";

  public FilenamePostfixParameter(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the parameter.
   *
   * @return the parameter
   */
  public GlobalParameterBase getParameter() {
    // The cast throws ClassCastException if an object of another kind is stored under the tag.
    return (GlobalParameterBase) getClientServerObject(PARAMETER_TAG);
  }

  /**
   * Get the selector input for the parameter.
   *
   * @return the parameter selector input
   */
  @StarBeanProperty(display = "Parameter", hint = "The Selected Scalar Global Parameter", index = 4)
  public ObjectSelectorInput getParameterInput() {
    final SelectorDescriptor.Builder builder =
        new SelectorDescriptor.Builder(RootObject.getInstance(this),
            FilterModel.GlobalParametersForFilenamePostfixFilterModel)
            .selectionType(ModelDescriptor.SelectionType.Single)
            .selected(getParameter());
    return new ObjectSelectorInput(builder.build());

  }

  /**
   * Set the parameter from the selector input.
   *
   * @param input selector input
   */
  public void setParameterInput(ObjectSelectorInput input) {
    final Collection<GlobalParameterBase> values
        = input.getSelectedInstances();
    GlobalParameterBase value = null;
    // An empty selection clears the parameter by storing null. With several selected, only the
    // first the iterator yields is kept.
    if (!values.isEmpty()) {
      value = values.iterator().next();
    }
    set(PARAMETER_TAG, value);
  }

  /**
   * @param parameter Parameter
   */
  public void setParameter(GlobalParameterBase parameter) {
    set(PARAMETER_TAG, parameter);
  }

}
