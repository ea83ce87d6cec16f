package star.common;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Geometry",
          hint = "Geometry folder")
public class GOProxy extends GOProxyFolder implements GOProxyable, Queryable {
  private GeometryObject _go;
  private GOProxyable _owner;


  /**
   * The name is read from the geometry object before any field is set, so a null object throws
   * here.
   */
  protected GOProxy(GeometryObject go, GOProxyable owner) {
    super(go.getPresentationName());
    _go = go;
    _owner = owner;
  }


  @StarBeanProperty(display = "Color    {from input part}",
                    hint = "Color from input part", readOnly = true)
  public Color getColor() {
    return _go.getColor();
  }


  /**
   * Return the parent of this GeometryObject from the GOP's point of
   * view.
   */
  @Override
  public GOProxyFolder getParent() {
    return super.getParent();
  }


  public GeometryObject getGeometryObject() {
    return _go;
  }


  /**
   * Only the root owner is asked for the proxy; null if the root cannot hold proxies. An owner
   * that is neither a proxy nor a geometry object leaves the list empty, and get(0) then throws.
   */
  public GeometryObjectProxy hasProxyForObject() {
    List<GeometryObject> owners = getOwners();
    GeometryObject root = owners.get(0);
    if (root instanceof GOProxyable.ProxyOwner)
      return ((GOProxyable.ProxyOwner) root).hasProxyForObject(_go);
    return null;
  }

  @Override
  public GOProxy findByGeometryObject(GeometryObject go) {
    if (go == _go)
      return this;
    return super.findByGeometryObject(go);
  }


  /**
   * Return the actual owner cast to the specified class. Useful for
   * getting the parent from the framework's point of view.
   * @return the parent from the framework's point of view 
   */
  public <T extends GOProxyable> T getOwner(Class<T> klass) {
    // Throws ClassCastException when the owner is not of the requested type.
    return klass.cast(_owner);
  }


  /**
   * Return the list of owners from the framework's point of view starting with
   * the root-parent
   * @return the list of all parents from the framework's point of view 
   */
  public List<GeometryObject> getOwners() {
    // Walks up the owner chain and inserts at the front, so the root comes first and this proxy's
    // own object is not included. Example: owner P2(go2), whose owner is P1(go1), whose owner is
    // geometry object A, gives [A, go1, go2].
    List<GeometryObject> owners = new LinkedList<GeometryObject>();
    GOProxyable pos = getOwner(GOProxyable.class);
    if (pos instanceof GOProxy) {
      do {
        owners.add(0, ((GOProxy) pos).getGeometryObject());
        pos = ((GOProxy) pos).getOwner(GOProxyable.class);
      } while (pos instanceof GOProxy);
    }
    if (pos instanceof GeometryObject) {
      owners.add(0, (GeometryObject) pos);
    }
    return owners;
  }


  @Override
  public String getPresentationName() {
    return getGeometryObject().getPresentationName();
  }


  @Override
  public String toString() {
    return getPresentationName();
  }

  /**
   * Equal only when both the geometry object and the owner are the same instances; the folder
   * contents are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof GOProxy) {
      return _go == ((GOProxy) o)._go && _owner == ((GOProxy) o)._owner;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(_go) + System.identityHashCode(_owner);
  }

}
