package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import star.common.ui.SourceMultiSelector;

/**
 * Editor which allows the selection of field functions within a JTree
 * structure. The tree is built from menu items; a field function may only be
 * created once its associated menu item is selected.
 *
 * This editor displays selected items from the getSourcesFor results
 * as well as all other items from the getAllSources results.
 */
public class FieldFunctionTreeSelectorSupportEditor extends GroupSupportEditorBase
{
  // reference to slightly higher functionality MultiSelector
  TreeMultiSelectList _treeList;

  /**
   * Its list is always a FieldFunctionPresenterMultiSelectList; getSelectedPresenters depends on
   * that cast.
   */
  private class TreeMultiSelectList extends SourceMultiSelector
  {
    public TreeMultiSelectList(SourceProvider fp, CollectionFilter filter,
      boolean showClose)
    {
      super(fp, filter, showClose, new FieldFunctionPresenterMultiSelectList());
    }

    @Override
    public void replaceSources()
    {
      _filter.setSources(_sourceProvider.getAllSources());

      // Read before clearAll below, which would otherwise drop the current selection.
      Collection selectedSources =
                     ((FieldFunctionsProvider) _sourceProvider).
                         getSourcesFor(
                             Arrays.asList(_multiSelectList.getSelectedValues()));
      Vector allNodes = new Vector(_filter.getFilteredObjects());
      // Selected sources are appended after the filtered ones, so they stay listed even when the
      // filter excludes them. Each is added only once.
      for (Object item : selectedSources) {
        if (!allNodes.contains(item)) {
          allNodes.add(item);
        }
      }

      Collection selectedFunctions = Arrays.asList(
          _multiSelectList.getSelectedValues());

      _multiSelectList.clearAll();
      _multiSelectList.addAll(allNodes);
      _multiSelectList.setNonDeselectableItems(_sourceProvider.getFixedSources());
      _multiSelectList.setSelected(selectedFunctions);
    }

    @Override
    public void replaceSelectedItemsWith(Collection selected)
    {
      Collection sources = _sourceProvider.getAllSources();
      Collection newSelected = ((FieldFunctionsProvider) _sourceProvider).
          getSourcesFor(selected);

      _filter.setSources(sources);
      Vector allNodes = new Vector(_filter.getFilteredObjects());
      // Matched by toString. Each selected source is added once, and selected items with no match
      // in sources are not added.
      for (Object item : newSelected) {
        for (Object node : sources) {
          if (item.toString().equals(node.toString())) {
            if (!allNodes.contains(node)) {
              allNodes.add(node);
            }
            break;
          }
        }
      }

      _multiSelectList.clearAll();
      _multiSelectList.addAll(allNodes);
      _multiSelectList.setNonDeselectableItems(_sourceProvider.getFixedSources());
      _multiSelectList.setSelected(selected);
    }

    public Collection<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem>
      getSelectedPresenters()
    {
      return ((FieldFunctionPresenterMultiSelectList) _multiSelectList).getSelectedPresenters();
    }
  }

  /**
   * Create a multi-selector for selection of the source objects
   */
  @Override
  protected SourceMultiSelector createMultiSelector(SourceProvider sp,
      CollectionFilter f, boolean useCloseButton)
  {
    _treeList = new TreeMultiSelectList(sp, f, useCloseButton);
    return _treeList;
  }

  /**
   * Determine if the simulation is currently iterating
   */
  private boolean isIterating()
  {
    // Throws if the source provider has no simulation.
    return getSelector().getSourceProvider().getSimulation().
        getSimulationIterator().isIterating();
  }

  /**
   * Defers the apply while the simulation is iterating
   */
  @Override
  protected void doOkayPressed()
  {
    // While iterating, the apply waits until every selected field function exists.
    if (isIterating()) {
      delaySetUntilIterationComplete();
    } else {
      // apply standard handling
      super.doOkayPressed();
    }
  }

  /**
   * Collects the field functions of the given items, waiting for those not
   * yet created, and applies them once all are available
   */
  private class ListItemAcceptor implements
    FieldFunctionCreator.FieldFunctionCallbackAcceptor
  {
    /**
     * Items whose function does not exist yet. The set is applied once this list is empty.
     */
    private ArrayList<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem>
      _delayedCreates = new ArrayList<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem>();

    private ArrayList<FieldFunction> _fieldFunctions = new ArrayList<FieldFunction>();

    /**
     * @param items the selected menu items
     */
    ListItemAcceptor(Collection<FieldFunctionPresenterMenuCreator.
        FieldFunctionProviderItem> items)
    {
      for (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem item : items) {
        if (!item.functionExists()) {
          item.notifyAfterFieldFunctionCreate(this);
          _delayedCreates.add(item);
        } else {
          _fieldFunctions.add(item.getFieldFunction());
        }
      }
      // When every function already exists, the set is applied at once, from this constructor.
      if (_delayedCreates.isEmpty()) {
        doDelayedSet(_fieldFunctions);
      }
    }

    @Override
    public void fieldFunctionCreated(FieldFunction function)
    {
      for (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem item :
        _delayedCreates) {
        // Only the first item with a matching name is removed. The loop breaks right after the
        // removal, so the iterator is not used again after the change.
        if (item.getFunctionName().equals(function.getFunctionName())) {
          _delayedCreates.remove(item);
          _fieldFunctions.add(function);
          break;
        }
      }

      // A callback for a function not in the list changes nothing and applies nothing.
      if (_delayedCreates.isEmpty()) {
        doDelayedSet(_fieldFunctions);
      }
    }
  }

  /**
   * Register the selected items for callback after their creation
   */
  protected final void delaySetUntilIterationComplete()
  {
    // An empty selection applies an empty set immediately.
    new ListItemAcceptor(_treeList.getSelectedPresenters());
  }

  /**
   * Set the selected items
   *
   * @param _selectedItems
   */
  protected void doDelayedSet(Collection _selectedItems)
  {
    // The editor value must be a GroupInput.
    GroupInput groupInput = (GroupInput) getValue();
    GroupInput newGI = groupInput.createNewInput(_selectedItems);

    try {
      // If the property rejects newGI, the editor and in-place editor keep their current value.
      property.setValue(newGI);
    } catch (Throwable e) {
      return;
    }

    setValue(newGI);
    getInplaceEditor().setValue(newGI);
  }

}
