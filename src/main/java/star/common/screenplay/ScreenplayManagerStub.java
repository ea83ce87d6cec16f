/*
 * Client-side screenplay manager that always reports itself empty and never active. Its static
 * helper makes two server calls in order: it loads the screenplay shared object to obtain the real
 * manager, then asks for a screenplay tied to a given view object. If the first call returns no
 * manager, a warning is raised and null is returned without making the second call.
 */
package star.common.screenplay;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.common.RootObject;
import star.common.ToolsManager;
import star.common.ViewObject;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarBean;

@Internal
@StarBean(
   display = "Screenplays",
   hint = "Manager for all Screenplay animations.",
   visualId = "defaultFolder"
)
public class ScreenplayManagerStub extends ClientServerObject implements ToolsManager, ScreenplayStatusProvider
{
  public ScreenplayManagerStub(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean isEmpty()
  {
    return true;
  }

  // Loads the screenplay shared object, then creates a screenplay for the given view object
  @Internal
  public static NamedObject loadSharedObjectAndCreateScreenplay(RootObject rootObject, ViewObject associatedViewObject)
  {
    NeoProperty props = new NeoProperty();
    props.put("RootObject", rootObject);
    // The result must carry the manager under the key "ScreenplayManager", resolved through the
    // root object's registry.
    NeoProperty result = rootObject.execute("ScreenplayManagerStub.LoadSharedObject", props);
    ClientServerObjectManager screenplayManager = (ClientServerObjectManager) result.getObject("ScreenplayManager", rootObject.getObjectRegistry());
    if (screenplayManager == null) {
      NeoErrorManager.getSingleton().notify(new UserException("ScreenplayManagerStub failed to load Screenplay shared object."), NeoErrorManager.WARNING);
      return null;
    }

    // Called for its effect on the root process node; the returned node is not kept.
    StarBeanNode.getNode(rootObject.getRootProcessObject().getRootProcessNode(), screenplayManager);
    screenplayManager.addPending();

    // A fresh property set, so the second call gets only the root object and the associated view
    // object.
    props = new NeoProperty();
    props.put("RootObject", rootObject);
    props.put("AssociatedViewObject", associatedViewObject);
    result = rootObject.execute("ScreenplayManagerStub.CreateScreenplay", props);

    return (NamedObject) result.getObject("Screenplay", rootObject.getObjectRegistry());
  }

  @Override
  public boolean isScreenplayActive()
  {
    // The stub never reports an active screenplay, so it never makes the static isScreenplayActive
    // check return true.
    return false;
  }
}
