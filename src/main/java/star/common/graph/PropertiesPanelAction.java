/*
 * Adds a context menu to a Graph2D chart that offers the actions of the chart's plot node. The
 * constructor registers a mouse listener. On a popup trigger, the listener resolves the plot to
 * its node and selects that node in its view. It then shows the node's actions, minus open
 * actions, under a bold title.
 */
package star.common.graph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.openide.actions.OpenAction;
import org.openide.nodes.Node;
import org.openide.nodes.NodeOp;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Defines the action for accessing the property panel -
 * STAR
 */

public class PropertiesPanelAction {
    /**
     * The %1$s placeholder receives the plot node's display name, and the HTML wrapper makes the
     * JLabel render it in bold.
     */
    @StarField("<html><b>%1$s</b></html>")
    private static final String LABEL_FORM = Localizer.getField("LABEL_FORM");

    /**
     * Set once by the constructor; it must not be null, because the constructor registers the
     * listener on it straight away.
     */
    private Graph2D chart = null;

    public PropertiesPanelAction(Graph2D _chart) {
        chart = _chart;

        ChartPopupListener chartPopupListener = new ChartPopupListener();
        chart.addMouseListener(chartPopupListener);
    }

    /**
     * Both press and release are routed to one check, because isPopupTrigger is true on press on
     * some platforms and on release on others.
     */
    class ChartPopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }


        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }


        private void maybeShowPopup(MouseEvent e) {

            if (e.isPopupTrigger()) {
                RootObject root = ApplicationManager.getSingleton().
                        getRootObject(chart.getPlot());
                RootProcessNode node =
                        RootProcessNodeManager.getSingleton().
                        getRootProcessNode(root);
                Node pn = StarBeanNode.getNode(node, chart.getPlot());
                Action[] acts = NodeOp.findActions(new Node[] {pn
                });
                // Activating the view and selecting the plot node before the menu is built lets
                // context-aware actions resolve against this view's lookup with the plot as the
                // current node.
                Lookup lkp = node.getRootObjectView().getLookup();
                node.getRootObjectView().requestActive();
                node.getRootObjectView().selectNode(pn);
                List<Action> filteredActions =
                        new ArrayList<Action>(acts.length);
                // Drops every OpenAction instance and keeps the remaining actions in their
                // original order.
                for (Action action : acts) {
                    if (!(action instanceof OpenAction)) {
                        filteredActions.add(action);
                    }
                }
                acts = filteredActions.toArray(new Action[filteredActions.size()
                        ]);
                JPopupMenu m = Utilities.actionsToPopup(acts, lkp);

                m.add(new JSeparator());
                String txt = pn.getDisplayName();
                JLabel lab = new JLabel(String.format(LABEL_FORM, txt));

                // Both inserts go to index 0, so the label inserted second ends up on top. The
                // final layout is label, separator, actions, then the trailing separator.
                m.insert(new JSeparator(), 0);
                m.insert(lab, 0);

                m.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
