package star.coremodule.ui.treeselector.filters;

import java.beans.PropertyChangeListener;
import java.util.Observer;

/**
 * Interface for filtering objects.
 */

@Deprecated
public interface SelectorFilter {

  /**
   * Property name for enabled-state changes, which go to listeners added with
   * addPropertyChangeListener rather than to changed observers.
   */
  public static final String PROP_ENABLED = "PROP_ENABLED";

  /**
   * Determines if this filter 'passes' the object.
   *
   * @param object - the object to apply the filter to.
   *
   * @return a boolean indicating if the object passes the filter.
   */
  public boolean doFilter(Object object);

  /**
   * Adds an observer to receive notifications that the state of this filter
   * has changed.
   *
   * @param observer - Observer for receiving notifications.
   */
  public void addChangedObserver(Observer observer);

  /**
   * Removes an observer that has previously been registered.
   *
   * @param observer - Observer to remove.
   */
  public void removeChangedObserver(Observer observer);

  /**
   * Returns the name of the filter. This is used for presenting the name of
   * a filter in the user interface.
   *
   * @return the name of this filter.
   */
  public String getName();


  public boolean isUserFilter();
  public boolean isVisibleToUser();


  /**
   * These listeners are kept apart from the observers added with addChangedObserver.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(PropertyChangeListener listener);
  
}
