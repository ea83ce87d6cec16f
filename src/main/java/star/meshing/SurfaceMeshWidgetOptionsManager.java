package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.locale.annotation.StarBean;

/**
 * Surface mesh widget options manager
 */
@StarBean(display = "Surface Mesh Widget Options Manager",
    hint = "Surface mesh widget options manager")
public class SurfaceMeshWidgetOptionsManager 
  extends ClientServerObjectManager {

  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetOptionsManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return The Simulation that owns this manager
   */

  public Simulation getSimulation() {
    // Assumes the manager sits directly under a Simulation. Any other parent throws
    // ClassCastException.
    return (Simulation)getParent();
  }

  /**
   * Gets the options of the specified type.
   *
   * @param <T> the surface mesh widget options
   * @param aClass The class type of the options to get
   * @return the options of the specified class
   * @throws NeoException if the options could not be found
   */
  public <T extends SurfaceMeshWidgetOptions> T getOptions(Class<T> aClass) {
    // Returns null both when no instance exists and when several exist. Either case throws here.
    T o = hasOptions(aClass);
    if (o == null) {
      // The requested class and this manager are attached to the exception to identify the failed
      // lookup.
      NeoProperty props = new NeoProperty();
      props.put("Class",aClass.toString());
      props.put("SurfaceMeshWidgetOptions",this);
      throw new NeoException("Options not found", props);
    } else
      return o;
  }

  /**
   * Get the options of the specified type if they exist. Returns null
   * otherwise.
   *
   * @param <T> the surface mesh widget options
   * @param aClass The class type of the options to get
   * @return the options of the specified class, returns null if not found
   */
  public <T extends SurfaceMeshWidgetOptions> T hasOptions(Class<T> aClass) {
    // Exactly one instance is required. With two objects of the class, this returns null instead
    // of picking one.
    Vector<T> v = getObjectsOf(aClass);
    if (v.size() == 1)
      return v.get(0);
    else
      return null;
  }

  /**
   * Gets the managed type.
   *
   * @return Class of ManagedType
   */
  public Class<? extends ClientServerObject> getManagedType() {
    // Accepts any ClientServerObject. Typed lookups depend on getObjectsOf filtering by class.
    return ClientServerObject.class;
  }

}
