/*
 * Base for actions that reorder the selected data sets within their plots. performAction groups
 * each selected DataSetNode under its nearest SpecializedPlotNode ancestor and records the data
 * set as a name-plus-series string. It then asks the subclass for a new order for each plot and
 * writes that order back. Because selection is matched by string, data sets that share a name and
 * series name are treated alike.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import star.common.graph.DataSet;
import star.common.graph.ui.DataSetNode;
import star.common.ui.SpecializedPlotNode;
import star.coremodule.StarBeanNode;

public abstract class MoveDataSetInOrderAction extends SimulationAction {

    /**
     * Caps the upward walk from a data set node at 100 nodes.
     */
    public static final int MAX_NODE_VISITS = 100;

    protected abstract List<DataSet> getUpdatedDataSeriesOrder(List<DataSet> currentOrder, HashSet<String> selected);

    public String getDataSetString(DataSet dataSet) {
        // For example, name "Line" and series "Pressure" give "Line + Pressure".
        return dataSet.getName() + " + " + dataSet.getSeriesName();
    }

    @Override
    public void performAction() {
        Collection<DataSetNode> selectedNodes = lookupObjects(DataSetNode.class);
        if (selectedNodes.isEmpty()) {
            return;
        }

        // Get a hashmap from the plot nodes to the data sets that were selected belonging to them
        Map<SpecializedPlotNode, HashSet<String>> plotMap = new HashMap<SpecializedPlotNode, HashSet<String>>();

        for(DataSetNode dsNode: selectedNodes) {
            // Each data set gets its own visited set. add returning false ends the walk if a
            // parent chain loops back on itself.
            Set<StarBeanNode> visitedNodes = new HashSet<>();

            StarBeanNode selectedNode = (StarBeanNode) dsNode;

            while(visitedNodes.size() < MAX_NODE_VISITS){
                boolean newlyAdded = visitedNodes.add(selectedNode);
                if(newlyAdded == false) {
                    break;
                }

                selectedNode = (StarBeanNode) selectedNode.getParentNode();

                if (selectedNode == null) {
                    break;
                }

                if(selectedNode instanceof SpecializedPlotNode) {
                    if(!plotMap.containsKey(selectedNode)) {
                        HashSet<String> dsList = new HashSet<>();
                        plotMap.put((SpecializedPlotNode) selectedNode, dsList);
                    }
                    // Stops at the first plot ancestor, so a data set counts only for its nearest
                    // plot.
                    plotMap.get(selectedNode).add(getDataSetString(dsNode.getDataSet()));
                    break;
                }
            }
        }

        // Each plot gets one setDataSeriesOrder call, however many of its data sets were selected.
        for(Map.Entry<SpecializedPlotNode, HashSet<String>> entry : plotMap.entrySet()) {
            List<DataSet> dataSeriesOrder = entry.getKey().getPlot().getDataSeriesOrder();
            List<DataSet> newDataSeriesOrder = getUpdatedDataSeriesOrder(dataSeriesOrder, entry.getValue());

            entry.getKey().getPlot().setDataSeriesOrder(newDataSeriesOrder);
        }

    }

}
