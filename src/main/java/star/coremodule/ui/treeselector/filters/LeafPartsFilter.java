/*
 * Passes a GeometryPart only when its isLeaf() returns true.
 */
package star.coremodule.ui.treeselector.filters;

import star.common.GeometryPart;

@Deprecated
public class LeafPartsFilter extends AbstractTypedFilter<GeometryPart> {

    public LeafPartsFilter() {
        super("Leaf-level parts", true);
    }

    protected boolean doTypedFilterImpl(GeometryPart obj) {
        return obj.isLeaf();
    }
}
