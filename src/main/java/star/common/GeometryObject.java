/*
 * Base for simulation geometry objects. It walks the client-server parent chain to find geometry
 * ancestors, follows DerivedFrom links back to source objects, and reads or writes color
 * properties. parentGeometryObjectProxy extends the plain parent search by asking the owner's
 * client-side proxy hierarchy about derived objects. getRegionFromGeometryObjects reduces a set of
 * part entities to the one region they share.
 */
package star.common;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

public abstract class GeometryObject extends SimulationObject implements ProvidesIcon, GOProxyable {

  public GeometryObject(ClientServerObjectKey key) {
    super(key);
  }


  public static final String COLOR = "Color";


  /**
   * Check if another part is a parent of this one. The search stops at
   * the Simulation.
   */
  public boolean hasParentInHierarchy(GeometryObject otherPart) {
    // Walks up by getParent and stops at a Simulation or at null; the Simulation itself never
    // counts as a match.
    ClientServerObject parent = this.getParent();
    while (parent != null) {
      if (parent instanceof Simulation)
        break;
      if (parent == otherPart)
        return true;
      parent = parent.getParent();
    }
    return false;
  }


  /**
   * Returns the nearest ancestor that is a GeometryObject, or null if a Simulation or the end of
   * the chain comes first.
   */
  public GeometryObject hasOrHasParent()
  {
    ClientServerObject parent = getParent();

    while(parent != null)
    {
      if(parent instanceof Simulation)
      { break; }
      else if(parent instanceof GeometryObject) {
        break;
      }

      parent = parent.getParent();
    }

    if(parent == null || parent instanceof Simulation)
    { return null; }
    else
    { return (GeometryObject)parent; }
  }

  public GeometryObject parentGeometryObjectProxy() {
    GeometryObject go = null;
    ClientServerObject parent = getParent();

    // Precondition: a GeometryObject or SimulationPartManager lies on the parent chain, because
    // the loop stops only at one of them.
    while ((!(parent instanceof GeometryObject))
        && !(parent instanceof SimulationPartManager)) {
      parent = parent.getParent();
    }

    // The proxy hierarchy is consulted only when the ancestor found owns proxies and this object
    // is derived from one that has its own proxy parent; otherwise the plain parent result below
    // applies.
    if(parent instanceof GOProxyable.ProxyOwner)  {

      // The procedure of finding a parent _proxy_ for a part which contains entities
      // will only find a proxy of the parent object if the container part is a proxy
      // itself
      GeometryObject derived = hasDerivedFrom();
      if(derived != null && derived.parentGeometryObjectProxy() != null) {
        GeometryObject pgo = derived.parentGeometryObjectProxy();
        GOProxyHierarchy goph = ((GOProxyable.ProxyOwner) parent).getClientSideProxyHierarchy();

        // Start chain of command
        GOProxy gp = goph.findByGeometryObject(pgo);
        if(gp != null) {
          go = null;

          GOProxyFolder gpparent = gp;
          // Climbs from the found proxy through GOProxy parents until one yields a proxy object,
          // stopping once the parent is no longer a GOProxy.
          do {
            go = ((GOProxy) gpparent).hasProxyForObject();

            gpparent = gpparent.getParent();
          } while(go == null && gpparent instanceof GOProxy);

          if(go != null)
          { return go; }
          else {
            // If no proxy object was found and the climb reached the hierarchy root, the found
            // proxy's owner, looked up by the GOProxyable type, is returned; any other outcome
            // falls through to the plain parent.
            if(gpparent instanceof GOProxyHierarchy)
            { return (GeometryObject) gp.getOwner(GOProxyable.class); }
          }
        }
      }
    }

    if(parent instanceof GeometryObject)
    { return (GeometryObject)parent; }
    else
    { return null; }
  }

  public GeometryObject parentGeometryObject() {
    ClientServerObject parent = getParent();

    while ((!(parent instanceof GeometryObject))
        && !(parent instanceof SimulationPartManager)) {
      parent = parent.getParent();
    }

    if(parent instanceof GeometryObject)
    { return (GeometryObject)parent; }
    else
    { return null; }
  }

  /**
   * Follows DerivedFrom to the end of the chain: if A is derived from B and B from C, this returns
   * C's name; null when this object is not derived.
   */
  public String hasDerivedFromName()
  {
    GeometryObject df = hasDerivedFrom();
    if(df != null) {
      GeometryObject go = this;

      while(df != null) {
        go = df;
        df = go.hasDerivedFrom();
      }

      return go.getPresentationName();
    }
    else
    { return null; }
  }

  public GeometryObject hasDerivedFrom() {
    return (GeometryObject) getClientServerObject("DerivedFrom");
  }

  public GeometryObject hasReferenceObject() {
    return (GeometryObject) getClientServerObject("ReferenceObject");
  }

  public Collection<PartCurve> getPartCurves() {
      return java.util.Collections.emptyList();
  }

  public Collection<PartSurface> getPartSurfaces() {
      return java.util.Collections.emptyList();
  }

  public Collection<PartPoint> getPartPoints() {
      return java.util.Collections.emptyList();
  }

  public ImageIcon getDefaultIcon() {
      return getIcon();
  }

  /**
     * @return the color as displayed in Star-CCM+.
     *
     */
    public java.awt.Color getColor() {
        // Expects at least three components, taken as red, green and blue floats; the float Color
        // constructor requires each in 0..1, so [1.0, 0.5, 0.0] gives Color(1.0f, 0.5f, 0.0f).
        double[] c = getDoubleVector(COLOR).toDoubleArray();
        return new java.awt.Color((float) c[0], (float) c[1], (float) c[2]);
    }

    /**
     * Set the color for this object using RGB values.  Use the methods on
     * {@link DoubleVector} to create the required input parameter.
     */
    public void setColor(DoubleVector color) {
        set(COLOR, color);
        // The hook runs after the color is stored, so a subclass sees the new value.
        refreshColorPreferenceProperty();
    }

    // Hook for subclasses; does nothing by default.
    protected void refreshColorPreferenceProperty() {}

    public void resetObjectColor() {
        // Only the IsDefaultColor flag is set; the stored Color value is left as it was.
        setIsDefaultColor(true);
    }

    public void setIsDefaultColor(boolean newValue) {
        set("IsDefaultColor", newValue);
    }

    public boolean getIsDefaultColor() {
        return getBoolean("IsDefaultColor");
    }

    /**
     * Returns null for a null collection, for any entity whose part has no region, or for entities
     * in different regions, and also for an empty collection. E.g. two entities whose parts are
     * both in R give R; if the second is in S instead, the result is null.
     */
    public static <T extends GeometryPartEntity> Region getRegionFromGeometryObjects(Collection<T> objects) {
      Region region = null;
      if (objects != null) {
        for (T obj : objects) {
          Region thisRegion = obj.getPart().hasRegion();
          if (thisRegion == null) {
            return null;
          } else if (region == null) {
            region = thisRegion;
          } else if (region != thisRegion) {
            return null; // Objects from multiple regions
          }
        }
      }
      return region;
    }
}
