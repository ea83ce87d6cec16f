package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.AbstractInfoCollection;
import star.common.FilterModel;
import star.common.ManagerWithFilterModel;
import star.common.NameResolver;
import star.common.ObjectInfo;
import star.common.RootObject;
import star.common.Simulation;

/**
 * Implementation of an {@link InfoCollection} that contains {@link SelectorItem}s.
 */
public class SelectorItemCollection extends AbstractInfoCollection<SelectorItem> implements ModelDescriptor {

  private SelectorItem _root;
  private List<SelectorItem> _all;
  private List<ObjectInfo> _filters;
  private long _totalAvailableForModel;
  private FilterModel _model;
  private boolean _multiSelect;
  private ModelDescriptor.SelectionType _selectionType;
  private NeoProperty _contextMap;
  private List<String> _context;
  private ManagerWithFilterModel<?> _exclusionListProvider;
  private Comparator<? super SelectorItem> _treeComparator;

  /**
   * Construct a new {@link SelectorItemCollection}.
   *
   * @param rootObject             providing the items
   * @param model                  {@link FilterModel}
   * @param multiSelect            whether multiple items can be selected
   * @param selectionType          {@link ModelDescriptor.SelectionType}
   * @param data                   encoded items
   * @param filterData             encoded filters
   * @param contextMap             An NeoProperty property that encodes the context map
   * @param context                the context, if any, or null
   * @param exclusionListProvider  the exclusion provider or null
   * @param nameResolver           a resolver to be used for names
   */
  SelectorItemCollection(RootObject rootObject, FilterModel model, boolean multiSelect, SelectionType selectionType,
      Collection<String> data, Collection<String> filterData, NeoProperty contextMap, Collection<String> context,
      ManagerWithFilterModel<?> exclusionListProvider, NameResolver nameResolver) {
    // The total is the object count at construction time. Filter data must be non-null, because it
    // is streamed unconditionally.
    super(rootObject, "", data, nameResolver);
    _model = model;
    _totalAvailableForModel = getObjectCount();
    _multiSelect = multiSelect;
    _selectionType = selectionType;
    _contextMap = contextMap;
    if (context != null) {
      // Copied, so later changes to the caller's collection do not show here.
      _context = new ArrayList<>(context);
    }
    _exclusionListProvider = exclusionListProvider;
    unmarshalFilters(filterData);

    // For an empty collection no tree is built. Root, comparator and the all-items list stay null,
    // and getAvailable falls back to the superclass.
    if (!isEmpty()) {
      // The comparator must be set before buildTree, because setTreeIndices sorts the children
      // with it.
      setTreeComparator(new TreeComparator(new NumericNameComparator()));
      _all = new ArrayList<>(getObjectMap().size());
      buildTree();
    }
  }

  /**
   * Retrieves a reference to the filter model.
   * @return filter model
   */
  @Override
  public FilterModel getModel() {
    return _model;
  }

  /**
   * Retrieves total available objects
   * @return total
   */
  public long getTotalAvailableForModel() {
    return _totalAvailableForModel;
  }

  protected void setTotalAvailableForModel(long totalAvailable) {
    _totalAvailableForModel = totalAvailable;
  }

  /**
   * Retrieves filters as reported
   * @return filters
   */
  public List<ObjectInfo> getFilters() {
    return _filters;
  }

  @Override
  public List<ObjectInfo> getSelectedFilters() {
    List<ObjectInfo> selectedFilters = new ArrayList<>();
    for (ObjectInfo filter : getFilters()) {
      if (filter.isSelected()) {
        selectedFilters.add(filter);
      }
    }
    return selectedFilters;
  }

  /**
   * Get the root tree item
   * @return the root tree item
   */
  public SelectorItem getRoot() {
    return _root;
  }

  /**
   * Get the topmost visual root tree item, <b>NOT</b> necessarily
   * the same as the root tree item
   * @return the topmost visual root tree item, same as the root if
   * there are more than 1 item with no parent in this collection
   */
  public SelectorItem getVisualRoot() {
    if (_root == null) {
      return null; // Empty collection case
    }

    // Descends through a chain of only-children that are not selectable. Example: root → A
    // (unselectable) → {B, C} returns A. Root → A (selectable) returns root. A root with no
    // children is returned as is.
    SelectorItem visualRoot = _root;
    while (true) {
      List<SelectorItem> children = visualRoot.getChildren();
      if (children.size() != 1) {
        // The actual root of the tree has been found, where
        // it has no children with more than 1 sibling
        return visualRoot;
      } else {
        SelectorItem child = children.get(0);
        if (child.isSelectable()) {
          // This is the case of an isolated parent/child where the parent does
          // not have more than 1 sibling
          return visualRoot;
        }
        visualRoot = child; // Go one level deeper
      }
    }
  }

  /**
   * Retrieves collection of {@link SelectorItem}s keyed by keys.
   *
   * @param itemKeys keys
   * @return collection of items
   */
  public Collection<SelectorItem> getByKey(Collection<? extends CsoKeyProvider> itemKeys) {
    // Null in gives null out. Keys not in the collection are skipped.
    if (itemKeys == null) {
      return null;
    }

    Collection<SelectorItem> items = new ArrayList<>(itemKeys.size());
    for (CsoKeyProvider key : itemKeys) {
      SelectorItem item = getObjectMap().get(key.getObjectKeyAsString());
      if (item != null) {
        items.add(item);
      }
    }
    return items;
  }

  @Override
  public List<SelectorItem> getAvailable() {
    if (_all != null) {
      // Only selectable items, in tree order.
      return _all;
    }
    return super.getAvailable();
  }

