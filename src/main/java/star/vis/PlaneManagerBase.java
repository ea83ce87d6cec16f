/*
 * Manages a collection of planes through both local lookups and named server commands. Invert,
 * enable and reset are sent as commands that carry this manager. The enabled count is read from
 * the "NumEnabled" property, and the any/all queries and toggleEnabled all derive from that single
 * number. Planes are found by a linear scan over the children, matching either their Index
 * property or their string form.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.Plane;
import star.common.Simulation;
import star.common.SimulationObjectManager;

/**
 * Base class for managing planes.
 *
 * @param <T> defines the type of the base plane object; i.e. a ClipPlane object
 */
public abstract class PlaneManagerBase <T extends PlaneBase> extends SimulationObjectManager<PlaneBase>
{

  public static final String PROP_ENABLED = "Enabled";
  
  public PlaneManagerBase(ClientServerObjectKey key)
  {
    super(key);
  }

  public abstract Scene getScene();
  
  @Override
  public Simulation getSimulation()
  {
    return Simulation.getInstance(this);
  }
  
  public void invert()
  {
    // Inversion is done by the server-side "InvertPlanes" command, which receives this manager as
    // its argument.
    NeoProperty args = new NeoProperty();
    args.put("PlaneManagerBase",this);
    execute("InvertPlanes", args);
  }
  
  public void toggleEnabled()
  {
    // Toggles as a group, not per plane. For example, with 2 of 3 planes enabled, anyEnabled is
    // true, so all planes are disabled. A second call then enables all 3.
    setEnabled(!anyEnabled());
  }
  
  public boolean anyDisabled()
  {
    // Compares the server-reported enabled count with the number of children. With 3 children and
    // 3 enabled, the result is false.
    return getNumEnabled() < getChildrenCount();
  }
  
  public boolean anyEnabled()
  {
    return getNumEnabled() > 0;
  }
  
  public boolean allDisabled()
  {
    return getNumEnabled() == 0;
  }
  
  public void setEnabled(boolean v)
  {
    NeoProperty args = new NeoProperty();
    args.put("PlaneManagerBase",this);
    args.put(PROP_ENABLED,v);
    execute("SetPlanesEnabled",args);
  }

  public int getNumEnabled()
  {
    return getInt("NumEnabled");
  }


  public DoubleVector getTransform()
  {
    return getDoubleVector("Transform");
  }

  public void setTransform(DoubleVector v)
  {
    set("Transform", v);
  }
  
  public PlaneBase getPlane(int index)
  {
    // Returns the first plane whose Index property equals the argument, or null if none does.
    for(PlaneBase p : getObjects()) if(p.getIndex() == index) return p;
    return null;
  }

  public PlaneBase getPlane(String key)
  {
    for(PlaneBase p : getObjects()) if(p.toString().equals(key)) return p;
    return null;
  }
  
  public boolean hasPlane(String key)
  {
    for(PlaneBase p : getObjects()) if(p.toString().equals(key)) return true;
    return false;
  }

  @Override
  public boolean isGraphicsObject()
  {
    return true;
  }

  // Copies origin and normal of each given plane onto the managed plane with the same index
  public final void updatePlanes(Plane[] cutoffPlanes)
  {
    // Position i in the array is matched to the plane whose Index is i. Entries with no such plane
    // are skipped, and planes with a higher index are left unchanged.
    for(int i = 0; i<cutoffPlanes.length; i++)
    {
       PlaneBase p = getPlane(i);
       if(p != null)
       {
         p.getOriginCoordinate().setInternalVector(cutoffPlanes[i].getOrigin());
         // setNormal ignores vectors that are not exactly three long, so the origin can change
         // while the normal stays as it was.
         p.setNormal(cutoffPlanes[i].getNormal());
       }
    }
  }

  public void resetPlanes()
  {
    NeoProperty args = new NeoProperty();
    args.put("PlaneManagerBase",this);
    execute("ResetPlanes",args);
  }
}
