/*
 * Opens a modal editor for the annotations behind the selected annotation props. Each prop's
 * annotation is traced to its root object, then to that root's process node, then to the
 * annotation's node in that tree. The nodes are gathered into one outline editor panel with only a
 * Close button, centered on the main window.
 */
package star.coremodule.actions;

import java.awt.Dialog;
import java.util.Collection;
import java.util.HashSet;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;
import org.openide.windows.WindowManager;

import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.outlineeditor.StarOutlineNodeEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationProp;

@StarAction(display="Edit Annotation...")
public class EditAnnotationAction extends RootAction
{
    @StarField("Edit Annotation")
    private static final String TITLE = Localizer.getField("TITLE");

    /**
     * Execute the edit annotation action
     */
    @Override
    public void performAction()
    {
        Collection<AnnotationProp> annProps = lookupObjects(AnnotationProp.class);
        if (annProps.isEmpty()) {
            return;
        }
        // Because this is a set, two props of the same annotation give one entry whenever getNode
        // returns the same node for that annotation.
        HashSet<Node> nodes = new HashSet<Node>();
        for (AnnotationProp annProp : annProps) {
            Annotation annotation = annProp.getAnnotation();
            // Each annotation is resolved against its own root, so one selection may hold props
            // from different roots.
            RootObject root = RootObject.getInstance(annotation);
            RootProcessNode rootNode = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
            nodes.add(StarBeanNode.getNode(rootNode, annotation));
        }  // closes loop over entities

        if (nodes.isEmpty()) {
            return;
        }
        StarOutlineNodeEditorPanel customizer = new StarOutlineNodeEditorPanel(nodes.toArray(new Node[nodes.size()]));
        // The true argument makes the dialog modal, so performAction returns only after the user
        // closes it.
        DialogDescriptor d = new DialogDescriptor(customizer, TITLE, true, null);
        d.setOptions(new Object[] {BasicDialog.LBL_CLOSE});
        Dialog dlg = DialogDisplayer.getDefault().createDialog(d);
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);
    }  // closes performAction
}  // closes class
