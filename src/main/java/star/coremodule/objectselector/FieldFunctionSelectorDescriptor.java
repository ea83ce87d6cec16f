package star.coremodule.objectselector;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Representation;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.objectselector.ui.NewFieldFunctionAction;

/**
 * Descriptor for {@link FieldFunctionSelectorField {@code FieldFunctionSelectorFields}}.
 *
 * <p>See the declared builder type ({@link Builder {@code FieldFunctionSelectorDescriptor.Builder}})
 * for a list of all configuration settings.
 *<p>Use the fluid build pattern to instantiate this object, supplying the appropriate configuration.
 * For example:
 * <pre>
 * {@code FieldFunctionSelectorDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(mySimulation)
 *          .types(FieldFunctionTypeOption.Scalar, FieldFunctionTypeOption.Vector)
 *          .includeDerived(true)
 *          .allowEmpty(false)
 *          .representation(someRepresentation)
 *          .build();
 * }
 * </pre>
 */
public class FieldFunctionSelectorDescriptor extends SelectorDescriptor{

  // constants
  /**
   * Key whose value is the int corresponding to the desired FieldFunction data type.
   * Use {@link FieldFunctionTypeOption.Type#getBitwiseType()} to convert.
   */
  public static final String DESIRED_TYPES = "DesiredTypes";

  // static
  static{
    // add plus action
    ObjectSelector.getActionRegistry().registerActionProviders(
          FieldFunctionSelectorDescriptor.class
        , FieldFunctionSelectorDescriptor::plusAction
        );
  }

  // instance
  /**
   * Construct an instance.
   *
   * @param builder for this instance.
   */
  private FieldFunctionSelectorDescriptor(SelectorDescriptor.Builder builder) {
    super(builder);
  }

  /**
   * Finds the plus action for FieldFunctionSelectorDescriptors.
   *
   * @param parent to contain the created action.
   * @return the plus action for our search fields.
   */
  private static List<Action> plusAction(ObjectSelector parent){
    // The action is created for this particular selector, so it acts on the selector that shows
    // it.
    return List.of(SystemAction.get(NewFieldFunctionAction.class).createContextAwareInstance(parent));
  }

  /**
   * Builder for {@link FieldFunctionSelectorDescriptor {@code FieldFunctionSelectorDescriptors}}.
   */
  public static class Builder{
    // constants
    private static final String REPRESENTATION = "Representation";
    private static final String INCLUDE_DERIVED = "IncludeDerived";
    private static final String ALLOW_EMPTY = "AllowEmpty";

    // instance properties
    private int types = 0;
    /**
     * Stays null unless set or copied, and build() then writes no representation key.
     */
    private Representation representation;
    private boolean includeDerived;
    private boolean allowEmpty;
    SelectorDescriptor.Builder builder;

    /** Constructor. */
    private Builder(){
      // Defaults are scalar types, derived functions included and the empty item allowed. The
      // inner builder is left null here, so each public constructor must assign it before any
      // delegating setter runs.
      types(FieldFunctionTypeOption.Scalar);
      includeDerived(true);
      allowEmpty(true);
      // caller will init
    }

    /**
     * Creates a builder using the supplied simulation.
     * @param simulation to use.
     */
    public Builder(Simulation simulation){
      this();
      // The filter model is null when the simulation has no FieldFunctionManager.
      builder = new SelectorDescriptor.Builder(simulation, getDefaultModel(simulation));
    }

    /**
     * Creates a builder using the supplied descriptor.
     * @param copy to use.
     */
    public Builder(ModelDescriptor copy){
      this();
      builder = new SelectorDescriptor.Builder(copy);

      // use default filter model
      builder.model(getDefaultModel(copy.getSimulation()));

      // With no context map the constructor defaults stay. Otherwise each key overrides only its
      // own default, so a partial map keeps the rest.
      NeoProperty context = copy.getContextMap();
      if(context == null){
        // keep defaults
      }else{
        // change defaults
        if (context.containsKey(DESIRED_TYPES)) {
          // This is the raw bitmask as stored by build(). It is not validated, so unlike
          // types(...) it can restore a value of 0.
          types = context.getInt(DESIRED_TYPES);
        }
        if(context.containsKey(REPRESENTATION)){
          // The representation is resolved through the object registry of the copied descriptor's
          // root object.
          representation = (Representation) context.getObject(REPRESENTATION, copy.getRootObject().getObjectRegistry());
        }
        if(context.containsKey(INCLUDE_DERIVED)){
          includeDerived = context.getBoolean(INCLUDE_DERIVED);
        }
        if(context.containsKey(ALLOW_EMPTY)){
          allowEmpty = context.getBoolean(ALLOW_EMPTY);
        }
      }
    }

