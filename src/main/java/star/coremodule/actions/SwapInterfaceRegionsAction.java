package star.coremodule.actions;

import star.common.IndirectRegionInterface;
import star.locale.annotation.StarAction;

/**
 * Reverses the orientation of the region pair associated with an interface.
 * 
 */
@StarAction(display = "Swap Regions")
public class SwapInterfaceRegionsAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    // Each selected indirect region interface swaps its own regions.
    for (IndirectRegionInterface iri : lookupObjects(IndirectRegionInterface.class)) {
      iri.swapRegions();
    }
  }

}
