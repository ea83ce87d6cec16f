/*
 * Accepts drops onto a histogram plot. It widens the accepted flavors to parts, boundaries,
 * regions, part collectors and segments. A dropped part group or single named object goes to the
 * plot's part-drop helpers, and anything else goes to the base handler.
 */
package star.common;

import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.NamedObject;
import star.common.ui.BoundaryNode;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartNode;
import star.common.ui.RegionNode;
import star.common.ui.SegmentNode;

@SuppressWarnings("serial")
@Deprecated
public class HistogramPlotTransferHandler extends AnalysisPlotTransferHandler
{

  /** Constructor
   * 
   * @param plot
   */
  public HistogramPlotTransferHandler(HistogramPlot plot) {
    super(plot);

    // Appended after super(plot) so that the inherited flavor list already exists.
    dataFlavors.add(PartNode.PART_FLAVOR);
    dataFlavors.add(BoundaryNode.BOUNDARY_FLAVOR);
    dataFlavors.add(RegionNode.REGION_FLAVOR);
    dataFlavors.add(PartCollectorNode.COLLECTOR_FLAVOR);
    dataFlavors.add(SegmentNode.SEGMENT_FLAVOR);
  }

  @Override
  public boolean importData(JComponent c, Transferable transferable) {
    Object o = getTransferObject(transferable);

    // Group of parts.
    if (o instanceof PartGroup) {
      dropParts(((PartGroup) o).getObjects());
    }

    // Single named object.
    else if (o instanceof NamedObject) {
      dropPart((NamedObject) o);
    }

    // Pass any other object to the default handler.
    else {
      return super.importData(c, transferable);
    }
    // Reached only after a part group or named object was handled here, so the drop is reported as
    // accepted.
    return true;
  }

  @Override
  public boolean processMultiTransferable(Collection<Object> objs) {
    // Objects that are not named are skipped. The remaining list, even when empty, is still passed
    // to dropParts, and true is returned.
    Vector<NamedObject> sources = new Vector<NamedObject>();
    for (Object o : objs) {
      if (o instanceof NamedObject) {
        sources.add((NamedObject) o);
      }
    }
    dropParts(sources);
    return true;
  }
}
