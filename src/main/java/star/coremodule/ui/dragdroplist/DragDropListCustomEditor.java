package star.coremodule.ui.dragdroplist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import star.common.EventListenerMap;

/**
 * This object is used as a custom editor for a given property. It shows a
 * drag drop list and processes the action callbacks.
 */
public class DragDropListCustomEditor
    extends JComponent
{
  /**
   * The <code>DragDropList</code> is a list editor that supports DnD
   * operations between elements of the list.
   */
  private DragDropList selector = null;

  /**
   * The item being edited.
   */
  private DragDropListInput _collector;

  /**
   * In internal property.  It is used to track listeners whose notify callbacks
   * must be called.
   */
  private EventListenerMap listenerMap;

  /**
   * Can be used to set this to true if the user of the custom editor intends on
   * posting the close button used with the {@link DragDropList}.
   */
  private boolean _useCloseButton = true;

  /**
   * Convenience string storing the action command to be posted. Can be
   * overridden.
   */
  private String _actionCommand = "success";

  private boolean _useUI = true;

  /**
   * Construct the custom editor.
   *
   * @param useCloseButton should the list be created with a close button.
   */
  public DragDropListCustomEditor(boolean useCloseButton)
  {
    // No list is built here; setInput must be called before setObjects, and the selector getters
    // return null until then.
    listenerMap = new EventListenerMap();
    _useCloseButton = useCloseButton;
  }

  /**
   * Builds the list at once from the given input, so the collector must not be null.
   */
  public DragDropListCustomEditor(DragDropListInput collector, boolean useCloseButton)
  {
    listenerMap = new EventListenerMap();
    _useCloseButton = useCloseButton;
    _collector = collector;
    _useUI = false;
    initComponents();
  }

  /**
   * Every call rebuilds the list from the new input and finishes the previous list.
   */
  public void setInput(DragDropListInput collector)
  {
    _collector = collector;
    initComponents();
  }
  /**
   * Returns the elements collected by this object for putting into this object
   * elsewhere.
   */
  public Collection getEditorObjects()
  {
    // Reads from the input, not from the order held by the list panel.
    return _collector.getOrderedObjects();
  }

  /**
   * The current action command attached to this editor for action listeners.
   */
  public String getActionCommand()
  {
    return _actionCommand;
  }

  /**
   * Set the action command for this editor.
   */
  public void setActionCommand(String actionCommand)
  {
    _actionCommand = actionCommand;
  }

  /**
   * Set the list objects collected by this editor.
   */
  public void setObjects(Collection objs)
  {
    selector.setListObjects(objs);
  }

  /**
   * Acquire the component that should be used for the dialog content.
   */
  public Component getContent()
  {
    return selector;
  }

  /**
   * Return the JComponent that we have built for this custom editor.
   */
  public JComponent getSelector()

  {
    return selector;
  }

  /**
   * Convenience method to get the underlying DragDropList.
   */
  public DragDropList getDragDropList()
  {
    return selector;
  }

  /**
   * Return the property value this custom editor implements.
   */
  public Object getPropertyValue()
      throws IllegalStateException
  {
    // Each call builds a new input from the collector.
    return _collector.createNewInput();
  }

  /**
   * Add an action listener for various editor events done on the dialog
   * including apply, cancel, and ok.
   */
  public void addActionListener(ActionListener al)
  {
    listenerMap.add(ActionListener.class, al);
  }

  /**
   * Remove the listener from receiving any of the notifies from this custom
   * editor.
   */
  public void removeActionListener(ActionListener l)
  {
    listenerMap.remove(ActionListener.class, l);
    // When the last action listener is removed, the list's finish hook runs.
    ActionListener[] listeners = getListeners(ActionListener.class);
    if (listeners.length == 0 && selector != null) {
      selector.finish();
    }
  }

  /**
   * Returns the listeners held in the listener map, or those of the superclass
   * if the map has none of the given type.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends EventListener> T[] getListeners(Class<T> listenerType)
  {
    // Listeners come from the map. The superclass ones are used only when the map holds none of
    // the type, so the two sources are never merged.
    List<T> listeners = listenerMap.getListeners(listenerType);
    T[] result;
    if (!listeners.isEmpty()) {
      result = (T[]) Array.newInstance(listenerType, listeners.size());
      result = listeners.toArray(result);
    }

    else {
      result = super.getListeners(listenerType);
    }
    return result;
  }

  protected void fireActionPerformed()
  {
    ActionListener[] listeners = getListeners(ActionListener.class);
    ActionEvent e = null;
    for (ActionListener listener : listeners) {
      // One event with this editor as its source is made lazily and shared by all listeners; with
      // no listeners none is built.
      if (e == null) {
        e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _actionCommand);
      }
      listener.actionPerformed(e);
    }
  }

  public void postActionEvent()
  {
    fireActionPerformed();
  }

  public void postCloseEvent()
  {
    fireActionPerformed();
  }

  public void postCloseNoApplyEvent()
  {
    // This changes the command for later events as well; only initComponents resets it to success.
    setActionCommand("failure");
    fireActionPerformed();
  }

  /**
   * Convenience method that creates a drag-drop list on the passed in object;
   * can be overridden to change the component used by the custom editor for
   * display.
   *
   * @param useCloseButton whether a close button is wanted with the list.
   */
  protected DragDropList createDragDropList(DragDropListInput in,
                                            boolean useCloseButton)
  {
    // The close-button flag is there for overriding methods; this one ignores it.
    return new DragDropList(in.getModel());
  }

  private void initComponents()
  {
    this.setActionCommand("success");
    // Clears the children and finishes the old list before the replacement is built from the
    // input's ordered objects.
    this.removeAll();
    if ( selector != null )
      selector.finish();
    this.selector = createDragDropList(_collector, _useCloseButton);
    this.selector.setListObjects(_collector.getOrderedObjects());
  }

  /**
   * Add an observer that will be invoked when the close button is pushed for
   * this object.  Allows the client to close the edit window.
   */
  public void addCloseObserver(Observer obs)
  {
    _closeObservable.addObserver(obs);
  }

  /**
   * Remove this observer from being notified.
   */
  public void deleteCloseObserver(Observer obs)
  {
    _closeObservable.deleteObserver(obs);
  }

  /**
   * Finish this editor: notify the close observers and then remove them.
   */
  public void finish()
  {
    // Observers are notified first and then dropped, so a second finish notifies no one.
    _closeObservable.notifyObservers(null);
    _closeObservable.deleteObservers();
  }

  /**
   * The observable used to fire off observable to any listeners, like the close
   * dialog.
   */
  private CloseObservable _closeObservable = new CloseObservable();

  /**
   * Observable that always notifies, since setChanged() is protected.
   */
  private class CloseObservable
      extends Observable
  {
    /**
     * Close observers done this way.
     */
    @Override
    public void notifyObservers(Object arg)
    {
      // Observable only notifies after setChanged, so calling it here makes every notify reach the
      // observers. The argument is not passed on.
      setChanged();
      super.notifyObservers();
    }
  }
}
