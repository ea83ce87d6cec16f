/*
 * Represents a compiled field function bound to an average profile part and an input field
 * function, both read as client-server object references by tag. The selector-input getters wrap
 * these references in single-select selectors for the property sheet. getChildren reports both
 * objects as children, and journalChild names them by their getter calls. The inherited weighting,
 * assembly and definition properties are redeclared with annotations that hide them or mark them
 * read-only.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.CompiledFieldFunction;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.expression.ExpressionPropertyEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Field function displaying the profile average of an input field function
 * over an average profile part.
 */
@StarBean(display = "Average Profile Field Function", hint = "Field function to dislay profile average of a field", visualId = "FieldFunctionNodeIcon")
public class AverageProfileFieldFunction extends CompiledFieldFunction {

  /**
   * These are the tags under which the two referenced objects are stored; the getters cast
   * whatever is found there.
   */
  private static final String _partTag = "AverageProfilePart";
  private static final String _inputFFTag = "InputFieldFunction";

  public AverageProfileFieldFunction(final ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Average Profile Part", hint = "Average profile part", index = 3, readOnly = true)
  public ObjectSelectorInput getAverageProfilePartInput() {
    // Offers all parts as candidates, with the current part preselected and only one selection
    // allowed.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(
            this.getSimulation(),
            FilterModel.AllPartsFilterModel).selected(this.getAverageProfilePart()).context(this).multiSelect(false).build();
    return new ObjectSelectorInput(descriptor);
  }

  public AverageProfilePart getAverageProfilePart() {
    // A differently typed object under this tag would throw ClassCastException on the cast.
    return (AverageProfilePart) this.getClientServerObject(_partTag);
  }

  @StarBeanProperty(display = "Input Field", hint = "Input field function", index = 4, readOnly = true)
  public ObjectSelectorInput getInputFieldFunctionInput() {
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(
            this.getSimulation(),
            FilterModel.FieldFunctionFilterModel).selected(this.getInputFieldFunction()).context(this).multiSelect(false).build();
    return new ObjectSelectorInput(descriptor);
  }

  public FieldFunction getInputFieldFunction() {
    return (FieldFunction) this.getClientServerObject(_inputFFTag);
  }

  @Override
  @StarBeanProperty(display = "Inverse Distance Weight", hint = "If true use inverse distance weighting for node values, otherwise nearest neighbor", hidden = true,
          booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
  public boolean getInverseDistanceWeighted() {
    return super.getInverseDistanceWeighted();
  }

  @Override
  @StarBeanProperty(display = "Assembly Code", hint = "The function's compiled operator tree", expert = true,
          hidden = true, readOnly = true, booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
  public String getAssemblyCode() {
    return this.getString("AssemblyCode");
  }

  @Override
  @StarBeanProperty(display = "Definition", hint = "The function's source code", readOnly = true, hidden = true,
          editor = ExpressionPropertyEditor.class, booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
  public String getDefinition() {
    return this.getString("Definition");
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies the inherited children before appending, so the superclass collection is left
    // unchanged. Both references are added even when null.
    final Vector<Object> objects = new Vector<>(super.getChildren());

    objects.add(this.getAverageProfilePart());
    objects.add(this.getInputFieldFunction());

    return objects;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    final String j_this = this.asJournalSymbol() + ".";

    // Uses identity comparison, so only the exact referenced objects get the getter-based journal
    // path; any other child goes to the superclass.
    if (child == this.getAverageProfilePart()) {
      return j_this + "getAverageProfilePart()";
    } else if (child == this.getInputFieldFunction()) {
      return j_this + "getInputFieldFunction()";
    }

    return super.journalChild(child);
  }

}
