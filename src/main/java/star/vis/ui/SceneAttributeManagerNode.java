/*
 * Tree node for a scene attribute manager that rebuilds its child nodes each time the manager's
 * property-change observable notifies, and refuses copy and paste. The constructor builds an inner
 * observer that registers itself on that observable and calls back into this node; edit is the
 * only action offered.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SceneAttributeManager;

public class SceneAttributeManagerNode extends ClientServerObjectNode
{
  private SceneAttributeManager _manager = null;

  public SceneAttributeManagerNode( SceneAttributeManager sceneAttributeManager ) 
    throws IntrospectionException
  {
    super( sceneAttributeManager, sceneAttributeManager );

    _manager = sceneAttributeManager;

    // Must come after _manager is set, because the observer's constructor reads _manager to
    // register itself; the field initializer below runs before this body, so it does not reset the
    // field.
    _sceneAttributeChangedObserver = new SceneAttributeManagerChangedObserver( this );
  }

  private SceneAttributeManagerChangedObserver _sceneAttributeChangedObserver = null;

  private class SceneAttributeManagerChangedObserver extends NeoObserver
  {
    SceneAttributeManagerNode _sceneAttributeManagerNode = null;

     public SceneAttributeManagerChangedObserver( SceneAttributeManagerNode node ) 
     {
       super();

       _sceneAttributeManagerNode = node;

       _manager.getPropertyChangeObservable().addObserver(this);
     }

     public void update(NeoSubject neoSubject, Object object)
     {
      // Ignores the subject and argument: every notification triggers a full rebuild of the
      // children.
      _sceneAttributeManagerNode.updateChildrenNodes();
    }
  }

  public boolean canCopy() 
  {
    return false;
  }

  protected boolean canPaste( ClientServerObject object ) 
  {
    return false;
  }

  public Action[] getActions(boolean context) 
  {
    return new Action[]
    {
      getEditAction()
    };
  }
}
