package star.coremodule.objectselector.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.AbstractActionExt;

import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;

/**
 * Base class for selection actions.
 * The base class provides:
 * <ul>
 * <li>a collection of {@link SelectorItem} objects affected by the action</li>
 * <li>a flag indicating whether children of the items should be affected</li>
 * <li>a state transition indicating the <em>from</em> and <em>to</em> states of
 * the action. The subclass is responsible for setting the transition when the
 * action is created.
 * </ul>
 * Subclasses may override the
 * {@link #updateSelection(Collection)} method, which appends the
 * {@link SelectorItem} objects changed by {@code this} action to the given
 * collection.
 *
 * @see AbstractActionExt
 * @see SelectorItem
 * @see SelectorItemStates.ItemSelectionState
 */
public class SelectAction extends AbstractActionExt {

  /**
   * Must be set before actionPerformed runs, since it is sized from getItems().
   */
  private Collection<SelectorItem> items;

  // Allows UI to select whether to allow state changes to propagate to children or not
  private boolean includeChildren = true;

  private final ObjectSelector selector;

  private SelectorItemStates.ItemSelectionState sourceState;

  private SelectorItemStates.ItemSelectionState targetState;

  /**
   * Creates a new select action, with the given selector as a context.
   *
   * @param selector
   *           The object selector.
   */
  public SelectAction(ObjectSelector selector) {
    super();
    this.selector = selector;
  }

  /**
   * Gets the selector.
   *
   * @return The selector.
   */
  protected ObjectSelector getSelector() {
    return selector;
  }

  /**
   * Gets the selection type.
   *
   * @return The selection type.
   */
  public ModelDescriptor.SelectionType getSelectionType() {
    // Read from the selector on every call, so it follows later changes to the model descriptor.
    return selector.getModelDescriptor().getSelectionType();
  }

  /**
   * Gets the items.
   *
   * @return The items.
   */
  public Collection<SelectorItem> getItems() {
    return items;
  }

  /**
   * Sets the items.
   *
   */
  public void setItems(Collection<SelectorItem> items) {
    this.items = items;
  }

  /**
   * Creates and sets the items for a new action based on the current
   * selected rows.
   *
   * @param table
   *           the table whose selected rows are used.
   */
  public void setItemsFromHighlight(JXTable table) {
    int[] highlightedRows = table.getSelectedRows();
    List<SelectorItem> actionItems = new ArrayList<>(highlightedRows.length);
    for( int row : highlightedRows) {
      // The view index needs to be converted to the model index in case the view
      // is sorted
      SelectorItem item = (SelectorItem) table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
      actionItems.add(item);
    }
    setItems(actionItems);
  }

  /**
   * Sets the transition states. The states determines how the selection state
   * changes.
   * <p>
   * Default term for this transition is toggle
   *
   * @param sourceState
   *           The state before executing the action.
   */
  public void setTransitionStates(SelectorItemStates.ItemSelectionState sourceState) {
    // The target state defaults to the toggle from getTargetState(sourceState), which subclasses
    // may override.
    setTransitionStates(sourceState, getTargetState(sourceState));
  }

  /**
   * Sets the transition states. The source state determines which items are
   * affected by {@code this} action, while the target state describes how
   * selected items change.
   *
   * @param sourceState
   *           The state before executing the action.
   * @param targetState
   *           The state after executing the action.
   */
  public void setTransitionStates(SelectorItemStates.ItemSelectionState sourceState, SelectorItemStates.ItemSelectionState targetState) {
    final ModelDescriptor modelDescriptor = getSelector().getModelDescriptor();
    ModelDescriptor.SelectionType selectionType = modelDescriptor.getSelectionType();
    // A SingleRequired selector cannot be emptied, so a deselect target is turned into a select.
    if( targetState == SelectorItemStates.ItemSelectionState.UnselectedLeaf && selectionType == ModelDescriptor.SelectionType.SingleRequired ) {
      this.targetState = SelectorItemStates.ItemSelectionState.SelectedLeaf;
    } else {
      this.targetState = targetState;
    }

    this.sourceState = sourceState;
  }

