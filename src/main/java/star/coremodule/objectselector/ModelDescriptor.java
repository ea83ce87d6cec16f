package star.coremodule.objectselector;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.ContextNameResolver;
import star.common.FilterModel;
import star.common.ManagerWithFilterModel;
import star.common.NameResolver;
import star.common.ObjectInfo;
import star.common.RootObject;
import star.common.Simulation;

/**
 * Describes what an object selector shows and what it holds as selected: root object, filter
 * model, context, context map and selection.
 */
public interface ModelDescriptor {

  RootObject getRootObject();

  /**
   * This method should not be called any longer. Do not use. Use getRootObject() instead
   */
  @Deprecated
  Simulation getSimulation();

  FilterModel getModel();

  /**
   * @return true if a selection is defined. Returning false indicates to the @ObjectSelector that a
   *         default selection will need to be made.
   */
  boolean hasSelection();

  /**
   * @return the select objects, or null if hasSelection() return false. Returned selection should
   *         be a Neo object on the server.
   */
  Collection<? extends CsoKeyProvider> getSelected();

  /**
   * Defines the selected objects. May be null to make no selection. Provided selected should be a
   * Neo object on the client.
   */
  void setSelected(Collection<? extends CsoKeyProvider> selected);

  /**
   * Get the current selection mode
   */
  boolean isMultiSelect();

  SelectionType getSelectionType();

  /** Returns whether the selection is required to exists in the FilterModel. */
  boolean isSelectionValidationRequired();

  /** if MODEL_NULL, returns all available filters from the manager. */
  Collection<ObjectInfo> getSelectedFilters();

  List<String> getContext();

  NeoProperty getContextMap();

  @Internal
  ManagerWithFilterModel<?> getExclusionListProvider();

  /** Compares this descriptor with the test and returns true if both descriptors are equivalent. */
  boolean equalsIgnoreSelection(final ModelDescriptor test);

  default NameResolver getNameResolver() {
    return new ContextNameResolver(getRootObject());
  }

  /**
   * Returns the builder for this ModelDescriptor, or null if this ModelDescriptor was not created
   * with a Builder.
   */
  Builder cloneBuilder();

  public interface Builder {

    ModelDescriptor build();

    Builder selected(final Collection<? extends CsoKeyProvider> selected);
  }

  public enum SelectionType {

    /**
     * At most one item; null and empty selections both pass.
     */
    Single(false) {
      @Override
      protected boolean isSelectionValid(final Collection<? extends CsoKeyProvider> selected) {
        return getSelectionCount(selected) < 2;
      }
    },
    /**
     * Null passes as no selection, but a non-null collection must hold exactly one item, so an
     * empty list fails.
     */
    SingleRequired(false) {
      @Override
      protected boolean isSelectionValid(final Collection<? extends CsoKeyProvider> selected) {
        return selected == null || getSelectionCount(selected) == 1;
      }
    },
    /**
     * Any selection passes, including null and empty.
     */
    Multiple(true) {
      @Override
      protected boolean isSelectionValid(final Collection<? extends CsoKeyProvider> selected) {
        return true;
      }
    };

    private boolean multiSelect;

    private String MULTI_ERROR_FMT = "Cannot apply %1$d items to single-selection";

    private SelectionType(final boolean multiSelectFlag) {
      this.multiSelect = multiSelectFlag;
    }

    public boolean isMultiSelect() {
      return multiSelect;
    }

    /**
     * Every failing case has a non-null collection, so the message can read its size. For example,
     * 3 items on Single gives "Cannot apply 3 items to single-selection".
     */
    public void validateSelection(final Collection<? extends CsoKeyProvider> selected) {
      if (!isSelectionValid(selected)) {
        throw new IllegalArgumentException(
            String.format(MULTI_ERROR_FMT, selected.size()));
      }
    }

    protected abstract boolean isSelectionValid(final Collection<? extends CsoKeyProvider> selected);

    /**
     * Null counts as zero items, so both single-selection rules can share one count.
     */
    private static int getSelectionCount(final Collection<? extends CsoKeyProvider> selected) {
      if (selected == null) {
        return 0;
      } else {
        return selected.size();
      }
    }
  }

  static class Utils {
    final static String ROOT_OBJECT = "RootObject";
    final static String FILTER_MODEL = "FilterModel";
    final static String CLIENT_REQUEST = "ClientRequest";
    final static String CONTEXT = "Context";
    final static String CONTEXT_MAP = "ContextMap";
    final static String EXCLUSION_LIST_PROVIDER = "ExclusionListProvider";
    final static String FILTER_STRINGS = "FilterStrings";
    final static String SELECTED_OBJECT_KEYS = "SelectedObjectKeys";

