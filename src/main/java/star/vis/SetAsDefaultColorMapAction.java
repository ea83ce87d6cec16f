/*
 * Menu action that makes a selected color map the default one. It is enabled only when exactly one
 * LookupTableNode is selected, and running it copies that node's lookup table properties into the
 * default VisSettings.
 */
package star.vis;

import java.util.Collection;
import java.util.Iterator;

import star.coremodule.actions.RootAction;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarAction;
import star.vis.ui.LookupTableNode;

@StarAction(display = "Set as Default Color Map")
public class SetAsDefaultColorMapAction extends RootAction {
    @Override
    public void setEnabled(boolean v) {
        if (v) {
            // Enable/disable based on the number of LookupTableNodes selected
            final Collection<LookupTableNode> nodes = lookupObjects(LookupTableNode.class);
            // Requests to enable with zero or several nodes selected leave the action disabled;
            // requests to disable pass straight through.
            super.setEnabled(nodes.size() == 1);
        } else {
            super.setEnabled(v);
        }
    }

    @Override
    public void performAction() {
        Collection<LookupTableNode> nodes = lookupObjects(LookupTableNode.class);
        Iterator iterator = nodes.iterator();
        // With no node selected nothing happens; otherwise only the first node is used.
        if (iterator.hasNext()) {
            LookupTableNode node = (LookupTableNode)iterator.next();
            VisSettings.getDefault().setDefaultColorMapProperty(node.getLookupTable().getProperties());
            return;
        }
    }
}
