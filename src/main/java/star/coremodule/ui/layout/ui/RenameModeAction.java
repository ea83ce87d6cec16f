/*
 * Renames a single selected mode. It first tries an in-place edit in the tree that opened the
 * popup menu, and falls back to an input dialog whose result is set directly on the mode object.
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
import star.coremodule.ui.layout.Mode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Rename...")
public class RenameModeAction extends ActiveSimulationAction {

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(RenameModeAction.class);
    }

    /**
     * Enabled only when enabling is requested and exactly one mode is selected; zero or several
     * modes, or a request to disable, all end in super.setEnabled(false).
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            Collection<Mode> c = this.lookupObjects(Mode.class);
            if (c.size() == 1) {
                super.setEnabled(true);
                return;
            }
        }
        super.setEnabled(false);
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
        // Same menu-to-tree walk as the layout rename: a wrong component type or an empty viewport
        // throws, and any exception leads to the dialog.
        try {
            // Attempt to rename in-place
            JMenuItem source         = (JMenuItem)ev.getSource();
            JPopupMenu menu          = (JPopupMenu)source.getParent();
            JScrollPane scrollPane   = (JScrollPane)menu.getInvoker();
            JTree tree               = (JTree)(scrollPane.getViewport().getComponents()[0]);
            TreePath path            = tree.getSelectionPath();
            tree.startEditingAtPath(path);
            tree.stopEditing();
            tree.startEditingAtPath(path);
        } catch (Exception ex) {
            // Otherwise, drop to the input dialog
            renameWithDialog();
        }
    }

    /**
     * The dialog text starts from getPresentationName, while the confirmed input is passed to
     * setName.
     */
    private void renameWithDialog() {
        Mode mode = lookupObject(Mode.class);

        String name = mode.getPresentationName();

        NotifyDescriptor.InputLine dlg =
            new NotifyDescriptor.InputLine(NEW_NAME,
                                           RENAME);
        dlg.setInputText(name);

        if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
            try {
                // Only IllegalArgumentException from setName is caught and shown through the error
                // manager; any other exception propagates out of the action.
                mode.setName(dlg.getInputText());
            } catch (IllegalArgumentException e) {
                ErrorManager em = ErrorManager.getDefault();
                em.notify(e);
            }
        }
    }

}
