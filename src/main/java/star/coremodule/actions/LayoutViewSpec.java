package star.coremodule.actions;

import star.vis.LayoutPane;

/**
 * Specification record class for creating a new {@link star.vis.LayoutView}.
 *
 */
public final class LayoutViewSpec {

    /** The axis the layout view extends across. */
    private final LayoutPane.Axis axis;

    /** The specification of rows and columns for this layout view. */
    private final int[] cellSpec;

    /**
     * The array is stored as passed and returned by the getter uncopied, so changing it changes
     * this spec.
     */
    public LayoutViewSpec(LayoutPane.Axis axis, int... cellSpec) {
        this.axis = axis;
        this.cellSpec = cellSpec;
    }

    public LayoutPane.Axis getAxis() {
        return axis;
    }

    public int[] getCellSpec() {
        return cellSpec;
    }
}
