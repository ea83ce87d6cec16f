package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.List;

import star.common.NameResolver;
import star.common.ObjectInfo;
import star.coremodule.utils.FastIndexingList;

/**
 * Implementation of a selectable tree item
 */
public class SelectorItem extends ObjectInfo {

  private SelectorItem _parent;
  private final List<SelectorItem> _children = new ArrayList<>();
  private int _treeIndex;
  private boolean _bulkUpdatingStates;
  private SelectorItemStates.ItemSelectionState _selectionState;
  private SelectorItemStates.ItemSelectionState _visibleSelectionState;
  private SelectorItemStates.TreeVisibilityState _treeVisibilityState = SelectorItemStates.TreeVisibilityState.All;
  private FastIndexingList<SelectorItem> _visibleChildrenCache;

  /**
   * Create a new instance from marshalled data
   * @param data
   */
  public SelectorItem(String data) {
    super(data);
  }

  /**
   * Create a new instance from marshalled data
   * @param data
   * @param resolver
   */
  public SelectorItem(String data, NameResolver resolver) {
    super(data, resolver);
  }

  /**
   * Construct a new selectable tree item from basic data
   * @param name
   * @param objectKey
   */
  public SelectorItem(String name, String objectKey) {
    super(name, objectKey);
  }

  /**
   * Get the parent item of this item
   * @return
   */
  public SelectorItem getParent() {
    return _parent;
  }

  private void setParent(SelectorItem parent) {
    _parent = parent;
  }

  /**
   * Build the path of this item through its parent items all the way to the root of the tree
   * @return a path containing all parent items from the tree root down to this item including the root
   * and this item
   */
  public SelectorItemPath getPath() {
    // Recurses up to the parent-less item first, so the returned path runs from the root down and
    // ends with this item. A root alone gives a one-item path.
    SelectorItemPath path;
    if (getParent() == null) {
      path = new SelectorItemPath();
    } else {
      path = getParent().getPath();
    }
    path.add(this);
    return path;
  }

  /**
   * Get the tree index of this item. All items in the tree are indexed
   * in a depth-first traversal
   * @return the tree index of this item in a depth-first traversal
   */
  public int getTreeIndex() {
    return _treeIndex;
  }

  void setTreeIndex(int treeIndex) {
    _treeIndex = treeIndex;
  }

  @Override
  public void setSelected(boolean selected) {
    // Unselectable items and calls that change nothing notify nobody. A real change recomputes
    // both states, and each state passes up through the parents unless this item is in bulk mode.
    if (isSelectable() && selected != isSelected()) {
      super.setSelected(selected);
      updateSelectionState();
      updateVisibleSelectionState();
    }
  }

  /**
   * Select or de-select all child items of this item
   * @param selected true if the children of this item should be selected, otherwise false
   * @param traverse true if the child items of this items' children should also be
   *                 set selected/not selected, otherwise false
   * @return the items having their selection states changed
   */
  public List<SelectorItem> setChildrenSelected(boolean selected, boolean traverse) {
    // The children were updated in bulk mode and this item was recomputed once. The parent is
    // updated here explicitly so the ancestors see the new states.
    List<SelectorItem> selectedItems = doBulkChildSelection(selected, traverse);
    if (_parent != null) {
      _parent.updateSelectionState();
      _parent.updateVisibleSelectionState();
    }
    return selectedItems;
  }

  /**
   * Select or de-select all child items of this item
   * @param selected true if the children of this item should be selected, otherwise false
   * @param traverse true if the child items of this items' children should also be
   *                 set selected/not selected, otherwise false
   * @return the items having their selection states changed
   */
  private List<SelectorItem> doBulkChildSelection(boolean selected, boolean traverse) {
    List<SelectorItem> selectedItems = new ArrayList<>(getChildren().size());

    for (SelectorItem child : getChildren()) {
      // Descendants are handled before the visibility check, so a hidden child's own children are
      // still selected or cleared. Their changed items come before the child in the returned list.
      if (traverse) {
        selectedItems.addAll(child.doBulkChildSelection(selected, traverse));
      }
      // Hidden children and children already in the requested state are skipped and are not
      // reported as changed.
      if (!child.isVisible() || selected == child.isSelected()) {
        continue;
      }

      // Set _bulkUpdatingStates to true to prevent triggering child update cycles,
      // each call to setSelected() will trigger an update for the parent item
      // down the tree
      child.setBulkUpdatingStates(true);
      child.setSelected(selected);
      child.setBulkUpdatingStates(false);
      selectedItems.add(child);
    }

    // Explicitly update the selection state values of this item once
    // all children are processed (above)
    updateSelectionState();
    updateVisibleSelectionState();

    // Turn off _bulkUpdatingStates so that the 1st actual setSelected() function
    // call caused by the user will trigger an update for all of the parent's
    // hierarchy
    setBulkUpdatingStates(false);
    return selectedItems;
  }

