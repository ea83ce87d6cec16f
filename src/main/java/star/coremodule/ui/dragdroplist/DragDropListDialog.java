package star.coremodule.ui.dragdroplist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CloseDialog;
import star.locale.annotation.StarDialog;

/**
 * The dialog for manipulating this object.  Other objects can add a related
 * listener to get some type of callback from the dialog.
 */
@StarDialog(title = "Select Objects")
public class DragDropListDialog
    extends CloseDialog
{
  /**
   * The content of the dialog, the custom editor to show.
   */
  private DragDropListCustomEditor _tsce;

  /**
   * The inplace editor used by this dialog.
   */
  private InplaceEditor _iped;

  /**
   * The drag drop list input of this dialog.
   */
  private DragDropListInput _input;

  /**
   * The action listeners attached to this dialog.
   */
  private Vector<ActionListener> _listeners = new Vector<ActionListener>();

  /**
   * The action command for the dialog.
   */
  private String _closeActionCommand;

  /**
   * Construct the dialog for the given inplace editor, custom editor and input.
   */
  public DragDropListDialog(InplaceEditor iped,
                         DragDropListCustomEditor tsce,
                         DragDropListInput input)
  {
    // Only stores the parts; the content is taken from the custom editor when getContent is
    // called.
    _iped = iped;
    _tsce = tsce;
    _input = input;
  }
  /**
   * Set the close action command for this object.
   */
  public void setCloseActionCommand(String actionCommand)
  {
    _closeActionCommand = actionCommand;
  }

  /**
   * Construct the content.
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    return _tsce.getContent();
  }

  /**
   * We handle the close event by sending off the close action command
   * associated with this object.
   */
  @Override
  public void onClose()
  {
    // The editor gets the same command so its own later events match what the dialog sends. If no
    // close command was set, both get null.
    _tsce.setActionCommand(_closeActionCommand);
    this.fireActionCommand(_closeActionCommand);
  }

  /**
   * fire the action command off to all of the listeners.
   */
  protected void fireActionCommand(String actionCommand)
  {
    // iterate over a copy of the listeners
    Vector<ActionListener> cpy = new Vector<ActionListener>(_listeners);
    // Iterates a copy so that listeners may add or remove listeners while the event is being sent.
    // Each event has the inplace editor as its source and id 0.
    for (ActionListener listener : cpy) {
      listener.actionPerformed(new ActionEvent(_iped, 0, actionCommand));
    }
  }

  /**
   * register an action listener for this panel.
   */
  public synchronized void addActionListener(ActionListener listener)
  {
    _listeners.add(listener);
  }

  /**
   * deregister an action listener for this panel.
   */
  public synchronized void removeActionListener(ActionListener listener)
  {
    _listeners.remove(listener);
  }
}