    /**
     * Combines root object, model, context, context map and the selection size.
     */
    public static int hashCode(final ModelDescriptor descriptor) {
      final Collection<? extends CsoKeyProvider> selected = descriptor.getSelected();
      return Objects.hash(descriptor.getRootObject(), descriptor.getModel(), descriptor.getContext(),
          descriptor.getContextMap(), selected == null ? null : selected.size());
    }

    public static boolean equals(final ModelDescriptor a, final Object b) {
      if (a == b) {
        return true;
      }

      if (b == null || !(b instanceof ModelDescriptor)) {
        return false;
      }

      return equals(a, (ModelDescriptor) b);
    }

    /**
     * Equal when all but the selection match and both selections hold the same object keys.
     */
    public static boolean equals(final ModelDescriptor a, final ModelDescriptor b) {
      return equalsIgnoreSelection(a, b) && areSelectedEqual(a.getSelected(), b.getSelected());
    }

    /**
     * Compares this descriptor with the test and returns true if both descriptors are equivalent.
     */
    public static boolean equalsIgnoreSelection(final ModelDescriptor a, final ModelDescriptor b) {
      if (a == b) {
        return true;
      }

      // Both null already returned true above, so here exactly one is null.
      if (a == null || b == null) {
        return false;
      }

      // OK, a & b are both non-null
      if (!a.getRootObject().equals(b.getRootObject())) {
        return false;
      }

      if (!a.getModel().equals(b.getModel())) {
        return false;
      }

      // Context and context map may be null on either side, hence Objects.equals. Root object and
      // model are dereferenced directly and must be non-null.
      if (!Objects.equals(a.getContext(), b.getContext())) {
        return false;
      }

      if (!Objects.equals(a.getContextMap(), b.getContextMap())) {
        return false;
      }

      return true;
    }

    /**
     * Compares by object key strings, ignoring order and collection type. Sizes must match. Then
     * every key of second must occur in first. With duplicates the test is one-way: first [A,B]
     * against second [A,A] is equal, but the reverse is not.
     */
    public static boolean areSelectedEqual(
        final Collection<? extends CsoKeyProvider> first,
        final Collection<? extends CsoKeyProvider> second) {
      // Same instance or both null.
      if (first == second) {
        return true;
      }

      if (first == null || second == null) {
        return false;
      }

      if (first.size() != second.size()) {
        return false;
      }

      final Set<String> ids = new HashSet<>(first.size());
      for (final CsoKeyProvider keyProvider : first) {
        ids.add(keyProvider.getObjectKeyAsString());
      }

      for (final CsoKeyProvider keyProvider : second) {
        if (!ids.contains(keyProvider.getObjectKeyAsString())) {
          return false;
        }
      }

      return true;
    }

    @Internal
    public static NeoProperty serialize(final ModelDescriptor descriptor) {
      return serialize(descriptor, false);
    }

    @Internal
    public static NeoProperty serialize(final ModelDescriptor descriptor,
        final boolean includeSelections) {
      // Root object, filter model as its toString text and CLIENT_REQUEST=true are always written.
      final NeoProperty properties = new NeoProperty();

      properties.put(ROOT_OBJECT, descriptor.getRootObject());
      properties.put(FILTER_MODEL,
          descriptor.getModel().toString());
      properties.put(CLIENT_REQUEST, true);

      // Optional entries are omitted when null or empty rather than written empty.
      final NeoProperty contextMap = descriptor.getContextMap();
      if (contextMap != null && !contextMap.isEmpty()) {
        properties.put(CONTEXT_MAP, contextMap);
      }

      final List<String> context = descriptor.getContext();
      if (context != null && !context.isEmpty()) {
        properties.put(CONTEXT, new Vector<>(context));
      }

      final ManagerWithFilterModel<?> exclusionListProvider = descriptor.getExclusionListProvider();
      if (exclusionListProvider != null) {
        properties.put(EXCLUSION_LIST_PROVIDER, exclusionListProvider);
      }

      // Selection and filters go in only on request, both converted to object keys.
      if (includeSelections) {
        final Collection<? extends CsoKeyProvider> selected = descriptor.getSelected();
        if (selected != null && !selected.isEmpty()) {
          properties.put(SELECTED_OBJECT_KEYS, NeoCommandHelper.getObjectsAsKeys(selected));
        }

        final Collection<ObjectInfo> selectedFilters = descriptor.getSelectedFilters();
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
          properties.put(FILTER_STRINGS, NeoCommandHelper.getObjectsAsKeys(selectedFilters));
        }
      }

      return properties;
    }
  }
}
