/*
 * Tree node for a composite part whose child-part manager holds other geometry parts. getActions
 * builds the context menu afresh on each call from the part's assembly info. Null entries act as
 * group separators, several actions appear only when the assembly has member types, and each
 * candidate may be dropped by a reflective isAvailable check. For paste support, createPasteTypes
 * screens the transferred geometry parts with isPartValidForPasting. It offers a single paste type
 * that either moves the parts under this part or copies them into its child-part manager.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.Instantiator;
import star.base.neo.NeoErrorManager;
import star.common.CompositePart;
import star.common.CompositePartManager;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.actions.DeleteEmptyPartsAction;
import star.common.actions.GOProxySelectParentAction;
import star.coremodule.actions.AssignPartsToRegionsAction;
import star.coremodule.actions.CombineCompositePartsAction;
import star.coremodule.actions.CompositePartAssemblyAction;
import star.coremodule.actions.CompositePartsAction;
import star.coremodule.actions.DuplicatePartsAction;
import star.coremodule.actions.EditTagsOnPartAssemblyAction;
import star.coremodule.actions.ExplodeCompositePartAction;
import star.coremodule.actions.ExportPartToPLMXMLAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.PartsHideAction;
import star.coremodule.actions.PartsShowAction;
import star.coremodule.actions.PartsShowOnlyAction;
import star.coremodule.actions.RecursivelyRefreshAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ResetObjectColorAction;
import star.coremodule.actions.SetPartRegionAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.TransformPartsAction;
import star.coremodule.actions.UpdateInterfacesAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A CompositePart node.
 */
public class CompositePartNode extends GeometryPartNode {
    private final CompositePart _part;
    private final LinkedList<Action> _primaryActions = new LinkedList<>();
    private final LinkedList<Action> _simpleActions = new LinkedList<>();
    private final LinkedList<Action> _manipulationActions = new LinkedList<>();
    private final LinkedList<Action> _organizationActions = new LinkedList<>();
    private final LinkedList<Action> _specificActions = new LinkedList<>();
    private final LinkedList<Action> _basicActions = new LinkedList<>();

    /**
     * Constructs a CompositePartNode.
     *
     * @param aPart the part which provides the back end for the node.
     */
    public CompositePartNode(CompositePart aPart) throws IntrospectionException {
        super(aPart);
        _part = aPart;
    }

    /**
     * Returns the part backing the node.
     *
     * @return the part
     */
    public CompositePart getPart() {
        return _part;
    }

    /**
     * Inserts into the list the superclass returns: Explode at index 1, then Combine at index 3 of
     * the grown list. If super gives [A, B, C], the result is [A, Explode, B, Combine, C]. A
     * superclass list with fewer than two entries would make the second insert throw
     * IndexOutOfBoundsException.
     */
    protected LinkedList<Action> getPartManipulationActions() {
        LinkedList<Action> acts = super.getPartManipulationActions();
        acts.add(1, SystemAction.get(ExplodeCompositePartAction.class));
        acts.add(3, SystemAction.get(CombineCompositePartsAction.class));
        return acts;
    }

    protected LinkedList<Action> getPartOrganizationActions() {
        return super.getPartOrganizationActions();
    }

    private ArrayList<Node> getAllLeafNodes() {
        ArrayList<Node> myNodes = new ArrayList<Node>();
        ArrayList<Node> leafNodes = new ArrayList<Node>();
        Node[] childNodes = getChildren().getNodes();
        for (Node n : childNodes) {
            if (n instanceof CompositePartNode) {
                CompositePartNode cpn = (CompositePartNode) n;
                leafNodes.addAll(cpn.getAllLeafNodes());
            } else {
                myNodes.add(n);
            }
        }
        myNodes.addAll(leafNodes);
        return myNodes;
    }

