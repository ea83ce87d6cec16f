/*
 * Presents an ObjectTreeView as the root of a node tree whose children are the objects the view
 * lists, and lets users copy, delete, rename, reorder and drop objects into the view's object
 * group. Drops go through createPasteTypes, which gathers client-server objects from single or
 * multi transfers, filters them with isValidPaste and wraps them in a paste type. That paste type
 * adds them to the group and fires PROP_DROPPED_NODES with the matching child nodes. Reordering
 * goes through the Index cookie, which rewrites the group's object order. Once destroy runs, the
 * deleting flag makes isTopLevelObject answer false for every object.
 */
package star.common.objectview.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.actions.SetCustomTreeAsDefaultAction;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@Internal
public class RootNode extends ObjectViewNode
{

  @StarField("Are you sure you want to delete %1$s?")
  private static final String MSG_ConfirmDeleteObject
     = Localizer.getField("MSG_ConfirmDeleteObject");

  @StarField("Confirm Object Deletion")
  private static final String MSG_ConfirmDeleteObjectTitle
     = Localizer.getField("MSG_ConfirmDeleteObjectTitle");

  protected static final String OBJECT_GROUP_KEY = "ObjectGroup";
  protected static final String PROP_DROPPED_NODES = "droppedNodes";
  private static final Logger logger = Logger.getLogger(RootNode.class.getName());

  private Index indexImpl;
  private boolean deleting;

  public RootNode(ObjectTreeView treeView) throws IntrospectionException
  {
    super(treeView, treeView);
    addToLookup(getRootProcessObject());
    // Built after the superclass is set up; getCookie hands out this instance for Index requests,
    // and its reorder writes the new order back to the object group.
    indexImpl = new IndexSupportImpl();
  }

  /**
   * Casts the node's backing object, so this node must always be backed by an ObjectTreeView.
   */
  public ObjectTreeView getObjectTreeView()
  {
    return (ObjectTreeView) getClientServerObject();
  }

  @Override
  protected synchronized Collection<? extends Object> getChildrenKeys()
  {
    // Child keys are the view's object list, so a change to that list is what changes the
    // children.
    return getObjectTreeView().getObjects();
  }

