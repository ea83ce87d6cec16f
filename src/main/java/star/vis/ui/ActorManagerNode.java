/*
 * Presents an ActorManager as a tree node whose customizer edits the manager's parts input and
 * whose clipboard support links objects into the manager's displayer. On OK, the customizer
 * listener reads the edited query and hands it to the manager on a background worker. Copy adds
 * the manager under ACTORMANAGER_FLAVOR. Paste checks the transferable flavor by flavor and offers
 * one paste type for each accepted object, and each paste type checks the simulation again before
 * adding parts to the displayer. Child lookup first matches actor nodes by their part, then falls
 * back to the inherited search.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingWorker;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.Boundary;
import star.common.CellSet;
import star.common.DynamicQuerySelectorInput;
import star.common.FeatureCurve;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.Segment;
import star.common.SimulationObject;
import star.common.ui.BoundaryNode;
import star.common.ui.CellSetNode;
import star.common.ui.DynamicQueryEditor;
import star.common.ui.FeatureCurveNode;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartNode;
import star.common.ui.RegionNode;
import star.common.ui.SegmentNode;
import star.coremodule.CustomizerListener;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.HidePartsAction;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.RestoreHiddenSourceAction;
import star.coremodule.actions.RestoreHiddenSourcesAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Actor;
import star.vis.ActorManager;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.PartGroupProvider;

/**
 * The visualization node of an actor manager
 */
public class ActorManagerNode extends StarBeanNode implements PartGroupProvider, DisplayerProvider
{
    // Local references
    private ActorManager _actorManager;
    /**
     * Replaced each time getCustomizer builds an editor; the listener reads the value from the
     * most recent one and ignores events while this is still null.
     */
    private DynamicQueryEditor _dynamicQueryEditor;
    /**
     * Created on first request and then reused, so every caller gets the same listener instance.
     */
    private CustomizerListenerImpl _listener;

    /**
     * Constructs the node for the given actor manager
     * @param actorManager the actorManager to be represented
     * @throws java.beans.IntrospectionException 
     */
    public ActorManagerNode(ActorManager actorManager) throws IntrospectionException
    {
        super(actorManager, actorManager);
        _actorManager = actorManager;
    }

    /**
     * @return the customizer as the preferred action
     */
    @Override
    public Action getPreferredAction()
    {
        // The preferred action is the same customize action that heads the context menu list.
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    @Override
    protected SystemAction[] createActions()
    {
        // Null entries act as menu separators between the customize action, the clipboard and
        // refresh actions, and the hide and restore actions.
        return new SystemAction[]
                {
                    SystemAction.get(SimulationCustomizeAction.class),
                    null,
                    SystemAction.get(CopyAction.class),
                    SystemAction.get(PasteAction.class),
                    SystemAction.get(RefreshAction.class),
                    null,
                    SystemAction.get(HidePartsAction.class),
                    SystemAction.get(RestoreHiddenSourceAction.class),
                    SystemAction.get(RestoreHiddenSourcesAction.class)
                };
    }

    /**
     * @return the ActorManager that this actorManagerNode references.
     */
    public ActorManager getActorManager()
    {
        return _actorManager;
    }

    @Override
    public Displayer getDisplayer()
    {
        return getActorManager().getDisplayer();
    }

    @Override
    public PartGroup getPartGroup()
    {
        // The paste checks use this group's isValid to decide whether a copied object may be
        // linked.
        return getDisplayer().getInputParts();
    }

    @Override
    public Component getCustomizer()
    {
        DynamicQuerySelectorInput input = getActorManager().getPartsInput();
        // A new editor is built on every call from the current parts input, and it is passed
        // whether that input has a query.
        _dynamicQueryEditor = new DynamicQueryEditor(input, input.hasQuery());
        return _dynamicQueryEditor;
    }

    @Override
    public boolean hasCustomizer()
    {
        // Always true, which agrees with getCustomizer: it never returns null.
        return true;
    }

    @Override
    public CustomizerListener getCustomizerListener()
    {
        if (_listener == null) {
            _listener = new CustomizerListenerImpl();
        }
        return _listener;
    }

    private class CustomizerListenerImpl implements CustomizerListener
    {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            if (_dynamicQueryEditor != null) {
                final Object source = evt.getSource();

                // Only an event whose source equals the OK label starts an update; any other
                // source has no effect.
                if (BasicDialog.LBL_OK.equals(source)) {
                    // The value is read from the editor on the event thread, and only the
                    // setPartsInput call runs on the worker thread. An exception from
                    // setPartsInput is reported when the worker finishes.
                    final DynamicQuerySelectorInput value = _dynamicQueryEditor.getValueAsDynamicSelectorInput();

                    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
                    {

                        @Override
                        public Object doInBackground()
                        {
                            // The worker exists only to run this call off the event thread; its
                            // null result is not used.
                            getActorManager().setPartsInput(value);
                            return null;
                        }

                        @Override
                        protected void done()
                        {
                            // get() rethrows a failure from doInBackground wrapped in an
                            // ExecutionException, which is then passed to the error manager on the
                            // event thread.
                            try {
                                get();
                            } catch (Exception e) {
                                NeoErrorManager.getSingleton().notify(e);
                            }
                        }
                    };
                    // execute returns at once, so the listener does not wait for the parts input
                    // to be set.
                    worker.execute();
                }
            }
        }

        /**
         * No cleanup runs here; _dynamicQueryEditor keeps the last editor until the next
         * getCustomizer call.
         */
        @Override
        public void editorClosed(WindowEvent evt)
        {
        }
    }
    
