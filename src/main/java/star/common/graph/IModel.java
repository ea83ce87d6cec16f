package star.common.graph;

import java.beans.PropertyChangeListener;

/**
 * A model object of a plot (axis, title, legend, style ...) whose properties are shown and edited
 * by a view. The view learns the property names from getKeys and listens for their changes.
 */
public interface IModel
{
  /**
   * Returns the property keys of this model.
   */
  public Object[] getKeys();

  public void addPropertyChangeListener(PropertyChangeListener l);

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

  public void removePropertyChangeListener(PropertyChangeListener l);

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener l);
}
