package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CloseDialog;
import star.locale.annotation.StarDialog;

/**
 * Wrap a TreeSelectorCustomEditor inside of a close-able window frame.
 */
@StarDialog(
   title="Select Objects"
)
class TreeSelectorDialog extends CloseDialog {

  /**
   * Tree selector widget and where to get input information for selector
   */
  private TreeSelectorCustomEditor _tsce;
  private InplaceEditor _iped;
  private TreeSelectorInput _input;

  private java.util.Vector<ActionListener> _listeners =
  new java.util.Vector<ActionListener>();
  private String _closeActionCommand;

  public TreeSelectorDialog(InplaceEditor iped,
    TreeSelectorCustomEditor tsce,
    TreeSelectorInput input) {
    // Init fields
    _iped = iped;
    _tsce = tsce;
    _input = input;
  }
  public void setCloseActionCommand(final String actionCommand)
  {
    _closeActionCommand = actionCommand;
  }
  /**
   * This implements the abstract method declared in
   * {@link star.coremodule.ui.CloseDialog#getContent(SimulationProcessObject)}
   * @param simDataObj The simulation associated with this panel
   * @return the content of the custom editor
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj) {
    return _tsce.getContent();
  }

  @Override
  public void onClose()
  {
    // The editor's command is set before listeners run, so a listener reading it sees this close
    // command.
    _tsce.setActionCommand(_closeActionCommand);
    fireActionCommand(_closeActionCommand);
  }

  protected void fireActionCommand(String actionCommand) {
    // A copy is iterated, so listeners may add or remove listeners while the event is dispatched.
    // Each listener gets its own event with the in-place editor as source.
    java.util.Vector<ActionListener> cpy =
      new java.util.Vector<ActionListener>(_listeners);
    for (ActionListener listener: cpy) {
      listener.actionPerformed(new ActionEvent(_iped, 0, actionCommand));
    }
  }

  public synchronized void addActionListener(ActionListener listener) {
    _listeners.add(listener);
  }
  public synchronized void removeActionListener(ActionListener listener) {
    _listeners.remove(listener);
  }

}
