/*
 * Abstract base for profile methods that split a symmetric tensor into one scalar profile per
 * lower-triangle component (XX, YX, YY, ZX, ZY, ZZ). Subclasses decide how (i, j) maps to a stored
 * profile and where the coordinate system is kept. Property changes are forwarded to the changed
 * observable so that watchers refresh.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * The <code>CompositeSymmetricTensorProfileMethod</code> class is the abstract class that represents a composite symmetric tensor profile method.
 *
 */
public abstract class CompositeSymmetricTensorProfileMethod extends ProfileMethod implements ComponentNameProvider {

  public CompositeSymmetricTensorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  public abstract void setCoordinateSystem(CoordinateSystem v);
  public abstract ScalarProfile getProfile(int i, int j);
  public abstract ScalarProfile getXXProfile();
  public abstract ScalarProfile getYXProfile();
  public abstract ScalarProfile getYYProfile();
  public abstract ScalarProfile getZXProfile();
  public abstract ScalarProfile getZYProfile();
  public abstract ScalarProfile getZZProfile();

  /**
   * Number of tensor rows held in the "ProfileNum" property; subclasses use it as the loop bound
   * when listing or journaling profiles.
   */
  public int getProfileNum() {
    return getInt("ProfileNum");
  }

  @Override
  public boolean isEmpty() { return false; }

  /**
   * Runs the normal property-change handling first, then notifies observers of the changed
   * observable, so a change on this method also reaches anyone watching that subject.
   */
  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }

}
