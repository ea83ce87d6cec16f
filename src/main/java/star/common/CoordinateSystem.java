package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.locale.annotation.StarBean;

/**
 * Class of 3D coordinate systems (superclass).
 */
@StarBean(display = "Coordinate System", hint = "A Coordinate System", visualId = "defaultFolder")
public abstract class CoordinateSystem extends NamedObject
    implements Comparable, Selectable {
  /**
   * Data flavor.
   */
  public static final DataFlavor COORDINATESYSTEM_FLAVOR =
      new DataFlavor(CoordinateSystem.class, "CoordinateSystem");
  
  static {
    // Register CoordinateSystem flavor as a render window drawable
    DataFlavorRegistry.registerRenderWindowDataFlavor(COORDINATESYSTEM_FLAVOR);
    // This runs once, when the class is loaded, so the flavor is registered before any instance
    // exists.
    DataFlavorRegistry.registerRenderWindowMultiFlavor(COORDINATESYSTEM_FLAVOR);
  }
  
  /**
   * Detaches the change observer from the local coordinate system manager.
   */
  public void removeObservers() {
    // The manager keeps a reference to _observer, and _observer as an inner class refers back to
    // this object. This must therefore be called to release the coordinate system.
    getLocalCoordinateSystemManager().getChangedObservable().deleteObserver(_observer);
  }

  /**
   * Constructor.
   * @param key client server object key
   */
  public CoordinateSystem(ClientServerObjectKey key) {
    super(key);
    // _observer is already set here, because field initializers run after super(key) and before
    // the rest of the constructor body.
    getLocalCoordinateSystemManager().getChangedObservable().addObserver(_observer);
  }

  /**
   * Provides access to the containing CoordinateSystemManager.
   * @return the CoordinateSystemManager parent
   */
  public CoordinateSystemManager getCoordinateSystemManager() {
    // This and getParentLocalCoordinateSystemManager cast the same parent to different types.
    // Calling the one that does not match the actual parent throws ClassCastException.
    return (CoordinateSystemManager) getParent();
  }

  /**
   * Provides access to the containing LocalCoordinateSystemManager.
   * @return the LocalCoordinateSystemManager parent
   */
  public LocalCoordinateSystemManager getParentLocalCoordinateSystemManager() {
    return (LocalCoordinateSystemManager) getParent();
  }

  /**
   * Provides access to the underlying LocalCoordinateSystemManager.
   * @return the ManagedCoordinateSystems of this coordinate system
   */
  public LocalCoordinateSystemManager getLocalCoordinateSystemManager() {
    return (LocalCoordinateSystemManager) getClientServerObject(MANAGED_COORDINATE_SYSTEMS_TAG);
  }

  /**
   * Whether the local coordinate system manager is exposed.
   * @return true if it has an exposed local coordinate system manager
   */
  @Internal
  public boolean hasExposedLocalCoordinateSystemManager() {
    return true;
  }

  /**
   * Returns a string representation of a child object, used by journaling.
   * @param child object child object
   * @return string value of a child object
   */
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getLocalCoordinateSystemManager()) {
      j = j + "getLocalCoordinateSystemManager()";
    } else {
      // The super result replaces j, so the prefix built above is used only for the local manager.
      j = super.journalChild(child);
    }
    return j;
  }

  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector<Object>();
    // The local manager is the only child; if it is absent, the collection is empty. A new Vector
    // is built on each call.
    LocalCoordinateSystemManager obj = getLocalCoordinateSystemManager();
    if (obj != null)
      objects.add(obj);
    return objects;
  }

  /**
   * Return the number of local coordinate systems.
   * @return number of local coordinate systems
   */
  public int getChildrenCount() {
    // Unlike getChildren, this does not check for a missing manager and would throw
    // NullPointerException.
    return (getLocalCoordinateSystemManager().getChildrenCount());
  }

  /**
   * Used to decide whether a coordinate system represents a concrete object.
   * @return boolean
   */
  public boolean isEmpty() {
    return false;
  }

  /**
   * Compare coordinate System to another coordinate system.
   * @param anotherObject coordinate system to be compared
   * @return int
   */
  public int compareTo(Object anotherObject) {
    // Ordering follows toString, so any object is compared by its text, and a null argument
    // throws.
    return toString().compareTo(anotherObject.toString());
  }

  /**
   * Names of components for a symmetric tensor.
   * @return names for components of symmetric tensor
   */
  public String[] getSymmetricTensorComponentNames() {
    // The array passed to toArray sets the element type and a minimum length. With three names,
    // the result still has six slots and the unused ones are null.
    return getStringVector("SymmetricTensorComponentNameVector").toArray(new String[6]);
  }

  /**
   * Names of the vector components.
   * @return array of the component names
   */
  public String[] getComponentNames() {
    return getStringVector("ComponentNameVector").toArray(new String[3]);
  }

  /**
   * Names of the coordinates for <tt>position[i],  i=0,1,2</tt>.
   * @return array containing the coordinate names
   */
  public String[] getCoordinateNames() {
    return getStringVector("CoordinateNameVector").toArray(new String[3]);    
  }

  /**
   * Localized coordinate names; defaults to the coordinate names.
   * @return array of coordinate names
   */
  public String[] getLocalizedCoordinateNames() {
    return getCoordinateNames();
  }

  /**
   * Localized component names; defaults to the component names.
   * @return array of component names
   */
  public String[] getLocalizedComponentNames() {
    return getComponentNames();
  }

  /**
   * Symbol character for index i.
   * @param i char index 
   * @return char symbol for the index
   */
  public abstract char getSymbol(int i);

  /**
   * Return the physical dimensions of component i (where 0 <= i <= 2).
   * @param i an int index 
   * @return Dimensions of component
   */
  public abstract Dimensions getComponentDimensions(int i);

  /**
   * Transform from local to global coordinates.
   * @param x local coordinate for transformation
   * @return global cartesian coordinate vector after transformation
   */
  public abstract Vector3 transformCoordinate(Vector3 x);

  /**
   * Server-side variant of {@link #transformCoordinate(Vector3)}.
   * @param position coordinate to transform
   * @return Vector3
   */
  public abstract Vector3 transformCoordinateServer(Vector3 position);

  /**
   * Get a new Coordinate System Origin Vector.
   * @return DoubleVector with the origin components
   */
  public abstract DoubleVector getOriginVector();

  /**
   * Transform from global to local coordinates.
   * @param x Vector3 in global cartesian coordinates used for transformation
   * @return Vector3 local coordinate vector
   */
  public abstract Vector3 transformLabCoordinate(Vector3 x);

  /**
   * Server-side variant of {@link #transformLabCoordinate(Vector3)}.
   * @param x Vector3 coordinate vector used for transformation
   * @return coordinate vector after transformation
   */
  public abstract Vector3 transformLabCoordinateServer(Vector3 x);

  public abstract Matrix4 getLabTransform();

  /**
   * Local cartesian coordinate calculated.
   * @param x Vector3 local coordinate
   * @return Vector3 converted to a local cartesian coordinate
   */
  public abstract Vector3 getLocalCartesianCoordinate(Vector3 x);

  /**
   * Local coordinate calculated.
   * @param cartesian coordinate vector
   * @return Vector3 with the local coordinate
   */
  public abstract Vector3 getLocalFromCartesian(Vector3 cartesian);

  //////////////////////// local ////////////////////////
  public static final String _nameSeparator = "->";
  private static final String MANAGED_COORDINATE_SYSTEMS_TAG = "ManagedCoordinateSystems";

  private class LocalCoordinateSystemChangeObserver extends NeoObserver
  {
    public void update(NeoSubject subject, Object arg)
    {
      // Each change from the local manager is passed on unchanged to the observers of this
      // coordinate system.
      CoordinateSystem.this.getChangedObservable().notifyObservers(arg);
    }
  }

  private LocalCoordinateSystemChangeObserver _observer = new LocalCoordinateSystemChangeObserver();
}
