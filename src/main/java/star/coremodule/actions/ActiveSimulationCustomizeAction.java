/*
 * Opens the customizer of the selected StarBeanNode in a dialog whose button events go to the
 * node's customizer listener.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.util.Collection;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display = "&Edit...")
public class ActiveSimulationCustomizeAction extends ActiveSimulationAction {

    public ActiveSimulationCustomizeAction() {
    }

    public void performAction() {
        Collection objs = lookupObjects(StarBeanNode.class);
        // Nothing selected means nothing is shown.
        if (objs.size() == 0) {
            return;
        }
        // With several nodes selected, only the first one in lookup order is edited.
        StarBeanNode activeNode = (StarBeanNode) objs.iterator().next();
        Component customizer = activeNode.getCustomizer();

        if (customizer != null) {
            // The third argument is false, so the dialog is non-modal; a node without a customizer
            // shows nothing.
            DialogDescriptor descriptor = new DialogDescriptor(customizer,
                                                               CUSTOMIZER_DIALOG,
                                                               false,
                                                               activeNode.getCustomizerListener());
            DialogDisplayer.getDefault().notify(descriptor);
        }
    }
}
