/*
 * An actor for a displayer object that can belong to a collective parent. When the object
 * implements DfbiDisplayerObject, that parent is captured at construction and used to prefix the
 * presentation name.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;

import star.locale.annotation.StarBean;

/**Actor for a DFBI part
  */
@StarBean(display="DFBI Part", hint="A DFBI part")
public class DfbiActor 
  extends star.vis.Actor
{  
  
  /**
   * Null when the object is not a DfbiDisplayerObject or reports no collective parent.
   */
  private ClientServerObject _collectiveParent = null;
  
  /**Constructor
   * @param am actormanager
   * @param obj displayer object
   */
  public 
  DfbiActor
    ( ActorManager am, 
      NamedObject obj )
  {
    super(am, obj);
    if (obj instanceof DfbiDisplayerObject)
      _collectiveParent = ((DfbiDisplayerObject)obj).getCollectiveDisplayerObjectParent();
  }
  
  public ClientServerObject getCollectiveParent() {
    return _collectiveParent;
  }

  @Override
  public String getPresentationName() {
	// A parent named "Group" and an actor named "Body" give "Group: Body".
	if( _collectiveParent != null ) {
      return _collectiveParent.getPresentationName() + ": " + super.getPresentationName();
	} else {
      return super.getPresentationName();
	}
  }
  
}