  @Override
  public void setVisible(boolean visible) {
    // The parent's visible-children cache is dropped on every call, even when nothing below
    // changes.
    if (_parent != null) {
      _parent.invalidateVisibleChildrenCache();
    }
    // Only server-visible items may change. Tree visibility is recomputed before the visible
    // selection state.
    if (isServerVisible() && visible != isVisible()) {
      super.setVisible(visible);
      updateTreeVisibilityState();
      updateVisibleSelectionState();
    }
  }

  boolean isTreeVisible() {
    // Partial counts as visible, so a hidden item with a visible descendant stays in the rendered
    // tree.
    return getTreeVisibilityState() != SelectorItemStates.TreeVisibilityState.None;
  }

  /**
   * Get list of child items of this item
   * @return this item's children
   */
  public List<SelectorItem> getChildren() {
    return _children;
  }

  /**
   * Whether this item has any children or not
   * @return true if this item has children, else false
   */
  @Override
  public boolean hasChildren() {
    return !_children.isEmpty();
  }

  void addChild(SelectorItem child) {
    // Null is ignored. The child is not removed from any former parent. Dropping the cache makes
    // the next getVisibleChildren rebuild it.
    if (child != null) {
      _children.add(child);
      child.setParent(this);
      invalidateVisibleChildrenCache();
    }
  }

  void setBulkUpdatingStates(boolean bulkUpdatingStates) {
    _bulkUpdatingStates = bulkUpdatingStates;
  }

  /**
   * Retrieves the {@link SelectorItemStates.ItemSelectionState} of this item.
   *
   * @deprecated use {@link #getSelectionState()} instead.
   */
  @Deprecated
  public SelectorItemStates.ItemSelectionState getItemSelectionState() {
    return _selectionState;
  }

  /**
   * Retrieves the {@link SelectorItemStates.ItemSelectionState} of this item.
   */
  public SelectorItemStates.ItemSelectionState getSelectionState() {
    return _selectionState;
  }

  private void setSelectionState(SelectorItemStates.ItemSelectionState selectionState) {
    // The parent is notified only on a real change and only outside bulk mode. Upward passing
    // therefore stops at the first ancestor whose state stays the same.
    if (_selectionState != selectionState) {
      _selectionState = selectionState;
      if (!_bulkUpdatingStates && _parent != null) {
        _parent.updateSelectionState();
      }
    }
  }

  // This method is called by this item's children after they update the item's
  // state to notify it that they may have caused the state of this item to change
  void updateSelectionState() {
    SelectorItemStates.TreeSelectionState childSelectionState = calculateChildSelectionState(getChildren(), SelectionStateAdapter.ITEM_SELECTION_STATE_ADAPTER);
    setSelectionState(SelectorItemStates.ItemSelectionState.get(isSelectable(), isSelected(), childSelectionState));
  }


  public SelectorItemStates.ItemSelectionState getVisibleSelectionState() {
    return _visibleSelectionState;
  }

  private void setVisibleSelectionState(SelectorItemStates.ItemSelectionState selectionState) {
    if (_visibleSelectionState != selectionState) {
      _visibleSelectionState = selectionState;
      if (!_bulkUpdatingStates && _parent != null) {
        _parent.updateVisibleSelectionState();
      }
    }
  }

  // See comment on SelectorItem#updateSelectionState()
  void updateVisibleSelectionState() {
    SelectorItemStates.TreeSelectionState childSelectionState = calculateChildSelectionState(getVisibleChildren(), SelectionStateAdapter.VISIBLE_SELECTION_STATE_ADAPTER);
    // A hidden item counts as neither selectable nor selected here, and only tree-visible children
    // are considered.
    SelectorItemStates.ItemSelectionState itemSelectionState = SelectorItemStates.ItemSelectionState.get(isSelectable() && isVisible(), isSelected() && isVisible(), childSelectionState);
    setVisibleSelectionState(itemSelectionState);
  }

  private enum SelectionStateAdapter {
    ITEM_SELECTION_STATE_ADAPTER {
      @Override
      public SelectorItemStates.ItemSelectionState getSelectionState(SelectorItem item) {
        return item.getSelectionState();
      }
    },
    VISIBLE_SELECTION_STATE_ADAPTER {
      @Override
      public SelectorItemStates.ItemSelectionState getSelectionState(SelectorItem item) {
        return item.getVisibleSelectionState();
      }
    };

