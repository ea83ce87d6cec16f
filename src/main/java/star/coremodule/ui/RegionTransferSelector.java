/*
 * A deprecated transfer selector whose list is a RegionSelector. getSelectedRegionNodes maps every
 * region on the destination side, in list order, to its tree node under the simulation process
 * node. The constructor that takes a simulation fills the list immediately through update.
 */
package star.coremodule.ui;

import java.util.Collection;
import java.util.Iterator;

import org.openide.nodes.Node;

import star.common.Region;
import star.common.Simulation;
import star.common.ui.RegionNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** 
 * @deprecated
 */
@Deprecated
public class RegionTransferSelector 
        extends TransferSelector
{
  public RegionTransferSelector(Simulation aSimulation) {
    this();
    update(aSimulation);
  }

  public RegionTransferSelector() {
    super(TITLE,
          new RegionSelector());
  }  

  public Node[] getSelectedRegionNodes(SimulationProcessObject simDataObj) {
    Collection c = getToSelector().getAllItems();
    Iterator it = c.iterator();
    // The array is sized to the destination item count. Each entry is filled by getNodeForRegion,
    // which returns null for a null region, so the entry stays in place rather than being skipped.
    Node[] na = new Node[c.size()];
    int i=0;
    while (it.hasNext()) {
      Region r = (Region) it.next();
      na[i] = getNodeForRegion(r, simDataObj);
      i++;
    }
    return na;
  }

  public RegionNode getNodeForRegion(Region r, SimulationProcessObject simDataObj) {
    if (r == null) {
      return null;
    } else {
      return (RegionNode) StarBeanNode.getNode(simDataObj.getSimulationProcessNode(),r);
    }
  }

  @StarField("Regions")
  private static final String TITLE = Localizer.getField("TITLE");
}
