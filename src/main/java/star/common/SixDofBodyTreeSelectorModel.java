package star.common;

/**
 * DFBI tree selector rooted at the body manager. Construction throws NeoException if there is
 * none.
 */
public class SixDofBodyTreeSelectorModel extends DfbiTreeSelectorModel {
    public SixDofBodyTreeSelectorModel(Simulation sim) {
        super(sim.getDfbiManager().getBodyManager());
    }

}