  @Override
  public boolean hasSelection() {
    // Read from the root's aggregated state, so no traversal is needed. The item states must be
    // current.
    return getRoot() != null
        && getRoot().getSelectionState().getTreeSelectionState() != SelectorItemStates.TreeSelectionState.None;
  }

  /**
   * Clears the selection.
   */
  public void clearSelection() {
    if (!hasSelection()) {
      return;
    }
    // getSelected builds a new list, so deselecting items does not disturb this loop.
    for (SelectorItem item : getSelected()) {
      item.setSelected(false);
    }
  }

  @Override
  public List<SelectorItem> getSelected() {
    List<SelectorItem> selected = new ArrayList<>();
    if (getRoot() != null) {
      buildSelected(selected, getRoot());
    }
    return selected;
  }

  /**
   * Get a {@link SelectorItem} from the embedded collection using the given
   * key
   * @param key the collection key of the item
   * @return the {@link SelectorItem} in this collection keyed by the given key
   */
  public SelectorItem get(CsoKeyProvider key) {
    return key == null ? null : getObjectMap().get(key.getObjectKeyAsString());
  }

  @Override
  public void setSelected(Collection<? extends CsoKeyProvider> selected) {
    // Validation runs before the current selection is cleared. Null or empty input leaves nothing
    // selected, and unknown keys are skipped.
    getSelectionType().validateSelection(selected);
    clearSelection();
    if (selected == null || selected.isEmpty()) {
      return;
    }
    for (CsoKeyProvider keyProvider : selected) {
      String key = keyProvider.getObjectKeyAsString();
      if (!getObjectMap().containsKey(key)) {
        continue;
      }
      getObjectMap().get(key).setSelected(true);
    }
  }

  @Override
  public boolean isMultiSelect() {
    return _multiSelect;
  }

  @Override
  public SelectionType getSelectionType() {
    return _selectionType;
  }

  @Override
  public boolean isSelectionValidationRequired() {
    return false;
  }

  @Override
  public NeoProperty getContextMap() {
    return _contextMap;
  }

  @Override
  public List<String> getContext() {
    return _context;
  }

  /**
   * Retrieves the current exclusion list provider.
   *
   * @return provider, or {@code null} if no provider has been set
   */
  @Override
  @Internal
  public ManagerWithFilterModel<?> getExclusionListProvider() {
    return _exclusionListProvider;
  }

  @Override
  public int hashCode() {
    return ModelDescriptor.Utils.hashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return ModelDescriptor.Utils.equals(this, obj);
  }

  @Override
  public boolean equalsIgnoreSelection(ModelDescriptor descriptor) {
    return ModelDescriptor.Utils.equalsIgnoreSelection(this, descriptor);
  }

  private void buildSelected(List<SelectorItem> selected, SelectorItem info) {
    if (info.isSelected()) {
      selected.add(info);
    }
    // Subtrees whose aggregated state is None are not visited. The item itself was already checked
    // above.
    if (info.getSelectionState().getTreeSelectionState() == SelectorItemStates.TreeSelectionState.None) {
      return;
    }
    for (SelectorItem child : info.getChildren()) {
      buildSelected(selected, child);
    }
  }

  private void buildTree() {
    // Every non-null parent key must be a key of the object map. The item with no parent key
    // becomes the root.
    for (Map.Entry<String, SelectorItem> infoEntry : getObjectMap().entrySet()) {
      SelectorItem info = infoEntry.getValue();
      String parentKey = info.getParentObjectKey();
      if (parentKey != null) {
        getObjectMap().get(parentKey).addChild(info);
      } else {
        _root = info;
      }
    }
    // Indices are assigned and children sorted before any state is computed.
    setTreeIndices(_root, 0);
    setTreeStates();
  }

  /**
   * Recursive inner method for assigning tree indices to each tree item in
   * a pre-order traversal across all branches.
   *
   * @param info              the info to assign to the treeIndex.
   * @param currentIndex      the current index to assign to the tree.
   *
   * @return the index of the tree after having traversed the subtree.
   */
  private int setTreeIndices(SelectorItem info, int currentIndex) {
    // Pre-order: each child gets the index after the last one used by its previous sibling's
    // subtree. Example: root 0, first child 1, its two children 2 and 3, root's second child 4.
    // Returns the last index used.
    info.setTreeIndex(currentIndex);
    if (info.isSelectable()) {
      _all.add(info);
    }
    // Sorted in place, so afterwards the getChildren order matches the index order.
    Collections.sort(info.getChildren(), getTreeComparator());
    for (SelectorItem child : info.getChildren()) {
      currentIndex = setTreeIndices(child, currentIndex + 1);
    }
    return currentIndex;
  }

  private void setTreeComparator(Comparator<? super SelectorItem> value) {
    _treeComparator = value;
  }

  private Comparator<? super SelectorItem> getTreeComparator() {
    return _treeComparator;
  }

  private void setTreeStates() {
    if (_root != null) {
      _root.setTreeStates();
    }
  }

  private void unmarshalFilters(Collection<String> data) {
    // Ordered by sort key, with ties broken by the natural ObjectInfo order.
    Comparator<ObjectInfo> comparator = Comparator.comparingInt(ObjectInfo::getSortKey).thenComparing(ObjectInfo::compareTo);
    NameResolver resolver = new NamedFilterNameResolver();
    _filters = data.stream().map(d -> new ObjectInfo(d, resolver)).sorted(comparator).collect(Collectors.toList());
  }

  @Override
  protected SelectorItem create(String data) {
    return new SelectorItem(data, _nameResolver);
  }

  @Override
  @Deprecated
  public Simulation getSimulation() {
    // Null when the root object is not a Simulation.
    if (getRootObject() instanceof Simulation) {
      return (Simulation) getRootObject();
    } else {
      return null;
    }
  }

  @Override
  public Builder cloneBuilder() {
    return null;
  }
}
