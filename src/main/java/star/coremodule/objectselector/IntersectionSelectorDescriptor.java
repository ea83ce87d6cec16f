package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.FilterModel;

/**
 * Extends the SelectorDescriptor (that includes a model and available source objects) to allow for intersection filtering.
 * Several descriptors are combined into one whose selection is the intersection of their selections and which,
 * when the descriptors differ, uses the intersection filter model over all of them.
 */
public class IntersectionSelectorDescriptor extends SelectorDescriptor {

   //constructor
  private IntersectionSelectorDescriptor(SelectorDescriptor.Builder builder) {
    super(builder);
  }

  /**
   * Builder for this class.
   * Collects the descriptors to combine.
   */
  public static class Builder {

    // constants
    static final String KEY_DESCRIPTORS = "Descriptors";

    private static final String NO_DESCRIPTORS_PROVIDED = "No descriptors provided. Please add at least one descriptor";

    // instance
    private Collection<ModelDescriptor> descriptors;

    /**
     * Builds a new instance
     */
    public Builder() {
      this.descriptors = new ArrayList<>();
    }

    /**
     * @param descriptor descriptor to add.
     * @return this builder.
     */
    public Builder addDescriptor(ModelDescriptor descriptor) {
      // Descriptors are kept in insertion order. The first one added supplies the base settings in
      // build().
      descriptors.add(descriptor);
      return this;
    }

    /**
     * Provides the built descriptor for use in the Selector.
     * Requires at least one descriptor; a single descriptor is returned as is.
     * @return built model descriptor to use for selection.
     */
    public ModelDescriptor build() {
      // An empty builder fails here; it never produces an empty intersection.
      if(descriptors.isEmpty()) {
        throw new IllegalStateException(NO_DESCRIPTORS_PROVIDED);
      }

      Iterator<ModelDescriptor> it = descriptors.iterator();
      ModelDescriptor firstDescriptor = it.next();

      // A single descriptor comes back as the same instance, unwrapped and keeping its own model.
      if(!it.hasNext()) {
        return firstDescriptor;
      }

      boolean useIntersectionModel = false;
      // The selection starts as the first descriptor's and is narrowed by each later one. For
      // example, {A,B} and {B,C} leave {B}. This relies on the equals and hashCode of the key
      // providers.
      Set<CsoKeyProvider> selected = new HashSet<>(firstDescriptor.getSelected());
      List<NeoProperty> descriptorProperties = new ArrayList<>(descriptors.size());
      descriptorProperties.add(createDescriptorProperties(firstDescriptor));

      while(it.hasNext()) {
        ModelDescriptor descriptor = it.next();
        // Every descriptor is compared with the first one only. Once any differs, the flag stays
        // true.
        useIntersectionModel = useIntersectionModel || !firstDescriptor.equalsIgnoreSelection(descriptor);
        descriptorProperties.add(createDescriptorProperties(descriptor));
        selected.retainAll(descriptor.getSelected());
      }
      // The copy takes the first descriptor's model, selection type and other settings, and only
      // the selection is replaced.
      SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(firstDescriptor).selected(selected);

      // prevent exceptions thrown when there is a selection required but none exists.
      if(firstDescriptor.getSelectionType() == ModelDescriptor.SelectionType.SingleRequired && selected.isEmpty()) {
        // A SingleRequired type with nothing selected is downgraded to Single so the result can
        // still be built.
        builder.selectionType(ModelDescriptor.SelectionType.Single);
      }
      if(useIntersectionModel){
          // The context lists every descriptor, the first included, in insertion order. It
          // replaces the first descriptor's context map.
          NeoProperty context = new NeoProperty();
          context.put(KEY_DESCRIPTORS, descriptorProperties);
          builder = builder.model(FilterModel.IntersectionFilterModel).contextMap(context);
      }
      return builder.build();
    }

    /**
     * Creates the properties from this builder's descriptors.
     * @param descriptor to use for the properties created.
     * @return properties from this builder.
     */
    private NeoProperty createDescriptorProperties(ModelDescriptor descriptor) {
      return ModelDescriptor.Utils.serialize(descriptor);
    }

  }
}