  @Override
  public Action[] getActions(boolean context)
  {
    List<SystemAction> actions = new ArrayList<SystemAction>();
    actions.add(SystemAction.get(SetCustomTreeAsDefaultAction.class));
    // A null entry in a node's action array is shown as a menu separator.
    actions.add(null);
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));
    return actions.toArray(SystemAction[]::new);
  }

  @Override
  public boolean canDestroy()
  {
    return true;
  }

  @Override
  public void destroy()
  {
    // Set before the manager deletes the view, so any isTopLevelObject call made during or after
    // the teardown answers false without consulting the group.
    deleting = true;
    getObjectTreeView().getObjectViewManager().deleteObjectView(getObjectTreeView());
  }

  protected Index getIndexSupport()
  {
    return indexImpl;
  }

  public boolean isTopLevelObject(Object object)
  {
    // For example, an object in the view's group gives true until destroy is called, then false.
    return !deleting && getObjectTreeView().getObjectGroup().getObjects().contains(object);
  }

  @StarField("Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");

  private class ClientServerPasteType extends PasteType
  {
    /**
     * Holds its own copy of the list, so later changes to the caller's collection do not alter
     * what gets pasted.
     */
    private List<ClientServerObject> clientServerObjects;

    public ClientServerPasteType(Collection<ClientServerObject> clientServerObjects)
    {
      this.clientServerObjects = new ArrayList<ClientServerObject>(clientServerObjects);
    }

    public String getName()
    {
      return COPY_HERE;
    }

    @Override
    public Transferable paste()
      throws IOException
    {
      getObjectTreeView().getObjectGroup().addObjects(clientServerObjects);
      // The old value is null and the new value holds only those pasted objects that already have
      // a child node; getNodes skips the rest.
      firePropertyChange(PROP_DROPPED_NODES, null, getNodes(clientServerObjects));
      return null;
    }
  }

  /**
   * Looks up each key's child node in key order and drops keys that have none, so the result can
   * be shorter than the input.
   */
  private Node[] getNodes(List<ClientServerObject> keys)
  {
    List<Node> nodes = new ArrayList<Node>();
    for (ClientServerObject key : keys) {
      Node node = getChildNodeSpecific(key);
      if (node != null)
        nodes.add(node);
    }
    return nodes.toArray(new Node[nodes.size()]);
  }

  @Override
  protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes)
  {
    try {

      // If the transferable is dropped from the object tree then add them
      // to our object group.
      List<ClientServerObject> objects = new ArrayList<ClientServerObject>();
      // Single-object transfer; only an object passing isValidPaste is kept.
      if (transferable.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
        ClientServerObject data = (ClientServerObject) transferable.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
        if (isValidPaste(data))
          objects.add(data);
      }
      // Multi-object transfer; each entry is checked on its own, so invalid entries are skipped
      // while valid ones still paste.
      if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
        MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
        for (int c = 0; c < mto.getCount(); c++) {
          Transferable tc = mto.getTransferableAt(c);
          if (tc.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
            ClientServerObject data = (ClientServerObject) tc.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
            if (isValidPaste(data)) {
              objects.add(data);
            }
          }
        }
      }
      // A paste option is offered only when at least one valid object was found; otherwise this
      // node accepts nothing from the transfer.
      if (!objects.isEmpty())
        pasteTypes.add(new ClientServerPasteType(objects));

    } catch (UnsupportedFlavorException | IOException exception) {
      // A read failure is only logged, and because the paste type is never added, objects gathered
      // before the failure are not offered either.
      logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
    }
  }

  private boolean isValidPaste(ClientServerObject object)
  {
    // Rejects the tree view itself and any object that does not share this view's root object.
    return object != getObjectTreeView()
      && object.isFromSameRootObject(getObjectTreeView());
  }

  @Override
  public <T extends Node.Cookie> T getCookie(Class<T> clazz)
  {
    // The Index support is checked first, then the children, then the superclass, so an Index
    // request always gets IndexSupportImpl.
    if (clazz.isInstance(getIndexSupport()))
      return clazz.cast(getIndexSupport());

    Children children = getChildren();
    if (clazz.isInstance(children))
      return clazz.cast(children);

    return super.getCookie(clazz);
  }

  private class IndexSupportImpl extends Index.Support
  {
    @Override
    public Node[] getNodes()
    {
      return getChildren().getNodes();
    }

    @Override
    public int getNodesCount()
    {
      return getChildren().getNodesCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void reorder(int[] perm)
    {
      // perm[i] is the new position of the child now at i. For keys [A,B,C] and perm [2,0,1], A
      // goes to slot 2, B to 0 and C to 1, giving [B,C,A].
      List<ClientServerObject> keys = new ArrayList<ClientServerObject>((Collection<ClientServerObject>) getChildrenKeys());
      List<ClientServerObject> objects = new ArrayList<ClientServerObject>(keys);
      for (int i = 0; i < perm.length; i++)
        objects.set(perm[i], keys.get(i));
      getObjectTreeView().getObjectGroup().setObjects(objects);
      // Notifies Index listeners after the group already holds the new order.
      this.fireChangeEvent(new ChangeEvent(this));
    }


  }

  @StarAction(display="Delete Tree")
  private class DeleteTreeAction extends LocalizedAbstractAction
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Destroys only after confirmation, or at once when the customDelete value is set.
      if (doConfirm()) {
        RootNode.this.destroy();
      }
    }
  }

  private boolean doConfirm()
  {
    // A customDelete value of Boolean.TRUE skips the dialog; null or any other value shows it.
    boolean customDelete = Boolean.TRUE.equals(getValue("customDelete"));
    if (customDelete)
      return true;

    String message = String.format(MSG_ConfirmDeleteObject, getDisplayName());
    String title = MSG_ConfirmDeleteObjectTitle;
    NotifyDescriptor desc = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION);
    // Only an explicit Yes returns true; No or closing the dialog counts as a refusal.
    return NotifyDescriptor.YES_OPTION.equals(DialogDisplayer.getDefault().notify(desc));
  }

 @Override
  public Transferable clipboardCopy()
    throws IOException
  {
    // Keeps the superclass's clipboard flavors and adds the tree-view flavor, whose data is this
    // node's backing object.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(ObjectTreeViewNode.OBJECT_TREE_VIEW_FLAVOR)
    {
      @Override
      protected Object getData()
      {
        return getClientServerObject();
      }
    });
    return et;
  }

}
