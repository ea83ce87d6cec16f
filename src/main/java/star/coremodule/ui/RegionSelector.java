/*
 * Lists regions, and update(Simulation) replaces all items with every region of the given
 * simulation. getSelectedRegion casts the current selection to Region. Each constructor passes
 * true to the parent list.
 */
package star.coremodule.ui;

import java.util.Collection;

import javax.swing.event.ListSelectionListener;

import star.common.Region;
import star.common.Simulation;
import star.locale.annotation.StarList;

@StarList(name = "Regions", mnemonic = 'R')
public class RegionSelector
    extends LocalizedVerticalList
    implements SimulationDependent
{
  
    public RegionSelector() {
        super(true);
    }
     
    public RegionSelector(boolean named) {
        // An empty name is passed when named is true, and null otherwise.
        super(named? "": null, true);
    }
    
    public RegionSelector(ListSelectionListener selectedAction) {
        super(selectedAction, true);
    }

    //accessors
    public Region getSelectedRegion() {
        return (Region) getSelected();
    }
    
    //SimulationDependent interface impl.
    public void update(Simulation newSimulation) {
        Collection<Region> regions = 
            newSimulation.getRegionManager().getRegions();
        replaceItemsWith(regions);
    }

}
