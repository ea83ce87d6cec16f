/*
 * Tree selector model over DFBI objects, rooted at the DFBI coupling manager.
 */
package star.common;

public class DfbiCouplingTreeSelectorModel extends DfbiTreeSelectorModel {
    public DfbiCouplingTreeSelectorModel(Simulation sim) {
        super(sim.getDfbiManager().getCouplingManager());
    }

}
