package star.coremodule.objectselector;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.openide.util.NotImplementedException;

import star.base.neo.CsoKeyProvider;
import star.common.FieldFunction;
import star.common.FieldFunctionCreator;
import star.common.FieldFunctionInfo;
import star.common.NullFieldFunction;
import star.common.Simulation;

/**
 * Selector field for {@link FieldFunction {@code FieldFunctions}}.
 *
 * <p>Use {@link FieldFunctionSelectorDescriptor {@code Descriptor}} instances to
 * build these objects.
 */
public class FieldFunctionSelectorField extends ObjectSelectorField{
  
  // constants
  private static final String MULTIPLE_SELECTION_NOT_SUPPORTED = "Multiple selection is not yet supported.";
  private static final String ONLY_SUPPORT_SIMULATION = "Only simulation application support" ;

  // instance properties
  Simulation sim;

  /**
   * Constructor.
   *
   * @param descriptor instance.
   */
  public FieldFunctionSelectorField(FieldFunctionSelectorDescriptor descriptor) {
    super(descriptor);
    ComponentNames.setNameAndHelpContext(this, "FieldFunctionSelectorField");
    // This check runs after the superclass constructor has already received the descriptor.
    if(!(descriptor.getRootObject() instanceof Simulation)){
      throw new IllegalArgumentException(ONLY_SUPPORT_SIMULATION);
    }
    sim = (Simulation)descriptor.getRootObject();
  }

  /**
   * Overridden to require a descriptor and never support multiselect.
   *
   * @param descriptor to set.
   */
  @Override
  public void setModelDescriptor(ModelDescriptor descriptor) {
    Objects.requireNonNull(descriptor, "descriptor may not be null");
    // Single selection only: a multi-select descriptor is refused here rather than narrowed.
    if (descriptor.isMultiSelect()) {
      throw new NotImplementedException(MULTIPLE_SELECTION_NOT_SUPPORTED);
    } else {
      super.setModelDescriptor(descriptor);
    }
  }

  @Override
  public void setSelected(Collection<? extends CsoKeyProvider> selected) {
    // Null or an empty collection goes to the superclass unchanged, which clears the selection
    // path.
    if(selected != null && !selected.isEmpty()){
      // Two or more items are rejected rather than cut down to the first.
      if(selected.size()>1){
        throw new IllegalArgumentException(MULTIPLE_SELECTION_NOT_SUPPORTED);
      }
      // The key provider may name a function that does not exist yet, so it goes through
      // FieldFunctionInfo.
      FieldFunctionInfo info = createFunctionInfo(selected.iterator().next());
      FieldFunction function;
      if(info.canGetFunctionNow()){
        function = info.getFunction();
      }else{
        // When the function cannot be had now, creation starts in the background and the callback
        // selects the result later. Until then the manager's pending function is selected in its
        // place.
        Acceptor callback = new Acceptor(this);
        info.createFunction(callback);
        function = sim.getFieldFunctionManager().getPendingFunction();
      }
      setSelected(function);
    }else{
      super.setSelected(selected);
    }
  }

  /**
   * Creates the function info for the selected key provider.
   * @return a {@link FieldFunctionInfo {@code FieldFunctionInfo}} object for the key provider instance.
   */
  protected FieldFunctionInfo createFunctionInfo(CsoKeyProvider selected) {
    return new FieldFunctionInfo(sim, selected);
  }

  /**
   * Sets the selected field.
   * If null will select nothing.
   *
   * @param function to select. Will automatically convert from a {@link NullFieldFunction} instance to null.
   * Allows selecting nothing from GUI edits.
   */
  public void setSelected(FieldFunction function){
    // NullFieldFunction stands for "nothing" in the GUI, so it clears the selection just like
    // null.
    if(function == null || function instanceof NullFieldFunction){
      super.setSelected(null);
    }else{
      super.setSelected(Collections.singletonList(function));
    }
  }

  /**
   * Gets the field function associated with the selected search result, if any,
   * in this field. Creates a new instance with every call.
   *
   * @return the associated field function.
   */
  public FieldFunction getSelectedFieldFunction(){
    // Returns null when there is no selection. Otherwise each call creates a new instance, so two
    // calls never return the same object.
    FieldFunction result = null;
    if(hasSelection()){
      result = createFieldFunction(getSelected().iterator().next());
    }
    return result;
  }

  /**
   * Creates an instance of a field function based upon its key within the root object of this field's descriptor.
   *
   * @param keyProvider corresponding to an available field function.
   * @return field function with simulation as root object.
   */
  protected FieldFunction createFieldFunction(CsoKeyProvider keyProvider) {
    return (FieldFunction)SelectorUtils.createObject(getModelDescriptor().getRootObject(), keyProvider);
  }

  /**
   * Callback supporting background creation of function.
   */
  private static class Acceptor implements FieldFunctionCreator.FieldFunctionCallbackAcceptor {

    // instance properties
    private FieldFunctionSelectorField field;

    /**
     * Constructs a acceptable callback.
     * @param field to which to set the function.
     */
    public Acceptor(FieldFunctionSelectorField field){
      this.field = field;
    }

    /**
     * Uses the created callback to set the appropriate field.
     * @param function that has been created in the background.
     */
    @Override
    public void fieldFunctionCreated(FieldFunction function) {
      field.setSelected(function);
    }
  }
}