    private FilterModel getDefaultModel(RootObject rootObject) {
      FieldFunctionManager mgr = rootObject.get(FieldFunctionManager.class);
      if(mgr == null){
        return null;
      } else {
        return mgr.getFilterModel();
      }
    }

    /**
     * Sets the types of {@link FieldFunction {@code FieldFunctions}} to include in selection.
     * @param value type(s) to allow. If none the defaults to scalar.
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder types(FieldFunctionTypeOption.Type... value){
      return types(Arrays.asList(value));
    }

    /**
     * Sets the types of {@link FieldFunction {@code FieldFunctions}} to include in selection.
     * @param value type(s) to allow. If none the defaults to scalar.
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder types(Collection<FieldFunctionTypeOption.Type> value){
      // Null or empty input falls back to scalar, so this setter never leaves the mask at 0.
      if(value == null || value.isEmpty()){
        types = FieldFunctionTypeOption.Scalar.getBitwiseType();
      }else{
        // The mask is reset, so each call replaces the previous types rather than adding to them.
        // For example, types(Vector) after the constructor's default drops Scalar.
        types = 0;
        for(FieldFunctionTypeOption.Type type : value){
          types |= type.getBitwiseType();
        }
      }
      return this;
    }

    /**
     * Sets the specific Representation for {@link FieldFunction {@code Field Functions}} to scope.
     * @param value representation to use for scoping.
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder representation(Representation value){
      representation = value;
      return this;
    }

    /**
     * Defines whether derived {@link FieldFunction {@code FieldFunctions}} are included in selection.
     * @param value whether to include derived field functions.
     * @return this builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder includeDerived(boolean value){
      includeDerived = value;
      return this;
    }

    /**
     * If true, will include an "empty" {@link FieldFunction} that is represented by {@code null}
     * @param allow whether to include a "null" FieldFunction item
     * @return this builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder allowEmpty(boolean allow) {
      allowEmpty = allow;
      return this;
    }

    /**
     * Defines whether the selector should allow multiple selection.
     * @param value whether the user may select multiple items (equivalent to ctrl and/or shift clicking).
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder multiSelect(boolean value){
      // A descriptor built with multiSelect(true) is rejected by
      // FieldFunctionSelectorField.setModelDescriptor.
      builder.multiSelect(value);
      return this;
    }

    /**
     * Sets the objects that are selected by default.
     * @param value that are selected at open.
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder selected(Collection<? extends FieldFunction> value){
      builder.selected(value);
      return this;
    }

    /**
     * Sets the objects that are selected by default.
     * @param value that are selected at open.
     * @return this Builder instance.
     */
    public FieldFunctionSelectorDescriptor.Builder selected(FieldFunction value){
      builder.selected(value);
      return this;
    }

    /**
     * Gets the completed descriptor.
     * @return a completed descriptor.
     */
    public FieldFunctionSelectorDescriptor build(){
      // A fresh map is built on every call. Its keys are the ones the ModelDescriptor constructor
      // reads back, so a copy keeps these settings.
      NeoProperty context = new NeoProperty();
      context.put(DESIRED_TYPES, types);
      context.put(INCLUDE_DERIVED, includeDerived);
      context.put(ALLOW_EMPTY, allowEmpty);
      if(representation != null) context.put(REPRESENTATION, representation);
      // This replaces any context map taken over from a copied descriptor.
      builder.contextMap(context);
      return new FieldFunctionSelectorDescriptor(builder);
    }

  }
}
