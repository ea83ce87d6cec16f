package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Manage the controllers of a surface mesh widget.
 */

@StarBean(display = "Surface Mesh Widget Controller Manager", hint = "Surface mesh widget controller manager")
public class SurfaceMeshWidgetControllerManager extends ClientServerObjectManager
{
  public SurfaceMeshWidgetControllerManager(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * 
   * @return SurfaceMeshWidgetBase
   */
  public SurfaceMeshWidgetBase getWidget()
  {
    return (SurfaceMeshWidgetBase) getParent();
  }
  
  /**
   * Get the controller.
   * 
   * @param controllerClass
   * @return A controller of the specified class.
   */
  public <T extends SurfaceMeshWidgetController> T getController(Class<T> controllerClass)
  {
    // This throws NeoException, carrying the class name and this manager, when hasController finds
    // no single match.
    T o = hasController(controllerClass);
    if (o == null) {
      NeoProperty props = new NeoProperty();
      props.put("Class", controllerClass.toString());
      props.put("SurfaceMeshWidgetController", this);
      throw new NeoException("Controller not found", props);
    } else {
      return o;
    }
  }
  
  /**
   * Check if the controller exists in this manager.
   * 
   * @param controllerClass
   * @return SurfaceMeshWidgetController if exist, otherwise null.
   */
  public <T extends SurfaceMeshWidgetController> T hasController(Class<T> controllerClass)
  {
    Vector<T> v = getObjectsOf(controllerClass);
    // Exactly one instance is required. Zero matches or duplicates both return null.
    if (v.size() == 1) {
      return v.get(0);
    } else {
      return null;
    }
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Every child is journaled as getController(X.class), which replays through the throwing
    // lookup.
    return asJournalSymbol() + ".getController(" + child.getJournalClassName() + ".class)";
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // The managed type is plain ClientServerObject, so any child is accepted; lookups filter by
    // class.
    return ClientServerObject.class;
  }
}
