/*
 * Offers the parts a probe time history node can draw from: plane probe parts when the data is
 * surface-based and line parts when it is line-based. The parts come from the simulation's part
 * manager, scanned on each call.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.ProbeTimeHistoryImportedModelDerivedData;
import star.base.report.ui.ProbeTimeHistoryImportedModelDerivedDataNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.vis.LinePart;
import star.vis.PlaneProbePart;

public class TimeHistoryProbePartEditor extends NodeComboPropertyEditor {

    public TimeHistoryProbePartEditor() {
    }

    /**
     * Get the valid options for this method.
     */
    public Collection getOptions(Node node) {
        Vector options = new Vector();

        if ((node instanceof ProbeTimeHistoryImportedModelDerivedDataNode)) {
            ProbeTimeHistoryImportedModelDerivedDataNode pthimddn = (ProbeTimeHistoryImportedModelDerivedDataNode) node;
            ProbeTimeHistoryImportedModelDerivedData pthimdd = pthimddn.getProbeTimeHistoryImportedModelDerivedData();
            // Without a part manager, the list holds only the null choice.
            if (this.getSimulation().getPartManager() != null) {


                Iterator it = this.getSimulation().getPartManager().getObjects().iterator();
                while (it.hasNext()) {
                    Part part = (Part) it.next();

                    if ((part instanceof PlaneProbePart) && pthimdd.isSurface()) {
                        options.add(part);
                    }
                    if ((part instanceof LinePart) && pthimdd.isLine()) {
                        options.add(part);
                    }
                }
            }

            // Null is appended only inside the node check, so any other node type gets an empty
            // list.
            options.add(null);
        }

        return options;
    }
}
