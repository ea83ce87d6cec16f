/*
 * Opens a dialog from a data focus node, or from a predicate node beneath it, where the user picks
 * which objects the data focus applies to. The dialog's panel lists the targets offered by the
 * data focus target filter model and preselects those already pointing at this data focus. On OK,
 * each selected DataFocusTarget is given the focus. Then displayers in every scene and Y axes of
 * every XY plot that still hold this focus but were left unselected have it set to null. The panel
 * is built on the first getContent call and reused after that.
 */
package star.vis.datafocus.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.common.AxisType;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.XYPlot;
import star.common.YAxisType;
import star.coremodule.ApplicationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.DialogAction;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.OkCancelDialog;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.vis.Displayer;
import star.vis.Scene;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusTarget;

@StarAction(display = "Apply To ...")
public class ApplyDataFocusAction extends DialogAction {

    @Override
    protected BasicDialog createDialog() {
        // Walks up past any predicate nodes so that the action still finds the owning
        // DataFocusNode when it is invoked inside a focus's predicate tree. If no DataFocusNode is
        // reached, no dialog is created and null is returned.
        Node activeNode = lookupObject(Node.class);
        while (activeNode != null && activeNode instanceof DataFocusPredicateNode) {
            activeNode = activeNode.getParentNode();
        }
        if (activeNode != null && activeNode instanceof DataFocusNode) {
            return new ApplyDataFocusDialog((DataFocusNode) activeNode);
        }
        return null;
    }

    protected String iconResource() {
        return null;
    }

    @StarDialog(title = "Apply Data Focus")
    private static class ApplyDataFocusDialog extends OkCancelDialog {

        private Collection<ClientServerObject> dataFocusTargets;
        private Panel content;
        private DataFocusNode dataFocusNode;

        public ApplyDataFocusDialog(DataFocusNode dataFocusNode) {
            this.dataFocusNode = dataFocusNode;
        }

        @Override
        protected Component getContent(SimulationProcessObject simDataObj) {
            // onOk reads content directly, so it depends on getContent having been called first.
            if (content == null) {
                content = new Panel(dataFocusNode);
            }
            return content;
        }

        @Override
        public void onOk() {
            // Targets are assigned first and leftovers cleared after. The cleanup compares against
            // currentFocus by identity, so targets just assigned survive because they are in
            // selectedList.
            DataFocus currentFocus = dataFocusNode.getDataFocus();
            Collection<ClientServerObject> selectedList = content.getDataFocusTargets();
            // apply new targets
            for (ClientServerObject cso : selectedList) {
                if (cso instanceof DataFocusTarget) {
                    ((DataFocusTarget) cso).setDataFocus(currentFocus);
                }
            }
            // clean up leftovers
            Simulation sim = Simulation.getInstance(dataFocusNode.getDataFocus());
            // This sweep reaches only displayers of scenes and Y axes of XY plots. A deselected
            // target of any other kind is not cleared here.
            for (Scene scene: sim.getSceneManager().getObjects()) {
                for (Displayer disp: scene.getDisplayerManager().getObjects()) {
                    // Only objects attached to this exact DataFocus instance are cleared, and the
                    // contains check keeps those the user left selected.
                    if (disp.getDataFocus() == currentFocus && ! selectedList.contains(disp)) {
                        disp.setDataFocus(null);
                    }
                }
            }
            for (StarPlot plot: sim.getPlotManager().getObjects()) {
                if (plot instanceof XYPlot) {
                    XYPlot xyPlot = (XYPlot)plot;
                    for (AxisType axisType: xyPlot.getYAxes().getObjects()) {
                        // Only YAxisType entries carry a data focus here; other axis types in the
                        // Y axis list are skipped.
                        if (axisType instanceof YAxisType) {
                            YAxisType yAxisType = (YAxisType)axisType;
                            if (yAxisType.getDataFocus() == currentFocus && ! selectedList.contains(yAxisType)) {
                                yAxisType.setDataFocus(null);
                            }
                        }
                    }
                }
            }
        }

        private static class Panel extends JPanel {
            private ObjectSelector selector;

            public Panel(DataFocusNode dataFocusNode) {
                // Targets are resolved against the root object that owns this data focus.
                RootObject root = ApplicationManager.getSingleton().getRootObject(dataFocusNode.getDataFocus());

                ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.DataFocusTargetFilterModel).build();

                List<? extends CsoKeyProvider> available = FilterModelSupport.getAvailableForModel(descriptor).getAvailable();
                List<CsoKeyProvider> toBeSelected = new ArrayList<>();
                // Each available entry is turned into its object so its current focus can be
                // checked. Entries that do not resolve, or are not a DataFocusTarget, stay
                // unselected.
                for (CsoKeyProvider item: available) {
                    ClientServerObject cso = SelectorUtils.createObject(root, item);
                    if (cso != null && cso instanceof DataFocusTarget) {
                        DataFocusTarget target = (DataFocusTarget)cso;
                        if (target.getDataFocus() == dataFocusNode.getDataFocus()) {
                            toBeSelected.add(item);
                        }
                    }
                }

                // The preselection is placed on the descriptor before the ObjectSelector is built
                // from it, so the selector starts with the currently assigned targets selected.
                descriptor.setSelected(toBeSelected);

                selector = new ObjectSelector(descriptor);

                setLayout(new BorderLayout(0, 0));
                add(selector, BorderLayout.CENTER);
            }

            /**
             * Turns the selector's current keys back into objects under the same root, for onOk to
             * assign and to compare against.
             */
            public Collection<ClientServerObject> getDataFocusTargets() {
                return SelectorUtils.createObjects(selector.getModelDescriptor().getRootObject(),
                        selector.getSelected());
            }
        }
    }
}