    @StarField("Actor Manager")
    private static final String ACTOR_MANAGER = Localizer.getField("ACTOR_MANAGER");

    /*
     * Flavour indicating an ActorManager
     */
    public final static DataFlavor ACTORMANAGER_FLAVOR = new DataFlavor(ActorManager.class, ACTOR_MANAGER);

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        // Starts from the base class transferable so the flavors it already offers stay available,
        // then adds the actor manager flavor.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(ACTORMANAGER_FLAVOR)
        {

            @Override
            protected Object getData()
            {
                // Hands out the live manager reference, not a snapshot of its parts.
                return _actorManager;
            }
        });
        return et;
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // The base paste types come first; the checks below only add to the list.
        super.createPasteTypes(t, l);

        // have a look if we can handle given transferable
        try {
            // Each flavor is checked on its own, so a transferable with several flavors can yield
            // several paste types. An object is accepted only when it is non-null, belongs to this
            // node's simulation and passes the part group's isValid test.
            if (t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
                Part ds = (Part) t.getTransferData(PartNode.PART_FLAVOR);
                if (ds != null && ds.getSimulation() == getSimulation() && getPartGroup().isValid(ds)) {
                    l.add(new PartPasteType(ds));
                }
            }
            if (t.isDataFlavorSupported(PartCollectorNode.COLLECTOR_FLAVOR)) {
                PartGroup dsg = (PartGroup) t.getTransferData(PartCollectorNode.COLLECTOR_FLAVOR);
                // A group is validated through its whole object collection rather than as one
                // object.
                if (dsg != null && dsg.getSimulation() == getSimulation() && getPartGroup().isValid(dsg.getObjects())) {
                    l.add(new PartCollectorPasteType(dsg));
                }
            }
            if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
                Boundary bnd = (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
                if (bnd != null && bnd.getSimulation() == getSimulation() && getPartGroup().isValid(bnd)) {
                    l.add(new PartPasteType(bnd));
                }
            }
            if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR)) {
                Region reg = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
                if (reg != null && reg.getSimulation() == getSimulation() && getPartGroup().isValid(reg)) {
                    l.add(new PartPasteType(reg));
                }
            }
            if (t.isDataFlavorSupported(FeatureCurveNode.FEATURE_CURVE_FLAVOR)) {
                FeatureCurve fc = (FeatureCurve) t.getTransferData(FeatureCurveNode.FEATURE_CURVE_FLAVOR);
                if (fc != null && fc.getSimulation() == getSimulation() && getPartGroup().isValid(fc)) {
                    l.add(new PartPasteType(fc));
                }
            }
            // Cell sets pass the same checks but get their own paste type and label.
            if (t.isDataFlavorSupported(CellSetNode.CELLSET_FLAVOR)) {
                CellSet cs = (CellSet) t.getTransferData(CellSetNode.CELLSET_FLAVOR);
                if (cs != null && cs.getSimulation() == getSimulation() && getPartGroup().isValid(cs)) {
                    l.add(new CellSetPasteType(cs));
                }
            }
            // A copied actor manager is checked only for a matching simulation; there is no
            // isValid test against this part group.
            if (t.isDataFlavorSupported(ACTORMANAGER_FLAVOR)) {
                ActorManager cs = (ActorManager) t.getTransferData(ACTORMANAGER_FLAVOR);
                if (cs != null && cs.getSimulation() == getSimulation()) {
                    l.add(new ActorManagerPasteType(cs));
                }
            }
            if (t.isDataFlavorSupported(SegmentNode.SEGMENT_FLAVOR)) {
                Segment seg = (Segment) t.getTransferData(SegmentNode.SEGMENT_FLAVOR);
                if (seg != null && seg.getSimulation() == getSimulation() && getPartGroup().isValid(seg)) {
                    l.add(new PartPasteType(seg));
                }
            }
        } catch (Exception e) {
            // A failure while reading transfer data is reported and skips the remaining flavor
            // checks; paste types added before it stay in the list.
            NeoErrorManager.getSingleton().notify(e);
        }
    }
    
    @StarField("Link Part")
    private static final String LINK_PART = Localizer.getField("LINK_PART");
    
    @StarField("Simulations must match")
    private static final String SIMS_MUST_MATCH = Localizer.getField("SIMS_MUST_MATCH");

    /**
     * Used for single parts, boundaries, regions, feature curves and segments, all held as
     * SimulationObject.
     */
    private class PartPasteType extends PasteType
    {

        private SimulationObject _pasteNode;

        public PartPasteType(SimulationObject pasteNode)
        {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return LINK_PART;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // The simulation is compared again at paste time even though createPasteTypes already
            // checked it; a mismatch throws with the localized message.
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException(SIMS_MUST_MATCH);
            } else {
                // Links the single object into the displayer; returning null leaves nothing new on
                // the clipboard.
                getDisplayer().addPartTask(_pasteNode);
                return null;
            }
        }
    }
    
    @StarField("Link CellSet")
    private static final String LINK_CELLSET = Localizer.getField("LINK_CELLSET");

    private class CellSetPasteType extends PasteType
    {

        private CellSet _pasteNode;

        public CellSetPasteType(CellSet pasteNode)
        {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return LINK_CELLSET;
        }

        @Override
        public Transferable paste() throws IOException
        {
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException(SIMS_MUST_MATCH);
            } else {
                getDisplayer().addPartTask(_pasteNode);
                return null;
            }
        }
    }
    
    @StarField("Link Parts")
    private static final String LINK_PARTS = Localizer.getField("LINK_PARTS");

    private class PartCollectorPasteType extends PasteType
    {

        private PartGroup _pasteNode;

        public PartCollectorPasteType(PartGroup pasteNode)
        {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return LINK_PARTS;
        }

        @Override
        public Transferable paste() throws IOException
        {
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException(SIMS_MUST_MATCH);
            } else {
                // Adds every object of the copied group in one addPartsTask call.
                getDisplayer().addPartsTask(_pasteNode.getObjects());
                return null;
            }
        }
    }
    
    /**
     * Looks first among the actor nodes for the node of the given object
     * @param cso the child object
     * @return the child node or null
     */
    @Override
    public StarBeanNode getChildNodeSpecific(ClientServerObject cso)
    {
        // When no child nodes are available, only the inherited lookup runs.
        StarChildren children = getChildrenNodes();
        if (children != null) {
            for (Node node : children.getNodes()) {
                if (node instanceof ActorNode) {
                    ActorNode actorNode = (ActorNode) node;
                    Actor actor = actorNode.getActor();
                    // Matches on the actor's part, so a part resolves to the first actor node that
                    // shows it.
                    if (cso.equals(actor.getPart())) {
                        return actorNode;
                    }
                }
            }
        }
        return super.getChildNodeSpecific(cso);
    }
    
    @StarField("Link Actor Manager")
    private static final String LINK_ACTOR_MANAGER = Localizer.getField("LINK_ACTOR_MANAGER");

    private class ActorManagerPasteType extends PasteType
    {

        private ActorManager _pasteNode;

        public ActorManagerPasteType(ActorManager pasteNode)
        {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return LINK_ACTOR_MANAGER;
        }

        @Override
        public Transferable paste() throws IOException
        {
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException(SIMS_MUST_MATCH);
            } else {
                // Both the visible and the hidden parts of the copied manager go to addPartsTask
                // in one call.
                getDisplayer().addPartsTask(_pasteNode.getVisibleParts(), _pasteNode.getHiddenParts());
                return null;
            }
        }
    }
}
