/*
 * Node for a composite array profile method whose children are ScalarProfileNodes. One observer,
 * registered on both the method and its array profile, schedules updateNodes on the event thread
 * whenever either changes. updateNodes keeps each child's named object in step with the array
 * profile's named object manager, pairing them by index. createNode gives a child the component's
 * renameable agent when the method has one.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.Renameable;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.CompositeArrayProfileMethod;
import star.common.ScalarProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EdtUtils;

public class CompositeArrayProfileMethodNode extends ClientServerObjectNode
{
  private CompositeArrayProfileMethod _method;
  private NamedObjectArrayManager _namedObjectArrayMgr;

  public CompositeArrayProfileMethodNode(CompositeArrayProfileMethod aCompositeArrayProfileMethod)
    throws IntrospectionException
  {
    super(aCompositeArrayProfileMethod, aCompositeArrayProfileMethod);
    _method = aCompositeArrayProfileMethod;
    _namedObjectArrayMgr = _method.getArrayProfile().getNamedObjectArrayManager();
    profilesObserver = new ProfilesChangedObserver();
    // Sharing one observer means a change to either the method or its array profile triggers the
    // same refresh.
    _method.getChangedObservable().addObserver(profilesObserver);
    _method.getArrayProfile().getChangedObservable().addObserver(profilesObserver);
  }

  private class ProfilesChangedObserver extends NeoObserver
  {
    public void update(NeoSubject source, Object message)
    {
      // Notifications may come from any thread, so the node refresh is deferred to the event
      // dispatch thread.
      EdtUtils.invokeLater(new Runnable()
      {
        public void run()
        {
          updateNodes();
        }
      });
    }
  }

  public void updateNodes()
  {
    // Before the children have been created there is nothing to update.
    if (getChildrenNodes() == null)
    {
      return;
    }
    // The manager is read again on each update rather than reusing the one read in the
    // constructor.
    _namedObjectArrayMgr = _method.getArrayProfile().getNamedObjectArrayManager();
    if (_namedObjectArrayMgr == null)
    {
      return;
    }
    if (_method.getProfiles().size() == _namedObjectArrayMgr.getChildrenCount())  //no insertion and deletion
    {
      // Profile i is paired with the manager's named object i; a node whose name differs gets the
      // new object, so a node showing "A" whose counterpart is now named "B" switches to it.
      for (int i = 0; i < _method.getProfiles().size(); i++)
      {
        ScalarProfileNode aNode = (ScalarProfileNode)(getChildrenNodes().getNode(_method.getProfile(i)));
        if (aNode != null)
        {
          Renameable profileObj = aNode.getNamedObject();
          Renameable matlObj = _namedObjectArrayMgr.getNamedObject(i);
          if (profileObj != null && matlObj != null)
          {
            if (!profileObj.getPresentationName().equals(matlObj.getPresentationName()))
            {
              aNode.replaceNamedObject(matlObj);
            }
          }
        }
      }
    }
  }

  protected StarBeanNode createNode(Object obj) throws IntrospectionException
  {
    Renameable agent = _method.getRenameableForComponent(obj); // use the component's renameable agent if it has one

    // The cast requires every child object to be a ScalarProfile; otherwise it throws
    // ClassCastException.
    if (agent != null)
      return new ScalarProfileNode((ScalarProfile)obj, agent);
    else
      return new ScalarProfileNode((ScalarProfile)obj);
  }

  public CompositeArrayProfileMethod getCompositeArrayProfileMethod() {
    return _method;
  }

  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  protected SystemAction[] createActions()
  {
    // The customize action is the only menu entry and also the preferred action.
    SystemAction[] actions = new SystemAction[] {  SystemAction.get(SimulationCustomizeAction.class)};


    return actions;
  }

  ProfilesChangedObserver profilesObserver = null;;
}
