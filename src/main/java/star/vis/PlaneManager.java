/*
 * Specializes the generic plane manager for ClipPlane objects owned by a Scene. Each public
 * operation forwards to PlaneManagerBase and casts the result to ClipPlane. The manager also
 * defines how child planes are addressed in journal output.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Plane;
import star.locale.annotation.StarBean;

/**
 * Specialized implementation of PlaneManagerBase for manipulating ClipPlane objects.
 *
 */
@StarBean(
  display = "Clip Planes", 
  hint    = "Collection of Scene Clipping Planes"
) 
public class PlaneManager extends PlaneManagerBase<ClipPlane>
{

  public PlaneManager(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Scene getScene()
  {
    // The owning scene is resolved from the "Scene" reference property each time it is asked for.
    return (Scene)getClientServerObject("Scene");
  }
  
  public void invertClip()
  {
    super.invert();
  }
  
  public ClipPlane getClipPlane(int index)
  {
    // The lookup matches each plane's Index property, not its position in the child list. A
    // missing index gives null.
    return (ClipPlane)super.getPlane(index);
  }
  
  @Override
  public ClipPlane getPlane(String key)
  {
    return (ClipPlane)super.getPlane(key);
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Journals each child plane as a typed getPlane call on this manager, keyed by the child's
    // string argument.
    return child.getTypeCast(asJournalSymbol() + ".getPlane(" + child.getAsStringArg() + ")");
  }
    
  public final void updateClipPlanes(Plane[] cutoffPlanes)
  {
    super.updatePlanes(cutoffPlanes);
  }

  public void resetClipPlanes()
  {
    super.resetPlanes();
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Reports ClipPlane as the managed type, narrowing the generic PlaneBase parameter of the base
    // class.
    return ClipPlane.class;
  }
}
