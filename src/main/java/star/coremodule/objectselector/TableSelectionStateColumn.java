/*
 * Supplies the selection-state icon value for each selector item in a table column. A selected
 * item maps to SelectedLeaf and an unselected one to UnselectedLeaf, which is wrapped in
 * ImplicitSelectorItemStates when the nearest selected ancestor implies selection of its children.
 */
package star.coremodule.objectselector;

import star.annotation.Internal;

@Internal
public class TableSelectionStateColumn implements Column<SelectorItem, SelectorItemStates.IconProvider>
{
  /* (non-Javadoc)
   * @see star.coremodule.objectselector.Column#getName()
   */
  @Override
  public String getName() {
    // Not actually named
    return null;
  }

  /* (non-Javadoc)
   * @see star.coremodule.objectselector.Column#getType()
   */
  @Override
  public Class<SelectorItemStates.IconProvider> getType() {
    return SelectorItemStates.IconProvider.class;
  }

  /* (non-Javadoc)
   * @see star.coremodule.objectselector.Column#getValue(java.lang.Object)
   */
  @Override
  public SelectorItemStates.IconProvider getValue(SelectorItem key) {
    SelectorItemStates.IconProvider state;
    if( key.isSelected() ) {
      state = SelectorItemStates.ItemSelectionState.SelectedLeaf;
    } else {
      SelectorItemStates.ItemSelectionState normal = SelectorItemStates.ItemSelectionState.UnselectedLeaf;
      if( isImplicitlySelectedByParent(key) ) {
        state = new ImplicitSelectorItemStates(normal);
      } else {
        state = normal;
      }
    }
    return state;
  }

  /**
   * Starts at the parent, so the item's own state is ignored. Only the nearest selected ancestor
   * is tested: if it does not imply child selection, a higher ancestor that does is never
   * consulted.
   */
  protected boolean isImplicitlySelectedByParent(SelectorItem key) {
    SelectorItem parent = findFirstSelectedParent(key.getParent());
    return parent != null && parent.isSelected() && parent.isChildSelectionImpliedBySelection();
  }

  /**
   * Walks up through getParent until it reaches a selected item or null. The recursion depth
   * therefore equals the item's depth in the tree.
   */
  private SelectorItem findFirstSelectedParent(SelectorItem item) {
    if( item == null || item.isSelected() ) {
      return item;
    } else {
      return findFirstSelectedParent(item.getParent());
    }
  }
}
