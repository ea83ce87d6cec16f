package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

/**
 * A part of the model (region, boundary, interface, segment, point set, phase conditions) that
 * carries conditions and values in its managers and has a type chosen among the available
 * condition types.
 */
@StarBean(display = "Model Part", hint = "A part of the model")
public class ModelPart extends ObjectWithConditions {

  /**
   * Key of the manager holding the condition types this part may take.
   */
  private static final String AVAILABLE_TYPES = "AvailableTypes";

  /**
   * The type of a part is stored under a key named after its kind and ending in "Type"
   * (RegionType, BoundaryType, SegmentType, InterfaceType, ConditionType).
   */
  private static final String TYPE_SUFFIX = "Type";

  private final NeoSubject _typeChangeObservable = new NeoSubject();

  /**
   * Held only in this Java object, like the feature curve's flag; never sent to the server.
   */
  private boolean _beingEdited = false;

  public ModelPart(ClientServerObjectKey key) {
    super(key);
    addPropertyChangeListener(new TypeChangeListener());
  }

  /**
   * @return the subject notified each time the type of this part changes
   */
  public NeoSubject getTypeChangeObservable() {
    return _typeChangeObservable;
  }

  /**
   * @return the condition types this part may be set to
   */
  public Collection<ConditionType> getAvailableTypes() {
    return ((AvailableTypes) getClientServerObject(AVAILABLE_TYPES)).getObjects();
  }

  /**
   * @return the physics conditions of this part
   */
  public PhysicsConditionManager getConditions() {
    return get(PhysicsConditionManager.class);
  }

  public boolean isBeingEdited() {
    return _beingEdited;
  }

  public void setBeingEdited(boolean beingEdited) {
    _beingEdited = beingEdited;
  }

  /**
   * Passes a change of the type property, whether set here or reported by the server, on to the
   * type-change observers.
   */
  private class TypeChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String name = evt.getPropertyName();
      if (name != null && name.endsWith(TYPE_SUFFIX)) {
        _typeChangeObservable.notifyObservers(ModelPart.this);
      }
    }
  }
}
