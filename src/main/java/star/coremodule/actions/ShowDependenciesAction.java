/*
 * Opens a reference dependency view for one selected client-server object. The action is enabled
 * only when exactly one such object is selected, that object is in use, and it allows its
 * dependencies to be shown.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.ui.ReferenceDependencyMultiviewDesc;
import star.locale.annotation.StarAction;

@StarAction(display="Dependencies")
public class ShowDependenciesAction extends ActiveRootAction
{
  @Override
  protected String iconResource() 
  {
    return  "star/coremodule/actions/icons/CombineBoundariesActionIcon.gif";
  }
  
  /**
   * The enabled argument is ignored, and the state is worked out again from the selection. For
   * example, selecting two objects, or none, always disables the action.
   */
  @Override
  public void setEnabled(boolean enabled) {
    Collection<ClientServerObject> clientServerObjects = lookupObjects(ClientServerObject.class);
    if (clientServerObjects.size() == 1) {
      ClientServerObject obj = clientServerObjects.iterator().next();       
      super.setEnabled(obj.inUse() && obj.getAllowShowDependencies());
      return;
    }
    // enabled only when just one object is selected and the object is in use
    super.setEnabled(false);
  }
  
  @Override
  public void performAction()
  {
    // This relies on setEnabled having required exactly one selected object, so lookupObject
    // yields that object.
    ClientServerObject obj = lookupObject(ClientServerObject.class);
    ReferenceDependencyMultiviewDesc.createReferenceDependencyMultiviewDesc(obj);
  }
}