  /**
   * Gets the transition state for the given item.
   *
   * @param sourceState
   *           The current selection state
   * @return The transition state (corresponding to a toggle operation). The
   *         subclass can override to provide a different transition.
   */
  protected SelectorItemStates.ItemSelectionState getTargetState(SelectorItemStates.ItemSelectionState sourceState) {
    return sourceState.getNextState();
  }

  /**
   * Gets the source state prior to the start of the selection operation.
   *
   * @return The state prior to the start.
   */
  protected SelectorItemStates.ItemSelectionState getSourceState() {
    return sourceState;
  }

  /**
   * Gets the target state indicating the end state of the selection operation.
   *
   * @return The end state.
   */
  protected SelectorItemStates.ItemSelectionState getTargetState() {
    return targetState;
  }

  /**
   * Should include children.
   *
   * @return true, if children should be included in the selection change, false
   *         otherwise.
   */
  public boolean shouldIncludeChildren() {
    return includeChildren;
  }

  /**
   * Should include children.
   *
   */
  public void setIncludeChildren(boolean includeChildren) {
    this.includeChildren = includeChildren;
  }

  /**
   * Checks if the expected objects of this action are multiple or just one
   * object. Default behavior is TRUE.
   *
   * @return {@code true} if the action expects multiple objects.
   */
  public boolean isMultiSelect() {
    // This base class always reports multi-select. Subclasses may override it.
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Calculate the actual list of items that should have their selection state changed
    List<SelectorItem> changedItems = new ArrayList<>(getItems().size());

    // This is where the state machine for selection is processed
    updateSelection(changedItems);

    // Now that the changed items are known, notify the selector that the selection has changed
    if( ! changedItems.isEmpty() ) {
      // Listeners are notified only when at least one item actually changed.
      selector.fireSelectionChanged(changedItems);
    }
  }

  /**
   * Updates the selection according to the source and target states.
   *
   * @param changedItems
   *           Changed items to append to.
   */
  protected void updateSelection(Collection<SelectorItem> changedItems) {
    Set<SelectorItemStates.ItemSelectionState.TransitionItem> transitionItems = SelectorItemStates.ItemSelectionState.getTransitionItems(sourceState, targetState);
    // UnselectableContainerAllChildren counts as selected, so its items are marked selected along
    // with their children.
    boolean selected = targetState.isSelected() || targetState == SelectorItemStates.ItemSelectionState.UnselectableContainerAllChildren;

    // If there are children, then forward the select/deselect to the children of these items
    boolean traverse = shouldIncludeChildren() && transitionItems.contains(SelectorItemStates.ItemSelectionState.TransitionItem.Children);

    // Children are visited only when the UI allows it and the transition includes children.
    selectItems(selected, changedItems, traverse);
  }

  /**
   * Select the items and their children, only traversing children if traverse is true.
   *
   */
  protected void selectItems(boolean selected, Collection<SelectorItem> changedItems, boolean traverse) {
    for( SelectorItem item : getItems() ) {
      if (traverse) {
        // Children are selected when the target implies all children, or when the target is
        // SelectedLeaf. Otherwise they are deselected.
        SelectorItemStates.TreeSelectionState childSelectionState = targetState.getChildSelectionState();
        boolean childSelected = childSelectionState == SelectorItemStates.TreeSelectionState.All || targetState == SelectorItemStates.ItemSelectionState.SelectedLeaf;

        // Forward the selection to the children
        List<SelectorItem> changedChildren = item.setChildrenSelected(childSelected, true);
        // Changed children are added before their parent item.
        changedItems.addAll(changedChildren);
      }

      // Change selection for the item if the selection state doesn't match
      if( item.isVisible() && ( selected != item.isSelected() ) ) {
        // Reached only for visible items whose state differs. Hidden items keep their state and
        // are not reported as changed.
        item.setSelected(selected);
        changedItems.add(item);
      }
    }
  }

}
