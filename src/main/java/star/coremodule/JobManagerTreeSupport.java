/*
 * Keeps a list of child items under a tree node, tells registered JobManagerTreeSupportListeners
 * about each addition or removal, and then calls the subclass's save() so the change is persisted.
 * Listeners are held in a Swing EventListenerList keyed by the listener interface. Property
 * listeners are kept separately in a PropertyChangeSupport.
 */
package star.coremodule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public abstract class JobManagerTreeSupport<T> {

  private final List<T> children = new ArrayList<>();
  private final EventListenerList listeners = new EventListenerList();
  protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  public abstract void save();

  /**
   * Listeners hear about the child before save runs.
   */
  public void addChild(T child) {
    children.add(child);
    for (JobManagerTreeSupportListener<T> listener : listeners.getListeners(JobManagerTreeSupportListener.class)) {
      listener.childAdded(child);
    }
    save();
  }

  /**
   * An absent child returns false, with no listener call and no save.
   */
  public boolean removeChild(T child) {
    if (children.remove(child)) {
      for (JobManagerTreeSupportListener<T> listener : listeners.getListeners(JobManagerTreeSupportListener.class)) {
        listener.childRemoved(child);
      }
      save();
      return true;
    }
    return false;
  }

  public boolean hasChildren() {
    return !getChildren().isEmpty();
  }

  /**
   * Returns the backing list itself, not a copy.
   */
  public List<T> getChildren() {
    return children;
  }

  public void addListener(JobManagerTreeSupportListener<T> listener) {
    listeners.add(JobManagerTreeSupportListener.class, listener);
  }

  public void removeListener(JobManagerTreeSupportListener<T> listener) {
    listeners.remove(JobManagerTreeSupportListener.class, listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }
}
