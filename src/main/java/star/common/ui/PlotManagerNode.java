/*
 * Tree node for a plot manager that builds its context menu and lets copied plots be pasted into
 * it. createActions puts the create, open-all and bulk-apply actions first, adds copy and paste
 * after the last separator, and adds the managed-colors action only when a simulation owns the
 * manager. createPasteTypes offers a paste when the transfer carries GENERIC_PLOT_FLAVOR; the
 * paste creates a plot of the source plot's copy class in this manager.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.common.PlotManager;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.ApplyManagedColorsToPlotsAction;
import star.coremodule.actions.BulkApplyRepresentationAction;
import star.coremodule.actions.CreateObjectAction;
import star.coremodule.actions.OpenAllPlotsAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class PlotManagerNode extends CreatorManagerNode {
    private PlotManager _plotManager;

    public PlotManagerNode(PlotManager plotManager) throws IntrospectionException {
        super(plotManager);
        this._plotManager = plotManager;
        this.initializePendingCreateSupport();
    }

    @StarAction(display = "New Plot")
    public static class CreatePlotAction extends CreateObjectAction {
    }

    private boolean enablePlotStyleManagement(){
        // style management is only offered for plot managers owned by a simulation
        final RootObject obj = ApplicationManager.getSingleton().getRootObject(this.getPlotManager());
        return obj instanceof Simulation;
    }

    @Override
    protected SystemAction[] createActions() {
        // Copies the inherited actions into a mutable list so entries can be inserted at given
        // positions.
        final List<SystemAction> superActions = new ArrayList<>(Arrays.asList(super.createActions()));
        superActions.add(0, SystemAction.get(CreatePlotAction.class));
        superActions.add(1,SystemAction.get(OpenAllPlotsAction.class));
        superActions.add(2, SystemAction.get(BulkApplyRepresentationAction.class));

        // add copy and paste near bottom
        int index = superActions.lastIndexOf(null) + 1;
        // lastIndexOf(null) finds the last separator, and copy and paste go right after it. For
        // [Create, OpenAll, Bulk, A, null, B] the index is 5, so Copy lands at 5, Paste at 6, and
        // B moves to 7; with no separator the index is -1 + 1 = 0.
        superActions.add(index++, SystemAction.get(CopyAction.class));
        superActions.add(index++, SystemAction.get(PasteAction.class));


        // pretty simple way to gate whether we will use it for simulations or other.
        if(enablePlotStyleManagement()) {
            // A separator followed by the managed-colors action, placed directly after Paste.
            superActions.add(index++, null);
            superActions.add(index++, SystemAction.get(ApplyManagedColorsToPlotsAction.class));
        }

        return superActions.toArray(new SystemAction[superActions.size()]);
    }

    @Internal
    public PlotManager getPlotManager() {
        return this._plotManager;
    }


    /*
     *   Copy and paste actions
     */
    @StarField("Copy Plot")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Paste choice labelled COPY_LABEL for a copied plot; its createNew builds the new plot from
     * the source's copy class.
     */
    private class StarPlotPasteType extends RenameableTypePasteType<StarPlot> {
        public StarPlotPasteType(StarPlot data) {
            super(PlotManagerNode.this, data, COPY_LABEL);
        }

        @Override
        protected StarPlot createNew() {
            // The copy source's getClassToCopy decides what kind of plot this manager creates.
            StarPlot source = getCopySource();
            return getPlotManager().createPlot(source.getClassToCopy());
        }
    }

      @Override
      protected void createPasteTypes(Transferable t, List pasteTypes) {
          // The inherited paste types come first and the plot paste type is appended. If reading
          // the plot throws, the stack trace is printed and no plot paste type is added.
          super.createPasteTypes(t, pasteTypes);

          try {
              if (t.isDataFlavorSupported(StarPlotNode.GENERIC_PLOT_FLAVOR)) {
                  StarPlot plot = (StarPlot) t.getTransferData(StarPlotNode.GENERIC_PLOT_FLAVOR);
                  pasteTypes.add(new StarPlotPasteType(plot));
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

}
