/*
 * Vector profile method that holds one scalar profile per Cartesian component, stored under the
 * keys XProfile, YProfile and ZProfile and reached by index 0, 1 or 2. getChildren and
 * journalChild walk the first ProfileNum of these profiles, getNameForComponent labels each one by
 * identity, and property changes are also pushed to the changed observable.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * <!-- hint: Composite vector profile method -->
 * A <code>CompositeVectorProfileMethod</code> object represents a composite vectorial profile method.
 */
@StarBean(display = "Composite",
          hint = "Composite vector profile method",
          visualId = "defaultFolder")
public class CompositeVectorProfileMethod extends ProfileMethod implements ComponentNameProvider {

  @StarField("X Component")
  private static final String X_COMPONENT_NAME = Localizer.getField("X_COMPONENT_NAME");

  @StarField("Y Component")
  private static final String Y_COMPONENT_NAME = Localizer.getField("Y_COMPONENT_NAME");

  @StarField("Z Component")
  private static final String Z_COMPONENT_NAME = Localizer.getField("Z_COMPONENT_NAME");

  public CompositeVectorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Index order is 0 = X, 1 = Y, 2 = Z; getProfile expects i to be in 0..2.
   */
  private static final String[] _profileKeys = {"XProfile", "YProfile", "ZProfile"};

  public ScalarProfile getProfile(int i) {
    return (ScalarProfile) getClientServerObject(_profileKeys[i]);
  }

  public ScalarProfile getXProfile() {
    return getProfile(0);
  }

  public ScalarProfile getYProfile() {
    return getProfile(1);
  }

  public ScalarProfile getZProfile() {
    return getProfile(2);
  }

  public int getProfileNum() {
    return getInt("ProfileNum");
  }

  @Override
  public boolean isEmpty() { return false; }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector<Object>();
    // getProfileNum is read on each pass rather than once; with ProfileNum 2, only the X and Y
    // profiles are returned.
    for (int i = 0; i < getProfileNum(); i++) {
      objects.add(getProfile(i));
    }
    return objects;
  }
  @Override
  protected void firePropertyChange(String property) {
    // Notifies observers after the base handling, so watchers see the updated state.
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Produces a path such as "getProfile(1)" for a component child; any other child uses the
    // superclass path.
    String j = asJournalSymbol() + ".";
    for (int i = 0; i != getProfileNum(); i++) {
      if (child == getProfile(i)) {
        j += "getProfile(" + i + ")";
        return j;
      }
    }
    return super.journalChild(child);
  }

  @Override
  public String getNameForComponent(Object obj) {
    // Checks all three slots regardless of ProfileNum; unmatched objects get an empty name.
    if (obj == getProfile(0)) {
      return X_COMPONENT_NAME;
    } else if (obj == getProfile(1)) {
      return Y_COMPONENT_NAME;
    } else if (obj == getProfile(2)) {
      return Z_COMPONENT_NAME;
    }
    return "";
  }

}
