/*
 * Represents one custom tree view as a leaf node in the explorer, with open, set-as-default, copy,
 * delete and rename actions. Opening goes through an OpenCookie that is put in the node's lookup
 * at construction, so both OpenAction and the preferred (double-click) action reach openTreeView,
 * which shows the tree in a modeless container. Copying adds a flavor that carries the view
 * object, and ObjectViewManagerNode reads that flavor when it offers a paste.
 */
package star.common.objectview.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectViewManager;
import star.common.objectview.actions.SetCustomTreeAsDefaultAction;
import star.coremodule.actions.RenameObjectAction;

public class ObjectTreeViewNode extends ObjectViewNode {

  /**
   * The single cookie instance that OpenAction finds in this node's lookup; open() forwards to
   * openTreeView.
   */
  private final OpenTreeView openTreeView = new OpenTreeView();

  /**
   * Creates a {@link ObjectTreeViewNode} for the provided {@link ObjectTreeView}
   * @param objectTreeView the custom tree model object for which to create node
   * @throws IntrospectionException
   */
  public ObjectTreeViewNode(ObjectTreeView objectTreeView) throws IntrospectionException {
    super(objectTreeView);
    addToLookup(openTreeView);
  }

  public ObjectTreeView getObjectTreeView() {
    return (ObjectTreeView) getClientServerObject();
  }
  
  public ObjectViewManager getObjectViewManager() {
    return getObjectTreeView().getObjectViewManager();
  }
  
  @Override
  protected synchronized Collection<? extends Object> getChildrenKeys() {
    // Returns no keys, so this node is always a leaf.
    return Collections.emptySet();
  }

  @Override
  protected SystemAction[] createActions() {
    List<SystemAction> actions = new ArrayList<>();
    actions.add(SystemAction.get(OpenAction.class));
    actions.add(SystemAction.get(SetCustomTreeAsDefaultAction.class));
    // A null entry is shown as a separator between the view actions and the copy/delete/rename
    // group.
    actions.add(null);
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));

    return actions.toArray(SystemAction[]::new);
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() {
    // The view is removed through its owning manager, and canDestroy always returns true, so
    // DeleteAction stays available for every tree view node.
    getObjectViewManager().deleteObjectView(getObjectTreeView());
  }


  @Override
  protected boolean canPaste(ClientServerObject cso) {
    return cso instanceof ObjectViewManager;
  }

  /**
   * Flavor whose data is the ObjectTreeView itself; ObjectViewManagerNode.createPasteTypes checks
   * for it before offering a paste.
   */
  public static final DataFlavor OBJECT_TREE_VIEW_FLAVOR = new DataFlavor(ObjectTreeView.class, "ObjectTreeView");

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wraps the superclass transferable so its flavors are kept, and the view flavor is added next
    // to them.
    ExTransferable exTransferable = ExTransferable.create(super.clipboardCopy());

    exTransferable.put(new ExTransferable.Single(OBJECT_TREE_VIEW_FLAVOR) {
      @Override
      protected Object getData() {
        // Resolved only when the data is requested, and returns this node's current
        // ClientServerObject.
        return ObjectTreeViewNode.this.getClientServerObject();
      }
    });

    return exTransferable;
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(OpenAction.class);
  }

  @Internal
  public void openTreeView() {
    // Obtained from ModelessObjectTreeContainer.getInstance with this node and a new
    // ObjectTreeExplorer for the view; open shows the container and requestActive then gives it
    // focus.
    ModelessObjectTreeContainer editorContainer =
            ModelessObjectTreeContainer.getInstance(this, new ObjectTreeExplorer(getObjectTreeView()));
    editorContainer.open();
    editorContainer.requestActive();
  }
  
  private class OpenTreeView implements OpenCookie {
    @Override
    public void open() {
      openTreeView();
    }
  }
}
