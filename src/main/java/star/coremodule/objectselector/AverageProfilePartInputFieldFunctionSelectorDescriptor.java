/*
 * Builds a selector descriptor for choosing the field functions used as input to an average
 * profile part. The nested Builder keeps the type, representation, derived and allow-empty options
 * in its own fields, and passes selection settings on to a wrapped SelectorDescriptor.Builder. At
 * build() it packs its options into a NeoProperty context map for that wrapped builder. The copy
 * constructor reads the same keys back from an existing descriptor's context map, so a built
 * descriptor can be reopened and rebuilt with its options intact.
 */
package star.coremodule.objectselector;

import java.util.Arrays;
import java.util.Collection;

import star.base.neo.NeoProperty;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Representation;
import star.common.RootObject;
import star.common.Simulation;

/**
 * This class describes a descriptor for selection of field functions used as input to an AverageProfilePart
 */
public class AverageProfilePartInputFieldFunctionSelectorDescriptor extends SelectorDescriptor {

  private AverageProfilePartInputFieldFunctionSelectorDescriptor(SelectorDescriptor.Builder builder) {
    super(builder);
  }

  public static class Builder {
    /**
     * Keys under which build() stores the options in the context map and the copy constructor
     * reads them back; renaming one stops options stored under the old name from being read back.
     */
    private static final String DESIRED_TYPES = "DesiredTypes";
    private static final String REPRESENTATION = "Representation";
    private static final String INCLUDE_DERIVED = "IncludeDerived";
    private static final String ALLOW_EMPTY = "AllowEmpty";
    private int types = 0;
    private Representation representation;
    private boolean includeDerived;
    private boolean allowEmpty;

    /**
     * Wrapped builder, set only by the public constructors; the delegating methods and build()
     * need it to be non-null.
     */
    SelectorDescriptor.Builder builder;

    /**
     * Sets the defaults before either public constructor creates the wrapped builder: scalar types
     * only, derived functions included, and empty selection allowed.
     */
    private Builder() {
      types(FieldFunctionTypeOption.Scalar);
      includeDerived(true);
      allowEmpty(true);
    }

    public Builder(Simulation simulation) {
      this();
      builder = new SelectorDescriptor.Builder(simulation, getDefaultModel(simulation));
    }

    public Builder(ModelDescriptor copy) {
      this();
      builder = new SelectorDescriptor.Builder(copy);
      // The model is reset to the default filter model whatever the copied descriptor used; any
      // option whose key is missing from the context map keeps its default from this().
      builder.model(getDefaultModel(copy.getSimulation()));

      NeoProperty context = copy.getContextMap();
      if (context != null) {
        if (context.containsKey(DESIRED_TYPES)) {
          types = context.getInt(DESIRED_TYPES);
        }
        if (context.containsKey(REPRESENTATION)) {
          representation = (Representation) context.getObject(REPRESENTATION, copy.getRootObject().getObjectRegistry());
        }
        if (context.containsKey(INCLUDE_DERIVED)) {
          includeDerived = context.getBoolean(INCLUDE_DERIVED);
        }
        if (context.containsKey(ALLOW_EMPTY)) {
          allowEmpty = context.getBoolean(ALLOW_EMPTY);
        }
      }
    }

    private FilterModel getDefaultModel(RootObject rootObject) {
      return FilterModel.AverageProfilePartInputFieldFunctionFilterModel;
    }

    public Builder types(FieldFunctionTypeOption.Type... value) {
      return types(Arrays.asList(value));
    }

    /**
     * Null or empty input falls back to the scalar bit; otherwise the bitwise values are ORed, so
     * types with values 1 and 4 would give 5.
     */
    public Builder types(Collection<FieldFunctionTypeOption.Type> value) {
      if (value == null || value.isEmpty()) {
        this.types = FieldFunctionTypeOption.Scalar.getBitwiseType();
      } else {
        this.types = 0;
        for (FieldFunctionTypeOption.Type type : value) {
          this.types |= type.getBitwiseType();
        }
      }
      return this;
    }

    public Builder representation(Representation value) {
      representation = value;
      return this;
    }

    public Builder includeDerived(boolean value) {
      includeDerived = value;
      return this;
    }

    public Builder allowEmpty(boolean allow) {
      allowEmpty = allow;
      return this;
    }

    public Builder multiSelect(boolean value) {
      builder.multiSelect(value);
      return this;
    }

    public Builder selected(Collection<? extends FieldFunction> value) {
      builder.selected(value);
      return this;
    }

    public Builder selected(FieldFunction value) {
      builder.selected(value);
      return this;
    }

    public AverageProfilePartInputFieldFunctionSelectorDescriptor build() {
      NeoProperty context = new NeoProperty();
      context.put(DESIRED_TYPES, this.types);
      context.put(INCLUDE_DERIVED, this.includeDerived);
      context.put(ALLOW_EMPTY, this.allowEmpty);
      // Representation is stored only when set, which matches the copy constructor leaving it null
      // when the key is absent.
      if (this.representation != null) {
        context.put(REPRESENTATION, this.representation);
      }
      builder.contextMap(context);
      return new AverageProfilePartInputFieldFunctionSelectorDescriptor(builder);
    }
  }

}
