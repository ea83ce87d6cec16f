/*
 * Contract for objects tied to one Region; REGION names the property, and listeners are added or
 * removed through it.
 */
package star.common;

import java.beans.PropertyChangeListener;

public interface AssignedToRegion {
  public static final String REGION = "Region";
  public Region getRegion();
  public void setRegion(Region region);
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(PropertyChangeListener listener);
}
