package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The models enabled in a continuum (or phase). Models are looked up by their class.
 */
@StarBean(display = "Models", hint = "Models of the continuum")
public class ModelManager extends ClientServerObjectManager<Model> {

  public ModelManager(ClientServerObjectKey key) {
    super(key);
  }

  public Continuum getContinuum() {
    return (Continuum) getParent();
  }

  /**
   * @return the one model of the given class, or null if there is none (or several)
   */
  public <T extends Model> T hasModel(Class<T> modelClass) {
    Vector<T> v = getObjectsOf(modelClass);
    return v.size() == 1 ? v.get(0) : null;
  }

  /**
   * @return the one model of the given class
   * @throws NeoException if there is not exactly one
   */
  public <T extends Model> T getModel(Class<T> modelClass) {
    T model = hasModel(modelClass);
    if (model == null) {
      NeoProperty props = new NeoProperty();
      props.put("Class", modelClass.toString());
      props.put("ModelManager", this);
      throw new NeoException("Model not found in ModelManager", props);
    }
    return model;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return Model.class;
  }
}