    private void buildAllActions() {
        ArrayList<Node> allChildren = getAllLeafNodes();
        HashSet<PartTypes> nodeTypes = new HashSet<PartTypes>();
        Vector<Node> nodes = new Vector<Node>();
        for (Node n : allChildren) {
            GeometryPartNode gpn = (GeometryPartNode) n;
            if (!nodeTypes.contains(gpn.getPartType())) {
                nodeTypes.add(gpn.getPartType());
                nodes.add(n);
            }
        }

        HashSet<String> visitedActions = new HashSet<String>();
        for (Node n : nodes) {
            GeometryPartNode gpn = (GeometryPartNode) n;
            HashSet<Class> acts = gpn.buildVisitedList(nodeTypes);
            for (Class c : acts) {
                visitedActions.add(c.getName());
            }

        }
        for (Node n : allChildren) {
            if (n instanceof GeometryPartNode) {
                for (Action a : ((GeometryPartNode) n).getPartPrimaryActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _primaryActions.add(a);
                    }
                }
                for (Action a : ((GeometryPartNode) n).getPartSpecificActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _specificActions.add(a);
                    }
                }
                for (Action a : ((GeometryPartNode) n).getPartOrganizationActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _organizationActions.add(a);
                    }
                }
                for (Action a : ((GeometryPartNode) n).getPartSimpleActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _simpleActions.add(a);
                    }
                }
                for (Action a : ((GeometryPartNode) n).getPartManipulationActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _manipulationActions.add(a);
                    }
                }
                for (Action a : ((GeometryPartNode) n).getPartBasicActionsForAssembly()) {
                    if (!visitedActions.contains(a.getClass().getName())) {
                        visitedActions.add(a.getClass().getName());
                        _basicActions.add(a);
                    }
                }
            }
        }
        for (Action a : getPartBasicActions()) {
            if (!visitedActions.contains(a.getClass().getName())) {
                visitedActions.add(a.getClass().getName());
                _basicActions.add(a);
            }
        }
        if (_manipulationActions.size() > 1) {
            _manipulationActions.add(1, SystemAction.get(ExplodeCompositePartAction.class));
            _manipulationActions.add(3, SystemAction.get(CombineCompositePartsAction.class));
        } else {
            _manipulationActions.add(SystemAction.get(ExplodeCompositePartAction.class));
            _manipulationActions.add(SystemAction.get(CombineCompositePartsAction.class));
        }
        int size = _simpleActions.size();
        int index = 0;
        if (size > 3) {
            index = 3;
        }
        _simpleActions.add(index, SystemAction.get(EditTagsOnPartAssemblyAction.class));
        _organizationActions.addAll(getPartOrganizationActions());

    }

    private void clearCachedActions() {
        _primaryActions.clear();
        _specificActions.clear();
        _organizationActions.clear();
        _simpleActions.clear();
        _manipulationActions.clear();
        _basicActions.clear();

    }

    /**
     * Every action is fetched as its shared SystemAction instance. Only subclasses of
     * CompositePartAssemblyAction are asked about availability. For these, the public
     * isAvailable(CompositePartAssemblyInfo) method is found and invoked by reflection, and a
     * false answer drops the action. Any other action class is always added.
     */
    private <T extends SystemAction> void addIfAvailable(Class<T> t, CompositePart.CompositePartAssemblyInfo info, LinkedList<Action> actions) {
        Action a = SystemAction.get(t);
        if (CompositePartAssemblyAction.class.isAssignableFrom(t)) {
            try {
                Method isAvailable = t.getMethod("isAvailable", CompositePart.CompositePartAssemblyInfo.class);
                if (!(Boolean) isAvailable.invoke(a, info)) {
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        actions.add(a);
    }

    /**
     * Resolves the action class from its fully qualified name, then applies the same availability
     * rule. A class this build lacks is left out.
     */
    private void addIfAvailable(String t, CompositePart.CompositePartAssemblyInfo info, LinkedList<Action> actions) {
        // A null from findClass is the only case skipped here; a found class then goes through the
        // same reflective check as the typed overload.
        Class tc = Instantiator.findClass(t);
        if (tc != null) {
            addIfAvailable(tc, info, actions);
        }
    }


    /**
     * Built anew on every call from the part's current assembly info, with no caching. hasChildren
     * is true when info.types is non-empty. An empty assembly gets only the customize,
     * mesh-operation, composite, duplicate, delete and rename entries, plus copy and paste unless
     * a dummy part is present.
     */
    public Action[] getActions(boolean ctxt) {
        System.currentTimeMillis();
        CompositePart.CompositePartAssemblyInfo info = getPart().getAssemblyInfo();
        boolean hasChildren = !info.types.isEmpty();
        LinkedList<Action> actions = new LinkedList<Action>();

        if (hasChildren) {

            addIfAvailable("star.meshing.actions.UpdatePartsAction", info, actions);
            addIfAvailable(HighlightPartCurrentSceneAction.class, info, actions);
            addIfAvailable(PartsShowAction.class, info, actions);
            addIfAvailable(PartsHideAction.class, info, actions);
            addIfAvailable(PartsShowOnlyAction.class, info, actions);
        }

        // Primary Actions
        actions.add(SystemAction.get(SimulationCustomizeAction.class));

        // Visual Actions
        actions.add(null);
        // Surface Actions
        actions.add(null);
        // Offered whether or not the assembly has members, subject only to the availability check.
        addIfAvailable("star.meshing.actions.CreateMeshOperationFromPartsAction", info, actions);

        if (hasChildren) {

            // The repair, region and colour entries need members, so an empty assembly's surface
            // group holds at most the mesh-operation entry.
            addIfAvailable("star.meshing.actions.StartPartSurfaceMeshRepairAction", info, actions);
            addIfAvailable("star.meshing.geometryrepair.actions.StartGeometryRepairAction", info, actions);
            addIfAvailable(SetPartRegionAction.class, info, actions);
            addIfAvailable(AssignPartsToRegionsAction.class, info, actions);
            addIfAvailable(ResetObjectColorAction.class, info, actions);
        }

        // Each null entry marks a separator between menu groups, so moving a null regroups the
        // entries around it.
        actions.add(null);

        if (hasChildren) {

            // Geometry Organization Actions
            addIfAvailable("star.meshing.actions.DeleteEmptyGeometryEntitiesAction", info, actions);
            // Unlike the entries around it, this action and the tag editor below are added without
            // an availability check.
            actions.add(SystemAction.get(DeleteEmptyPartsAction.class));
            addIfAvailable(UpdateInterfacesAction.class, info, actions);
            addIfAvailable("star.meshing.actions.MeshPartsValidityAction", info, actions);
            addIfAvailable("star.meshing.actions.MeshPartStatisticsAction", info, actions);
            actions.add(SystemAction.get(EditTagsOnPartAssemblyAction.class));
            addIfAvailable(GOProxySelectParentAction.class, info, actions);
            addIfAvailable("star.meshing.actions.QueryGeometryObjectControlsAction", info, actions);
        }

        // Part Manipulation Actions
        actions.add(null);
        // Explode and Combine are interleaved with the always-present Composite and Duplicate
        // entries, so the order within this group depends on hasChildren.
        addIfAvailable(CompositePartsAction.class, info, actions);
        if (hasChildren) {
            addIfAvailable(ExplodeCompositePartAction.class, info, actions);
        }
        addIfAvailable(DuplicatePartsAction.class, info, actions);
        if (hasChildren) {
            addIfAvailable(CombineCompositePartsAction.class, info, actions);
            addIfAvailable(TransformPartsAction.class, info, actions);
            addIfAvailable("star.meshing.actions.BooleanPartsAction", info, actions);
            addIfAvailable("star.meshing.actions.SplitMeshPartBySurfaceTopologyAction", info, actions);
            addIfAvailable("star.meshing.actions.SplitNonContiguousMeshPartsAction", info, actions);
        }

        actions.add(null);

        if (hasChildren) {
            // PLMXML export and the recursive refresh are offered only for assemblies that have
            // members.
            actions.add(SystemAction.get(ExportPartToPLMXMLAction.class));
        }
        // Copy and Paste are withheld when the assembly info reports a dummy part, in line with
        // isPartValidForPasting, which refuses dummy parts.
        if (!info.containsDummyPart()) {
            actions.add(SystemAction.get(CopyAction.class));
            actions.add(SystemAction.get(PasteAction.class));
        }
        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(SystemAction.get(RenameObjectAction.class));
        if (hasChildren) {
            actions.add(SystemAction.get(RecursivelyRefreshAction.class));

        }
        return actions.toArray(new Action[actions.size()]);

    }

    private void buildOnlyCompositeActions() {
        // Primary Actions
        _primaryActions.add(SystemAction.get(SimulationCustomizeAction.class));

        // Meshing Operation
        // this toadd means add at end
        _organizationActions.add(SystemAction.get(Instantiator.createClass("star.meshing.actions.CreateMeshOperationFromPartsAction")));

        // Dropdown
        _manipulationActions.add(SystemAction.get(CompositePartsAction.class));
        _manipulationActions.add(SystemAction.get(DuplicatePartsAction.class));

        // Basic Actions ( Rename, Copy, Paste, Delete, etc. )
        _basicActions.addAll(getPartBasicActions());

    }

    /**
     * Each assembly hook returns a new empty list, so a caller can modify the result without
     * touching any shared state.
     */
    protected LinkedList<Action> getPartPrimaryActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getPartSimpleActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getPartManipulationActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getPartOrganizationActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getPartSpecificActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getPartBasicActionsForAssembly() {
        return new LinkedList<Action>();
    }

    protected HashSet<Class> buildVisitedList(HashSet<PartTypes> types) {
        return new HashSet<Class>();
    }

    protected PartTypes getPartType() {
        return PartTypes.Composite;
    }


    @Internal
    public boolean isPartValidForPasting(GeometryPart part) {
        if (part == null || !part.isConnected() ||
                part.getSimulation() != getPart().getSimulation() ||
                part.isDummy() || part == getPart()) {
            return false;
        }

        // don't allow drop of parent in child
        if (part instanceof CompositePart) {
            // Only composites can be ancestors, so plain parts skip this check. For example,
            // dropping assembly A onto its child B is refused because B's part has A among its
            // parents.
            if (getPart().hasParentInHierarchy(part)) {
                return false;
            }
        }
        return true;
    }

    @StarField("Reparent Part")
    private static final String REPARENT_PART = Localizer.getField("REPARENT_PART");


    /**
     * Runs the superclass first, so its paste types precede the one added here. A multi-object
     * transfer yields at most one paste type covering all valid parts, and invalid parts are
     * dropped silently. A single-object transfer is screened the same way.
     */
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                boolean reparenting = false;
                List<GeometryPart> pasteData = new ArrayList<>();
                MultiTransferObject mto = (MultiTransferObject) t.getTransferData(ExTransferable.multiFlavor);
                int count = mto.getCount();
                for (int c = 0; c < count; c++) {
                    Transferable tc = mto.getTransferableAt(c);
                    // One dragged item in the batch is enough to treat the whole batch as a move
                    // rather than a copy. For example, two copied parts plus one dragged part are
                    // all reparented.
                    if (!reparenting && tc instanceof DraggingTransferable) {
                        reparenting = true;
                    }
                    if (tc.isDataFlavorSupported(NEWPART_FLAVOR)) {
                        GeometryPart data = (GeometryPart) tc.getTransferData(NEWPART_FLAVOR);
                        if (isPartValidForPasting(data)) {
                            pasteData.add(data);
                        }
                    }

                }
                // If no part passes the check, nothing is added for this transfer.
                if (!pasteData.isEmpty()) {
                    l.add(new MultipleObjectPasteType(pasteData, reparenting));
                }
            } else if (t.isDataFlavorSupported(NEWPART_FLAVOR)) {
                GeometryPart part = (GeometryPart) t.getTransferData(NEWPART_FLAVOR);
                if (isPartValidForPasting(part)) {
                    // For a single transfer, the drag test applies to the transferable itself.
                    l.add(new MultipleObjectPasteType(Collections.singletonList(part), t instanceof DraggingTransferable));
                }
            }
        } catch (Exception e) {
            // Flavor, I/O and cast failures are reported instead of thrown. Paste types already
            // added to l, including the superclass's, are kept.
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Holds the screened parts and whether the transfer was a drag. The getName label is the same
     * in both modes.
     */
    private class MultipleObjectPasteType extends PasteType {
        private final Collection<GeometryPart> _objects;
        /**
         * The initial value is always replaced by the constructor argument.
         */
        private boolean _reparenting = true;

        public MultipleObjectPasteType(Collection<GeometryPart> data, boolean reparenting) {
            super();
            _objects = data;
            _reparenting = reparenting;
        }

        public String getName() {
            return REPARENT_PART;
        }


        public Transferable paste() throws IOException {

            if (_reparenting) {
                // For a move, every part goes to this part's child-part manager in a single
                // reparentParts call.
                getPart().getChildParts().reparentParts(_objects, getPart().getChildParts());
            } else {

                for (GeometryPart part : _objects) {
                    // make sure not duplicating parents
                    GeometryPart prt = getPart();
                    // Walks upward from this part through each CompositePartManager's parent,
                    // comparing object keys, until a manager of another kind ends the chain. A
                    // part that is this part or any of its ancestors aborts the whole paste with
                    // null. Parts copied earlier in the loop stay copied.
                    while (prt != null) {
                        if (part.getObjectKey().equals(prt.getObjectKey())) {
                            return null;
                        }
                        GeometryPartManager gpm = prt.getManager();
                        if (gpm instanceof CompositePartManager) {

                            prt = ((CompositePartManager) gpm).getParentPart();
                        } else {
                            prt = null;
                        }
                    }


                    GeometryPartManager manager = getPart().getChildParts();
                    // The copy takes the name the child manager formats for it, applied after
                    // duplicatePart creates the copy under that manager.
                    String displayName = manager.formatDisplayNameForCopy(part);
                    part.duplicatePart(manager).setPresentationName(displayName);
                }
            }
            return null;
        }

    }

}
