package star.common.graph;

import java.beans.PropertyChangeSupport;

public interface IView
{
  public PropertyChangeSupport getPropertyChangeSupport();

  /**
   * Returns the property keys of this view.
   */
  public Object[] getKeys();

}
