/*
 * Contract for objects tied to one Boundary; BOUNDARY names the property, and listeners are added
 * or removed through it.
 */
package star.common;

import java.beans.PropertyChangeListener;

public interface AssignedToBoundary {
  public static final String BOUNDARY = "Boundary";
  public Boundary getBoundary();
  public void setBoundary(Boundary boundary);
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(PropertyChangeListener listener);
}