    public abstract SelectorItemStates.ItemSelectionState getSelectionState(SelectorItem item);

    private SelectorItemStates.TreeSelectionState getTreeSelectionState(SelectorItem item) {
      SelectorItemStates.ItemSelectionState selectionState = getSelectionState(item);
      // An item with no selection state yet counts as None.
      SelectorItemStates.TreeSelectionState treeSelectionState = selectionState == null ? null : selectionState.getTreeSelectionState();
      return selectionState == null ? SelectorItemStates.TreeSelectionState.None : treeSelectionState;
    }
  }

  private static SelectorItemStates.TreeSelectionState calculateChildSelectionState(List<SelectorItem> children,
      SelectionStateAdapter adapter) {
    // Leaves pass a null child state on to ItemSelectionState.get.
    if (children.isEmpty()) {
      return null; // If there are no children, the tree state is irrelevant.
    }

    // The first child is also compared with itself. Any mismatch gives Partial. Example: children
    // All, All give All; children All, None give Partial.
    SelectorItemStates.TreeSelectionState childSelectionState = adapter.getTreeSelectionState(children.get(0));
    for (SelectorItem child : children) {
      if (childSelectionState != adapter.getTreeSelectionState(child)) {
        return SelectorItemStates.TreeSelectionState.Partial;
      }
    }
    return childSelectionState;
  }

  public SelectorItemStates.TreeVisibilityState getTreeVisibilityState() {
    return _treeVisibilityState;
  }

  private void setTreeVisibilityState(SelectorItemStates.TreeVisibilityState state) {
    if (!_treeVisibilityState.equals(state)) {
      _treeVisibilityState = state;
      if (_parent != null) {
        _parent.invalidateVisibleChildrenCache();
      }
      if (!_bulkUpdatingStates && _parent != null) {
        _parent.updateTreeVisibilityState();
        _parent.updateVisibleSelectionState();
      }
    }
  }

  // See comment on SelectorItem#updateSelectionState()
  void updateTreeVisibilityState() {
    boolean visible = isVisible();
    // A visible item is All unless some child is Partial or None. A hidden item is None unless
    // some child is Partial or All. Example: a hidden item with one All child is Partial.
    SelectorItemStates.TreeVisibilityState treeVisibilityState = visible? SelectorItemStates.TreeVisibilityState.All : SelectorItemStates.TreeVisibilityState.None;
    for (SelectorItem child : _children) {
      if (SelectorItemStates.TreeVisibilityState.Partial == child.getTreeVisibilityState() ||
          (visible && SelectorItemStates.TreeVisibilityState.None ==
          child.getTreeVisibilityState()) || (!visible && SelectorItemStates.TreeVisibilityState.All ==
          child.getTreeVisibilityState())) {
        treeVisibilityState = SelectorItemStates.TreeVisibilityState.Partial;
        break;
      }
    }
    setTreeVisibilityState(treeVisibilityState);
  }

  /**
   * Get a list of child items that will actually be rendered in the tree
   * @return list of child items that will actually be rendered in the tree
   */
  public List<SelectorItem> getVisibleChildren() {
    // Built lazily and kept until addChild, a child's setVisible or a change of a child's tree
    // visibility drops it. Children whose tree visibility is Partial are included.
    if (_visibleChildrenCache == null) {
      List<SelectorItem> visibleChildren = new ArrayList<>();
      for (SelectorItem child : _children) {
        if (child.isTreeVisible()) {
          visibleChildren.add(child);
        }
      }
      _visibleChildrenCache = new FastIndexingList<>(visibleChildren.iterator());
    }
    return _visibleChildrenCache;
  }

  private void invalidateVisibleChildrenCache() {
    if (_visibleChildrenCache != null) {
      _visibleChildrenCache = null;
    }
  }

  /*
   * Recursive function to determine and set the selection and visibility tree
   * states of the entire hierarchy of the tree inside this object
   */
  void setTreeStates() {
    // Post-order: every child's states are final before this item computes its own from them. Bulk
    // mode stops each recomputation from calling up to the parent, whose turn comes after all its
    // children anyway.
    if (hasChildren()) {
      for (SelectorItem child : getChildren()) {
        child.setTreeStates();
      }
    }
    setBulkUpdatingStates(true);
    updateTreeVisibilityState();
    updateSelectionState();
    updateVisibleSelectionState();
    setBulkUpdatingStates(false);
  }
}
