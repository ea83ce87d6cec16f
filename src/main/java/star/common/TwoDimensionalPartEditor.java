package star.common;

import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * A property editor for selecting single parts that
 * are either two dimensional regions or boundaries.
 *
 */
public class TwoDimensionalPartEditor extends NodeComboPropertyEditor {

  /**
   * Returns a collection of valid options (parts) for
   * this editor.
   */
  public java.util.Collection getOptions(Node context) {

    // Lists all parts from the part manager, then the 2D region parts, then the boundary parts.
    // Duplicates are not removed, and no null entry is added.
    Vector allparts = new Vector();

    java.util.Collection regions = getSimulation().getPartManager().getObjects();
    allparts.addAll(regions);

    java.util.Collection regionParts = PartsProviderUtilities.get2DRegionParts(getSimulation());
    allparts.addAll(regionParts);

    java.util.Collection boundaryParts = PartsProviderUtilities.getBoundaryParts(getSimulation());
    allparts.addAll(boundaryParts);

    return allparts;
  }
}
