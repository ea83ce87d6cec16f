/*
 * Deprecated action that asks each XY plot node in the current lookup, in lookup order, to
 * activate itself and refresh.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.ui.XYPlotNode;
import star.locale.annotation.StarAction;

@Deprecated
@StarAction(display = "Refresh")
public class RefreshAnalysisPlotAction extends ActiveSimulationAction {

    protected boolean surviveFocusChange() {
        return false;
    }

    @Override public void performAction() {
        Collection c = lookupObjects(XYPlotNode.class);
        for (Iterator it = c.iterator(); it.hasNext();) {
            XYPlotNode xypn = (XYPlotNode) it.next();
            xypn.activateSelfAndRefresh();
        }
    }
}
