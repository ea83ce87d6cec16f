/*
 * Renames a single selected layout. It first tries to start an edit on the selected row of the
 * tree whose popup menu fired the action. If that chain of components cannot be followed, it falls
 * back to an input dialog and applies the result to the layout's view node. setEnabled limits the
 * action to exactly one selected layout whose name is not "default".
 */
package star.coremodule.ui.layout.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;

import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.layout.Layout;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Rename...")
public class RenameLayoutAction extends ActiveSimulationAction {

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(RenameLayoutAction.class);
    }

    /**
     * Only a request to enable is checked against the selection; a request to disable is passed
     * through unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection<Layout> c = this.lookupObjects(Layout.class);
            // Disable unless exactly one layout is selected and it is not the default
            if (c.size() != 1 ||
                    "default".equals(c.iterator().next().getName())) {
              super.setEnabled(false);
              return;
            }
            super.setEnabled(true);
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @StarField("&New Name:")
    private static final String NEW_NAME = Localizer.getField("NEW_NAME");

    @StarField("Rename")
    private static final String RENAME = Localizer.getField("RENAME");

    public void performAction() {}

    /**
     * Starts an in-place rename in the tree, or falls back to an input dialog.
     * @param ev     The action event this method is responding to.
     */
    public void actionPerformed(ActionEvent ev) {
        // Each cast walks one step back from the clicked item: the menu item, its popup menu, the
        // scroll pane that invoked the menu, then the first component of that pane's viewport. If
        // any step has another type or the viewport is empty, the exception sends control to the
        // dialog instead.
        try {
            // Attempt to rename in-place
            JMenuItem source         = (JMenuItem)ev.getSource();
            JPopupMenu menu          = (JPopupMenu)source.getParent();
            JScrollPane scrollPane   = (JScrollPane)menu.getInvoker();
            JTree tree               = (JTree)(scrollPane.getViewport().getComponents()[0]);
            TreePath path            = tree.getSelectionPath();
            // Editing is started at the selected path, stopped, then started again at the same
            // path, so the tree finishes in edit mode on that row.
            tree.startEditingAtPath(path);
            tree.stopEditing();
            tree.startEditingAtPath(path);
        } catch (Exception ex) {
            // Otherwise, drop to the input dialog
            renameWithDialog();
        }
    }

    /**
     * The dialog is pre-filled with the current layout name; on Cancel or close nothing changes.
     */
    private void renameWithDialog() {
        Layout layout = lookupObject(Layout.class);

        String name = layout.getName();

        NotifyDescriptor.InputLine dlg =
            new NotifyDescriptor.InputLine(NEW_NAME,
                                           RENAME);
        dlg.setInputText(name);

        if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
            try {
                // convert the modelObject to the appropriate view node
                LayoutNode ln = (LayoutNode)getSimulationProcessObject().getSimulationProcessNode()
                    .getSimulationView().lookupNode(layout);

                ln.setName(dlg.getInputText());
            } catch (Exception e) {
                // A failed node lookup, cast or rename is reported through the platform error
                // manager instead of leaving the action as an exception.
                ErrorManager em = ErrorManager.getDefault();
                em.notify(e);
            }
        }
    }

}
