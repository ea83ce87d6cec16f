/*
 * Profile whose changes also notify the changed observable after the normal property-change event.
 * It has no named-object array manager.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.locale.annotation.StarBean;

@StarBean(display="ArrayProfile", hint="An array profile quantity")
public class ArrayProfile extends Profile {
  public ArrayProfile(ClientServerObjectKey key) {
    super(key);
  }
  
  public NamedObjectArrayManager getNamedObjectArrayManager() {
    return null;
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    // Observers are notified only after the superclass has fired the property change.
    getChangedObservable().notifyObservers();
  }
  
}
