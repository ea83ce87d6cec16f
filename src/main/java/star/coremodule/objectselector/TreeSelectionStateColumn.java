/*
 * Tree variant of the state column: returns the item's own selection state, wrapped as implicit
 * when an unselected item inherits selection from an ancestor or a selected item implies its
 * children's selection.
 */
package star.coremodule.objectselector;

import star.annotation.Internal;

@Internal
public class TreeSelectionStateColumn extends TableSelectionStateColumn
{
  @Override
  public SelectorItemStates.IconProvider getValue(SelectorItem key) {
    final SelectorItemStates.IconProvider state;
    if( (! key.isSelected() && isImplicitlySelectedByParent(key)) ||
        (key.isSelected() && key.isChildSelectionImpliedBySelection()) ) {
      state = new ImplicitSelectorItemStates(key.getSelectionState());
    } else {
      state = key.getSelectionState();
    }
    return state;
  }
}
