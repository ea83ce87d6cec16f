/*
 * Saves the style of the selected data set into its root's plot style store. The data set comes
 * from the DataSetNode in the action context. The root object that owns the data set supplies the
 * PlotManager, and that manager's PlotStyleInfoManager receives the data set as a one-element
 * list.
 */
package star.coremodule.actions;

import java.util.Collections;

import star.common.PlotManager;
import star.common.RootObject;
import star.common.graph.DataSet;
import star.common.graph.PlotStyleInfoManager;
import star.common.graph.ui.DataSetNode;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarAction;

@StarAction(display = "Save Color to Plot Colors")
public class SavePlotStyleAction extends ActiveRootAction
{
    private DataSet getEnclosingDataSet(){
        DataSetNode node = lookupObject(DataSetNode.class);
        if (node != null) {
            return node.getDataSet();
        }
        return null;
    }

    private PlotStyleInfoManager getPlotStyleInfoManager(){
        // The data set is looked up again here and used to resolve its owning root object.
        RootObject root = ApplicationManager.getSingleton().getRootObject(getEnclosingDataSet());
        PlotManager plotMgr = root.has(PlotManager.class);
        if(plotMgr != null){
            return plotMgr.getPlotStyleInfoManager();
        }
        return null;
    }

    public void performAction()
    {
        DataSet set = getEnclosingDataSet();
        PlotStyleInfoManager mgr = getPlotStyleInfoManager();
        // Nothing is saved when no DataSetNode is selected or when the root has no PlotManager.
        if(set != null && mgr != null){
            mgr.savePlotStyleInfos(Collections.singletonList(set));
        }
    }
}
