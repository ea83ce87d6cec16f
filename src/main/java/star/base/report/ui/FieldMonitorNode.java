/*
 * Presents a FieldMonitor as a tree node whose menu offers reset, edit, copy, paste, delete and
 * rename, and whose paste support links parts into the monitor's part group. When something is
 * pasted, createPasteTypes checks the transferable for part, part-collector, boundary, region and
 * segment flavors. For each such object from the same simulation it offers a paste type. Choosing
 * one runs paste, which checks the simulation again and adds the object, or the collector's
 * members, to the group from getPartGroup. The monitor kept in _monitor is shared by getPartGroup,
 * destroy and both paste types.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.FieldMonitor;
import star.common.Boundary;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.Segment;
import star.common.SimulationObject;
import star.coremodule.actions.FieldMonitorResetAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartGroupProvider;

public class FieldMonitorNode extends MonitorNode implements PartGroupProvider
{
    /**
     * Typed reference to the same monitor handed to the superclass, needed for getParts and
     * getMonitorManager; it is still null while the superclass constructor runs.
     */
    private FieldMonitor _monitor = null;

    public FieldMonitorNode(FieldMonitor monitor) throws java.beans.IntrospectionException {
        super(monitor);
	_monitor = monitor;
    }

    /**
     * Flavor that other nodes test for when a field monitor is on the clipboard, built from the
     * FieldMonitor class with presentable name "FieldMonitor".
     */
    public static final DataFlavor FIELD_MONITOR_FLAVOR = new DataFlavor(FieldMonitor.class, "FieldMonitor");

    @Override
    protected DataFlavor getDataFlavor() {
        return FIELD_MONITOR_FLAVOR;
    }

    /**
     * Returns the monitor's own part group, so pastes on this node change the monitor's parts
     * directly.
     */
    public PartGroup getPartGroup() {
        return _monitor.getParts();
    }

    /**
     * The null entry shows as a menu separator between the reset/edit pair and the clipboard
     * actions.
     */
    protected SystemAction createActions()[] {
        return new SystemAction[] {
	    SystemAction.get(FieldMonitorResetAction.class),
	    SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };
        
    }

    public boolean canDestroy() {
        return true;
    }

    /**
     * Deletes the model object by removing the monitor from its manager, not only the tree node.
     */
    public void destroy() throws IOException {
	_monitor.getMonitorManager().remove(_monitor);
    }

    /**
     * super runs first, so inherited paste types stay ahead of the ones added here.
     */
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);
	try {
            if (t.isDataFlavorSupported(star.common.ui.PartNode.PART_FLAVOR)) {
                Part ds = (Part) t.getTransferData(star.common.ui.PartNode.PART_FLAVOR);
                // Objects from another simulation get no paste type, so the paste action never
                // offers them.
                if (ds.getSimulation() == getSimulation()) {
                    l.add(new PartPasteType(ds));
                }
            }
            if (t.isDataFlavorSupported(star.common.ui.PartCollectorNode.COLLECTOR_FLAVOR)) {
                PartGroup dsg = (PartGroup) t.getTransferData(star.common.ui.PartCollectorNode.COLLECTOR_FLAVOR);
                if (dsg.getSimulation() == getSimulation()) {
                    l.add(new PartCollectorPasteType(dsg));
                }
            }
	    // Boundary, region and segment all reuse PartPasteType, since it takes any
	    // SimulationObject.
	    if (t.isDataFlavorSupported(star.common.ui.BoundaryNode.BOUNDARY_FLAVOR)) {
		Boundary bnd = (Boundary) t.getTransferData(star.common.ui.BoundaryNode.BOUNDARY_FLAVOR);
		if (bnd.getSimulation() == getSimulation()) {
		    l.add(new PartPasteType(bnd));
		}
	    }
	    if (t.isDataFlavorSupported(star.common.ui.RegionNode.REGION_FLAVOR)) {
		Region reg = (Region) t.getTransferData(star.common.ui.RegionNode.REGION_FLAVOR);
		if (reg.getSimulation() == getSimulation()) {
		    l.add(new PartPasteType(reg));
		}
	    }
	    if (t.isDataFlavorSupported(star.common.ui.SegmentNode.SEGMENT_FLAVOR)) {
		Segment seg = (Segment) t.getTransferData(star.common.ui.SegmentNode.SEGMENT_FLAVOR);
		if (seg.getSimulation() == getSimulation()) {
		    l.add(new PartPasteType(seg));
		}
	    }
	}
	catch(Exception e) { 
	    e.printStackTrace(); 
	}
    }

@StarField("Link part")
private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Paste type that adds one simulation object to the monitor's part group.
     */
    private class PartPasteType extends PasteType
    {
	private SimulationObject _pasteNode;

        public PartPasteType(SimulationObject pasteNode) {
	    _pasteNode = pasteNode;
        }

        public String getName() {
            return COPY_LABEL;
        }

	public Transferable paste() throws IOException {
	    // Repeats the simulation test made when the paste type was offered; on a mismatch
	    // NeoException is thrown and nothing is added.
	    if(getSimulation() != _pasteNode.getSimulation())
		throw new NeoException("Simulations must match");
	    getPartGroup().addPart(_pasteNode);
	    return null;
	}
    }

    /**
     * Paste type that adds every object of a pasted part collector, taken from getObjects, to the
     * monitor's part group in one addParts call.
     */
    private class PartCollectorPasteType extends PasteType
    {
        private PartGroup _pasteNode;

        public PartCollectorPasteType(PartGroup pasteNode) {
            _pasteNode = pasteNode;
        }

        public String getName() {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException {
            if(getSimulation() != _pasteNode.getSimulation())
                throw new NeoException("Simulations must match");
            getPartGroup().addParts(_pasteNode.getObjects());
            return null;
        }
    }
}
