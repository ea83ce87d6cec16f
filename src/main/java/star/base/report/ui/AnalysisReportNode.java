/*
 * Tree node for an AnalysisReport that lets parts, part collectors, boundaries, regions and
 * segments be pasted onto the report to link them into its part group. createPasteTypes inspects
 * the clipboard contents and builds one paste option per supported flavor. Each option later adds
 * its object or objects, in paste(), to the group returned by getPartGroup.
 */
package star.base.report.ui;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.List;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.AnalysisReport;
import star.common.Boundary;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.Segment;
import star.common.SimulationObject;
import star.common.ui.BoundaryNode;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartNode;
import star.common.ui.RegionNode;
import star.common.ui.SegmentNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartGroupProvider;

public class AnalysisReportNode
    extends ReportNode
    implements PartGroupProvider
{
    public AnalysisReportNode(AnalysisReport report)
        throws java.beans.IntrospectionException
    {
        super(report);
        _report = report;
    }

    /**
     * Returns the report's own PartGroup to satisfy PartGroupProvider; both paste types add into
     * this same group.
     */
    public PartGroup getPartGroup()
    {
        return _report.getParts();
    }

    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // Parent paste types are added first, so the options built below are appended after them
        // in the same list.
        super.createPasteTypes(t, l);

        try {
            // Each flavor is checked on its own, so one transferable carrying several flavors
            // yields several paste options. An object from a different simulation, compared by
            // identity, yields none.
            if (t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
                Part ds = (Part) t.getTransferData(PartNode.PART_FLAVOR);
                if (ds.getSimulation() == getSimulation()) {
                    l.add(new PartPasteType(ds));
                }
            }
            if (t.isDataFlavorSupported(PartCollectorNode.COLLECTOR_FLAVOR)) {
                PartGroup dsg = (PartGroup) t.getTransferData(PartCollectorNode.COLLECTOR_FLAVOR);
                if (dsg.getSimulation() == getSimulation()) {
                    l.add(new PartCollectorPasteType(dsg));
                }
            }
            // Boundaries, regions and segments reuse PartPasteType because it accepts any
            // SimulationObject and hands it straight to addPart.
            if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
                Boundary bnd = (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
                if (bnd.getSimulation() == getSimulation()) {
                    l.add(new PartPasteType(bnd));
                }
            }
            if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR)) {
                Region reg = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
                if (reg.getSimulation() == getSimulation()) {
                    l.add(new PartPasteType(reg));
                }
            }
            if (t.isDataFlavorSupported(SegmentNode.SEGMENT_FLAVOR)) {
                Segment seg = (Segment) t.getTransferData(SegmentNode.SEGMENT_FLAVOR);
                if (seg.getSimulation() == getSimulation()) {
                    l.add(new PartPasteType(seg));
                }
            }
        } catch (Exception e) {
            // A failure while reading the transfer data is only printed; any options added before
            // the failure stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Report captured at construction and read by getPartGroup.
     */
    private AnalysisReport _report;

    /**
     * Localized label shared by both paste types, defaulting to the StarField text.
     */
    @StarField("Link part")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class PartPasteType extends PasteType
    {
        private SimulationObject _pasteNode;

        public PartPasteType(SimulationObject pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException
        {
            // The simulation is checked again when the paste runs, because the option is built
            // earlier than it is invoked; on a mismatch this throws instead of adding.
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException("Simulations must match");
            }

            getPartGroup().addPart(_pasteNode);

            return null;
        }
    }

    private class PartCollectorPasteType extends PasteType
    {
        private PartGroup _pasteNode;

        public PartCollectorPasteType(PartGroup pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException
        {
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException("Simulations must match");
            }

            // Adds the pasted group's members, not the group object itself.
            getPartGroup().addParts(_pasteNode.getObjects());

            return null;
        }
    }
}
