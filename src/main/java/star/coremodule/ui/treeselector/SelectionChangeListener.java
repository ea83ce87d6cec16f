package star.coremodule.ui.treeselector;

import java.util.Collection;

/**
 * A listener for a {@link TreeSelectorModel} to notify the listeners' of
 * additions and removals to/from the current selection.
 */
@Deprecated
public interface SelectionChangeListener
{
  /**
   * Notifies listeners that the selection has changed.
   * 
   * @param addedSelections
   *          the collection of added selections.
   * @param removedSelections
   *          the collection of removed selections.
   */
  public void notifySelectionChange(Collection<?> addedSelections, Collection<?> removedSelections);

}
