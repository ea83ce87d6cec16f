/*
 * Presents a ReferenceItem as a tree node that stands in for the application node of the object it
 * refers to. At construction, a visible item is resolved through SelectorUtils into a
 * ClientServerObject. The nearest object up that object's parent chain with a node in the root
 * object view supplies the reference node. An inner listener then copies that node's name changes
 * and destroys this node when that node is destroyed. Icons, actions and deletability follow the
 * reference node when there is one, and child nodes built from the item's children share this
 * node's root process object.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.ObjectInfo;
import star.common.ReferenceItem;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SelectInApplicationAction;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.StarDelete;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class ReferenceItemNode extends ObjectInfoNode
{

  @StarField("Unable to delete node: ")
  private static final String DESTROY_ERROR = Localizer.getField("DESTROY_ERROR");
  private static final Logger logger = Logger.getLogger(ReferenceItemNode.class.getName());
  /**
   * Node in the root object view for the referenced object or its nearest ancestor that has one;
   * null when the item is hidden or no such node exists.
   */
  private ClientServerObjectNode _referenceNode;
  /**
   * Object behind _referenceNode, so it can be an ancestor of the object the item names.
   */
  private ClientServerObject _referenceObject;
  /**
   * Kept so destroy can remove this same listener instance before deleting the reference node.
   */
  private ReferenceNodeListener _referenceNodeListener;

  // Root process object handed on to child nodes created by createNode.
  private RootProcessObject _rootProcessObject;

  public ReferenceItemNode(ReferenceItem item) throws IntrospectionException
  {
    super(item, item.hasChildren());
    // Called while _rootProcessObject is still null, so this stores the inherited value; the
    // two-argument constructor stores the one it is given instead.
    _rootProcessObject = getRootProcessObject();
    init(item.getName());
  }

  public ReferenceItemNode(RootProcessObject rpo, ReferenceItem item) throws IntrospectionException
  {
    super(item, item.hasChildren());
    _rootProcessObject = rpo;

    init(item.getName());
  }

  private void init(String name)
  {
    setName(name);
    setDisplayName(name);

    // Hidden items never look up a node and leave both reference fields null. Such a node offers
    // no actions, keeps the inherited icon and cannot be destroyed.
    if ((_referenceNode == null) && (getReferenceItem().isVisible()))
    {
      _referenceNode = getClientServerObjectNode();
      _referenceObject = null;

      if (_referenceNode != null)
      {
        _referenceObject = _referenceNode.getClientServerObject();
        _referenceNodeListener = new ReferenceNodeListener() ;
        _referenceNode.addNodeListener(_referenceNodeListener);
      }
    }
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException
  {
    // Children receive this node's root process object, so the whole subtree resolves against the
    // same one.
    return new ReferenceItemNode(_rootProcessObject, (ReferenceItem)obj);
  }

  @Override
  public RootProcessObject getRootProcessObject()
  {
    return (_rootProcessObject == null) ? super.getRootProcessObject() : _rootProcessObject;
  }

  public ReferenceItem getReferenceItem()
  {
    return (ReferenceItem) getBean();
  }

  public ClientServerObjectNode getReferenceNode()
  {
    return _referenceNode;
  }

  public ClientServerObject getReferenceObject()
  {
    return _referenceObject;
  }

  @Override
  public Action[] getActions(boolean context)
  {
    // Without a reference node the context menu is empty.
    if (this.getReferenceNode() == null)
    {
      return new Action[0];
    }
    else
    {
      List<Action> validActions = new ArrayList<Action>();
      validActions.add(getSelectInSolutionAction());

      Action[] referenceNodeActions = _referenceNode.getActions(context);
      // Delete All References is offered only when the reference node itself offers a
      // DeleteAction, and the break adds it at most once. For example, reference actions [Copy,
      // Delete] give [Select in Application, Delete All References].
      for (int i = 0; i < referenceNodeActions.length; i++)
      {
        if (referenceNodeActions[i] instanceof DeleteAction)
        {
          validActions.add(SystemAction.get(DeleteAllReferencesAction.class));
          break;
        }
      }

      return validActions.toArray(new Action[validActions.size()]);
    }
  }

  public Action getSelectInSolutionAction()
  {
    return SystemAction.get(SelectDependencyAction.class);
  }

  @Override
  public boolean canDestroy()
  {
    return isDeleteValid(this);
  }

  @Override
  public void destroy() throws IOException
  {
    if (_referenceNode != null)
    {
      StarDelete deleteAction = new StarDelete();
      // The listener is removed before deletion, so the nodeDestroyed callback does not reach this
      // node while it is already destroying itself.
      _referenceNode.removeNodeListener(_referenceNodeListener);
      deleteAction.delete(new Node[] {_referenceNode});
    }

    // Cleared even when there was no reference node, leaving the node in the same state as a
    // hidden item.
    _referenceNode = null;
    _referenceObject = null;

    super.destroy();
  }

  @Override
  protected Image getUndecoratedIcon(int type)
  {
    if (this.getReferenceNode() == null)
    {
      return super.getUndecoratedIcon(type);
    }
    else
    {
      // Uses the reference node's icon as is; applyIconDecoration then returns it unchanged so the
      // two match exactly.
      return getReferenceNode().getIcon(type);
    }
  }

  @Override
  protected Image applyIconDecoration(Image icon)
  {
    // We need to handle general Item, which can look however you want
    // If we have a client server object (actual ReferenceValue) then 
    // we want to match this exactly.
    if (this.getReferenceNode() == null)
    {
      return super.applyIconDecoration(icon);
    }
    else
    {
      return icon;
    }
  }

  @Override
  protected void createProperties(Object bean, BeanInfo info)
  {
    // Intentionally empty: this node exposes no properties of its own.
  }

  @Override
  protected synchronized Collection<ReferenceItem> getChildrenKeys()
  {
    // Each ReferenceItem key is turned into a child node by createNode.
    return getReferenceItem().getChildren() ;
  }

  /**
   * Recursive: a node may be deleted only when its reference node can be destroyed and every child
   * passes the same test, so a childless node needs only the first check. Children are cast to
   * ReferenceItemNode, which is what createNode builds.
   */
  private boolean isDeleteValid(final ReferenceItemNode parent)
  {
    if ((parent.getReferenceNode() != null) && parent.getReferenceNode().canDestroy())
    {
      Node nodes[] = parent.getChildren().getNodes();
      for (Node n : nodes)
      {
        ReferenceItemNode child = (ReferenceItemNode) n;
        if (!isDeleteValid(child))
        {
          return false;
        }
      }

      return true;
    }
    else
    {
      return false;
    }
  }

  private ClientServerObjectNode getClientServerObjectNode()
  {
    ObjectInfo info = getReferenceItem();
    List<ObjectInfo> infos = new ArrayList<ObjectInfo>();
    infos.add(info);
    // The single item is wrapped in a list for createObjects. Only the first object returned is
    // used, and an empty result gives null.
    List<ClientServerObject> objects =
      SelectorUtils.createObjects(getRootObject(), infos);
    if (!objects.isEmpty())
    {
      ClientServerObject obj = objects.get(0);
      return findVisibleNode(obj);
    }

    return null;
  }

  private ClientServerObjectNode findVisibleNode(ClientServerObject obj)
  {
    ClientServerObject visibleObj = obj;
    ClientServerObjectNode visibleNode = lookupCSONode(visibleObj);
    // Climbs the parent chain until some object has a node in the view, and returns null once
    // getParent yields null. For example, an object with no node of its own but a parent shown in
    // the tree resolves to the parent's node.
    while (visibleNode == null && visibleObj != null)
    {
      visibleObj = visibleObj.getParent();
      visibleNode = lookupCSONode(visibleObj);
    }

    return visibleNode;
  }

  private ClientServerObjectNode lookupCSONode(ClientServerObject obj)
  {
    if (obj != null)
    {
      RootObjectView view = getRootObjectView();
      Node n = view.lookupNode(obj);
      // Nodes of any other type count as not found, so the search keeps climbing.
      if ((n != null) && (n instanceof ClientServerObjectNode))
      {
        return (ClientServerObjectNode) n;
      }
    }

    return null;
  }

  private class ReferenceNodeListener implements NodeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Only name changes are mirrored, and the display name is set to the same value.
      if (evt.getPropertyName().equals("name"))
      {
        ReferenceItemNode.this.setName(evt.getNewValue().toString());
        ReferenceItemNode.this.setDisplayName(evt.getNewValue().toString());
      }
    }

    @Override
    public void childrenAdded(NodeMemberEvent ev)
    {

    }

    @Override
    public void childrenRemoved(NodeMemberEvent ev)
    {

    }

    @Override
    public void childrenReordered(NodeReorderEvent ev)
    {

    }

    @Override
    public void nodeDestroyed(NodeEvent ev)
    {
      try
      {
        // Cleared first so destroy skips unlistening and deleting a node that is already gone.
        ReferenceItemNode.this._referenceNode = null;
        ReferenceItemNode.this.destroy();
      }
      catch (IOException e)
      {
        // nodeDestroyed cannot throw IOException, so a failed destroy is logged with the
        // DESTROY_ERROR prefix instead.
        logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, DESTROY_ERROR + e.getMessage(), e);
      }
    }
  }

  @StarAction(display = "Select in Application")
  private static class SelectDependencyAction extends SelectInApplicationAction
  {
    @Override
    protected Class<?> getLookupType()
    {
      return ReferenceItem.class;
    }

    @Override
    public void performAction()
    {

      // Runs later on the event thread. The node comes from the action's context, and its target
      // is resolved afresh rather than read from _referenceNode.
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          ReferenceItemNode node = SelectDependencyAction.this.<ReferenceItemNode>lookupObject(ReferenceItemNode.class);
          if (node != null)
          {
            ClientServerObjectNode csoNode = node.getClientServerObjectNode();

            if (csoNode != null)
            {
              RootObjectView view = csoNode.getRootObjectView();
              // Selects the node, then activates its view.
              view.selectNode(csoNode);
              view.requestActive();
            }
          }
        }
      });
    }
  }
}
