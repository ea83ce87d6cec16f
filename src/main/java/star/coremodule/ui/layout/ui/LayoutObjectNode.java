/*
 * Explorer node for one layout object. It borrows its display name, icon and opened icon from the
 * explorer node of the scene or plot that the object holds, and uses the inherited look when it
 * holds none. A weakly registered listener refires name, description and icon changes on any
 * property change, so the node refreshes when a different scene or plot is set. Copying puts the
 * layout object on the clipboard under its own flavor. Pasting a scene, plot or layout object
 * replaces the held object, provided the new object belongs to the same simulation.
 */
package star.coremodule.ui.layout.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.NamedObjectNode;
import star.common.RootObject;
import star.common.StarPlot;
import star.coremodule.ApplicationManager;
import star.coremodule.ui.layout.LayoutObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Represents a LayoutObject node.  For display purposes, the underlying
 * ClientServerObject (Scene/Plot) supplies most of the display properties
 * (icon, display name, etc).
 */
public class LayoutObjectNode extends NamedObjectNode {

    private static final Logger logger = Logger.getLogger(LayoutObjectNode.class.getName());
    /**
     * Kept in a field because the layout object only holds a weak wrapper; without this strong
     * reference the listener could be garbage collected and updates would stop.
     */
    private SimObjChangeListener simObjChangeListener = new SimObjChangeListener();

    public LayoutObjectNode(LayoutObject obj) throws IntrospectionException {
        super(obj);
        // The weak wrapper lets this node be garbage collected without first unregistering from
        // the layout object.
        obj.addPropertyChangeListener(
                WeakListeners.propertyChange(simObjChangeListener, obj));
    }

    public LayoutObject getLayoutObject() {
        return (LayoutObject) getBean();
    }

    private Node getSimulationObjectNode() {
        // This goes through the deprecated getSimulationObject, so a held object that is not a
        // SimulationObject yields null here, and the node then falls back to its own name and
        // icon.
        if (getLayoutObject().getSimulationObject() != null) {
            return getSimulationProcessNode().getSimulationView().lookupNode(getLayoutObject().getSimulationObject());
        }

        return null;
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[]{
                    SystemAction.get(CopyAction.class),
                    SystemAction.get(PasteAction.class),
                    SystemAction.get(DeleteLayoutObjectAction.class)
                };
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public Node.PropertySet[] getPropertySets() {
        return new Node.PropertySet[0];
    }

    @Override
    public String getDisplayName() {
        // Example: a node named Tab 1 holding a scene whose node shows Scene 2 displays Tab 1
        // [Scene 2]; with no scene or plot it displays Tab 1 [].
        String simobj_node_name = "";
        Node n = getSimulationObjectNode();

        if (n != null) {
            simobj_node_name = n.getDisplayName();
        }

        return super.getDisplayName() + " [" + simobj_node_name + "]";
    }

    @Override
    public String getShortDescription() {
        return getDisplayName();
    }

    @Override
    protected Image getUndecoratedIcon(int type) {
        Node n = getSimulationObjectNode();
        if (n != null) {
            return n.getIcon(type);
        }
        return super.getUndecoratedIcon(type);
    }

    @Override
    protected Image applyIconDecoration(Image icon) {
        // Decorations are added only to the fallback icon; an icon borrowed from the scene or plot
        // node is returned unchanged.
        if (getSimulationObjectNode() == null) {
            return super.applyIconDecoration(icon);
        } else {
            return icon;
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        Node n = getSimulationObjectNode();
        if (n != null) {
            return n.getOpenedIcon(type);
        }
        return super.getOpenedIcon(type);
    }

    private class SimObjChangeListener implements PropertyChangeListener {

        /**
         * The property name of the event is not checked, so any change on the layout object
         * triggers all four refreshes.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            fireDisplayNameChange(null, null);
            fireShortDescriptionChange(null, null);
            fireIconChange();
            fireOpenedIconChange();
        }
    }
    @StarField("Paste Scene or Plot")
    private static final String COPY_LABEL = 
            Localizer.getField("COPY_LABEL");

    /**
     * Each paste type compares the root object of the pasted object with this node's simulation
     * and ignores objects from another simulation without an error; it also skips the set call
     * when that object is already held.
     */
    private class ScenePasteType extends PasteType {

        private Scene scene;

        public ScenePasteType(Scene pasteObj) {
            scene = pasteObj;
        }

        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            // The root is looked up through RootObject.getInstance here, while the plot and
            // layout-object paste types use ApplicationManager.
            if (RootObject.getInstance(scene) == getSimulation()) {
                if (!Objects.equals(getLayoutObject().getClientServerObject(), scene)) {
                    getLayoutObject().setClientServerObject(scene);
                }
            }
            // Returning null leaves the clipboard contents unchanged after the paste.
            return null;
        }
    }

    private class PlotPasteType extends PasteType {

        private StarPlot plot;

        public PlotPasteType(StarPlot pasteObj) {
            plot = pasteObj;
        }

        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            if (ApplicationManager.getSingleton().getRootObject(plot) == getSimulation()) {
                if (!Objects.equals(getLayoutObject().getClientServerObject(), plot)) {
                    getLayoutObject().setClientServerObject(plot);
                }
            }
            return null;
        }
    }

    private class LayoutObjectPasteType extends PasteType {

        private LayoutObject lo;

        public LayoutObjectPasteType(LayoutObject pasteObj) {
            lo = pasteObj;
        }

        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            ClientServerObject newCSO = lo.getClientServerObject();
            // A layout object holding nothing is accepted whatever its source, and pasting it
            // clears this node's held object.
            if (newCSO == null
                    || ApplicationManager.getSingleton().getRootObject(newCSO) == getSimulation()) {
                if (!Objects.equals(getLayoutObject().getClientServerObject(), newCSO)) {
                    getLayoutObject().setClientServerObject(newCSO);
                }
            }
            return null;
        }
    }
    /**
     * These flavors match on Java class, and clipboardCopy and createPasteTypes share them, so a
     * layout object copied from one node can be pasted onto another.
     */
    public static DataFlavor sceneFlavor = new DataFlavor(Scene.class, "Scene");
    public static DataFlavor plotFlavor = new DataFlavor(StarPlot.class, "StarPlot");
    public static DataFlavor layoutObjectFlavor = new DataFlavor(LayoutObject.class, "LayoutObject");

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // The three checks are independent, so a transferable offering several flavors adds one
        // paste type for each.
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(sceneFlavor)) {
                Scene o = (Scene) t.getTransferData(sceneFlavor);
                l.add(new ScenePasteType(o));
            }
            if (t.isDataFlavorSupported(plotFlavor)) {
                StarPlot o = (StarPlot) t.getTransferData(plotFlavor);
                l.add(new PlotPasteType(o));
            }
            if (t.isDataFlavorSupported(layoutObjectFlavor)) {
                LayoutObject o = (LayoutObject) t.getTransferData(layoutObjectFlavor);
                l.add(new LayoutObjectPasteType(o));
            }

        } catch (Exception e) {
            // A failure while reading transfer data is logged and stops the remaining checks, but
            // any paste types already added stay in the list.
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    "Unable to paste object: " + e.getMessage(), e);
        }
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Wraps the inherited clipboard contents and adds the layout object flavor, which
        // LayoutObjectPasteType reads when it is pasted onto another layout object node.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        et.put(new ExTransferable.Single(layoutObjectFlavor) {

            protected Object getData() {
                return getLayoutObject();
            }
        });

        return et;
    }
}
