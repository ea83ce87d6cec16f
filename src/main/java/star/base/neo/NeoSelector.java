package star.base.neo;

import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ListDataListener;

/**
 * An interface for GUI components that allow selection
 * from a number of items.
 *
 */
@Deprecated
public interface NeoSelector extends NeoBasicSelector {
  /** Returns the currently selected object or null if there is not one. */
  public Object getSelected();

  /** Sets the selected object to the given one. */
  public void setSelected(Object sl);

  /** Returns a vector of selected objects or null if there are no selected ones */
  public Vector getMultipleSelected();

  /** Clears all data from the selector */
  public void clear();

  /** Refreshes the selector if it is listening to a model to keep itself in sync */
  public void refresh();

  /** Removes several objects from the model */
  public void removeItems(Collection objs);

  /** adds objects to the model */
  public void addItems(Collection objs);

  /** adds the object to the model */
  public void addItem(Object obj);

  /** removes the object from the model */
  public void removeItem(Object obj);

  /** registers an Observer to be notified when the list data changes */
  public void addObserver(ListDataListener obs);

  /** removes an Observer that was previously registered to be notified when the list data changes */
  public void removeObserver(ListDataListener obs);

  /** registers an Observer to be notified when an object is double clicked */
  public void addObserver(MouseAdapter obs);

  /** removes an Observer that was previously registered to be notified when an object is double clicked */
  public void removeObserver(MouseAdapter obs);
}
