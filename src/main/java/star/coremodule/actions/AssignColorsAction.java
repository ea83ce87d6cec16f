/*
 * After a Yes in a confirmation dialog, reapplies the current color assignment settings to the
 * plots behind the selected objects. The selection is first gathered into a map keyed by plot. A
 * plot selected directly, or through its ChartStyleAssignment, is put with a null value. Data sets
 * selected directly or through a DataSetManager are collected into a list under their owning plot.
 * Each plot then gets one assignStyleSettings call with its list or null.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JOptionPane;

import star.common.StarPlot;
import star.common.graph.ChartStyleAssignment;
import star.common.graph.DataSet;
import star.locale.annotation.StarAction;
import star.vis.DataSetManager;

@StarAction(display="Assign Colors", hint="Applies current Color Assignment Settings to the selected item.")
public class AssignColorsAction extends ActiveRootAction {

    @Override
    public boolean isEnabled(){
        return super.isEnabled();
    }

    private void appendEnclosingPlotsFromPlotNodes(Map<StarPlot, ArrayList<DataSet>> plotsToDataSets) {
        this.lookupObjects(
                StarPlot.class
        ).stream().filter(
                Objects::nonNull
        ).forEach(
                (plot) -> plotsToDataSets.putIfAbsent(plot, null)
        );
    }

    /**
     * The assignment's parent is cast to StarPlot, and assignments with no parent are dropped
     * before the put.
     */
    private void appendEnclosingPlotsFromCSANodes(Map<StarPlot, ArrayList<DataSet>> plotsToDataSets) {
        this.lookupObjects(
                ChartStyleAssignment.class
        ).stream().map((ChartStyleAssignment chartStyle) -> {
            return (StarPlot) chartStyle.getParent();
        }).filter(
                Objects::nonNull
        ).forEach(
                (plot) -> plotsToDataSets.putIfAbsent(plot, null)
        );
    }

    /**
     * Each data set of a selected manager counts as selected, grouped under the plot that owns it.
     */
    private void appendEnclosingPlotsFromDataSetManagers(Map<StarPlot, ArrayList<DataSet>> plotsToDataSets) {
        this.lookupObjects(
                DataSetManager.class
        ).stream().filter(
                Objects::nonNull
        ).flatMap((mgr) -> {
            return mgr.getDataSets().stream();
        }).forEach(
                (ds) -> appendDataSetToPlotKey(ds, plotsToDataSets)
        );
    }

    private void appendEnclosingPlotsFromDataSets(Map<StarPlot, ArrayList<DataSet>> plotsToDataSets) {
        this.lookupObjects(
                DataSet.class
        ).stream().filter(
                Objects::nonNull
        ).forEach(
                (ds) -> appendDataSetToPlotKey(ds, plotsToDataSets)
        );
    }

    /**
     * Data sets without a plot are skipped; the list is created at the first data set of a plot,
     * and the contains check keeps a data set selected both directly and through its manager from
     * being listed twice.
     */
    private static void appendDataSetToPlotKey(DataSet ds, Map<StarPlot, ArrayList<DataSet>> map) {
        StarPlot enclosedPlot = ds.getPlot();
        if (enclosedPlot == null) {
            return;
        }
        map.putIfAbsent(enclosedPlot, new ArrayList<>());
        ArrayList<DataSet> arr = map.get(enclosedPlot);
        if (!arr.contains(ds)) {
            arr.add(ds);
        }
    }

    //maps each selected plot to the data sets to recolor; a plot selected as a whole maps to null.
    private Map<StarPlot, ArrayList<DataSet>> getEnclosingPlotsAndTargetDataSets() {
        Map<StarPlot, ArrayList<DataSet>> plotsAndTargetDataSets = new HashMap<>();
        appendEnclosingPlotsFromPlotNodes(plotsAndTargetDataSets);
        appendEnclosingPlotsFromCSANodes(plotsAndTargetDataSets);
        appendEnclosingPlotsFromDataSetManagers(plotsAndTargetDataSets);
        appendEnclosingPlotsFromDataSets(plotsAndTargetDataSets);
        return plotsAndTargetDataSets;
    }

    @Override
    public void performAction() {
        // With a null parent component Swing places the dialog on a default frame; any answer
        // other than Yes, including closing the dialog, leaves every plot unchanged.
        int result = JOptionPane.showConfirmDialog(
            null,
            "This will apply current Color Assignment settings to the selected item(s).\n"
                + "This may result in Color Changes. Proceed?",
            "Assign Colors",
            JOptionPane.YES_NO_OPTION
        );
        if (result == JOptionPane.YES_OPTION) {
            this.getEnclosingPlotsAndTargetDataSets().forEach((StarPlot plot, ArrayList<DataSet> dataSets) -> {
                plot.assignStyleSettings(dataSets);
            });
        }

    }
}
