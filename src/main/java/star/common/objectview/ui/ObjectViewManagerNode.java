/*
 * Represents the manager of custom tree views and offers creation, default-tree selection,
 * editing, paste and refresh. A new view is created through the manager with an ObjectViewCreator;
 * the node then selects and expands it and, for a freshly created tree, opens its editor. Pasting
 * relies on ObjectTreeViewNode.OBJECT_TREE_VIEW_FLAVOR: createPasteTypes pulls out the copied
 * view, filters it with isValidPaste, and offers a paste type that builds a new view and copies
 * the source's properties into it. Errors while reading the clipboard are logged as warnings
 * rather than thrown.
 */
package star.common.objectview.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectViewCreator;
import star.common.objectview.ObjectViewManager;
import star.common.objectview.actions.SelectDefaultCustomTreeAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ObjectViewManagerNode extends ClientServerObjectManagerNode {

  private static final Logger logger = Logger.getLogger(ObjectViewManagerNode.class.getName());

  /**
   * Creates a {@link ObjectViewManagerNode} for the given {@link ObjectViewManager}
   * @param manager the ObjectViewManager for which to create the node
   * @throws IntrospectionException
   */
  public ObjectViewManagerNode(ObjectViewManager manager) throws IntrospectionException {
    super(manager);
  }

  public ObjectViewManager getObjectViewManager() {
    return (ObjectViewManager) getClientServerObject();
  }

  @Override
  protected SystemAction[] createActions() {
    List<SystemAction> actions = new ArrayList<>();
    actions.add(SystemAction.get(NewObjectAction.class));
    actions.add(SystemAction.get(SelectDefaultCustomTreeAction.class));
    actions.add(getEditAction());
    // The null entry separates the create and edit group from paste and refresh.
    actions.add(null);
    actions.add(SystemAction.get(PasteAction.class));
    actions.add(SystemAction.get(RefreshAction.class));

    return actions.toArray(SystemAction[]::new);
  }

  /**
   * Returns a {@link NewType} to allow the creation of new object views.
   */
  @Override
  public NewType[] getNewTypes() {
    // Only one kind of new object is offered, a custom tree.
    return new NewType[] {new ObjectTreeViewType()};
  }
  
  @StarField("Custom Tree")
  private static final String TREE_VIEW_LABEL = Localizer.getField("TREE_VIEW_LABEL");

  private class ObjectTreeViewType extends NewType {

    @Override
    public String getName() {
      return TREE_VIEW_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
    }

    @Override
    public void create() throws IOException {
      // The new view is named with the localized label and starts with an empty object list.
      ObjectViewCreator<ClientServerObject> creator = new ObjectViewCreator<>(getName(), Collections.emptyList());
      ObjectTreeView view = getObjectViewManager().createObjectTreeView(creator);

      // The new view's node is selected and expanded in the tree, then fetched as a child and cast
      // to ObjectTreeViewNode so its editor opens straight after creation.
      selectAndExpandNodeFor(view);
      ObjectTreeViewNode customTreeNode = (ObjectTreeViewNode) getChildNodeFor(view);
      customTreeNode.openTreeView();
    }
  }

  private class ObjectTreeViewPasteType extends PasteType {

    /**
     * The source view is captured when the paste type is offered; the copy is built from it only
     * when paste runs.
     */
    private ObjectTreeView view;

    public ObjectTreeViewPasteType(ObjectTreeView view) {
      this.view = view;
    }

    @Override
    public Transferable paste() throws IOException {
      // The manager formats a display name for the copy from the source view, and the new view
      // takes the source's properties through copyProperties after it is created.
      String displayName = getObjectViewManager().formatDisplayNameForCopy(view);
      ObjectViewCreator<ClientServerObject> creator = new ObjectViewCreator<>(displayName, Collections.emptyList());
      ObjectTreeView newView = getObjectViewManager().createObjectTreeView(creator);

      newView.copyProperties(view);
      selectAndExpandNodeFor(newView);
      // Returning null leaves the clipboard content as it was.
      return null;
    }
  }

  private boolean isValidPaste(ObjectTreeView view) {
    // Accepts the view only when it lives on the same server as this manager, has an object group,
    // and that group does not contain this manager.
    return view.getServer() == getObjectViewManager().getServer()
            && view.getObjectGroup() != null
            && !view.getObjectGroup().has(getObjectViewManager());
  }

  @Override
  protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
    // Superclass paste types are kept, and the view paste type is appended to the same list.
    super.createPasteTypes(transferable, pasteTypes);

    try {
      ObjectTreeView view = null;

      // Only the custom tree flavor is read; any other transferable leaves view null and adds
      // nothing.
      if (transferable.isDataFlavorSupported(ObjectTreeViewNode.OBJECT_TREE_VIEW_FLAVOR)) {
        view = (ObjectTreeView) transferable.getTransferData(ObjectTreeViewNode.OBJECT_TREE_VIEW_FLAVOR);
      }

      if (view != null && isValidPaste(view)) {
        pasteTypes.add(new ObjectTreeViewPasteType(view));
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // A read failure is logged, and pasteTypes keeps whatever the superclass already added.
      logger.log(Level.WARNING, e.getLocalizedMessage(), e);
    }
  }
}
