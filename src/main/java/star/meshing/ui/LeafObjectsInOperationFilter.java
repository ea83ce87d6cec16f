package star.meshing.ui;

import star.common.GeometryObject;
import star.common.GeometryObjectGroup;
import star.common.GeometryPart;
import star.common.PartCurve;
import star.common.PartSurface;
import star.coremodule.ui.treeselector.filters.AbstractSelectorFilter;

/**
 * A filter for GeometryObject selectors that only allows leaf objects that belong to the supplied GeometryObjectGroup operation
 */
public class LeafObjectsInOperationFilter extends AbstractSelectorFilter<GeometryObject>
{
    private GeometryObjectGroup _objectGroup;

    /**
     * @param objectGroup - Objects which are passing this filter must include leaves of this GeometryObjectGroup.
     */
    public LeafObjectsInOperationFilter(GeometryObjectGroup objectGroup)
    {
        super("Boolean subtract target", true);
        _objectGroup = objectGroup;
    }

    private GeometryObjectGroup getGeometryObjectGroup()
    {
        return _objectGroup;
    }

    /**
     * Surfaces and curves are judged by the part that owns them. Only a leaf part passes, and only
     * when the group holds it or one of its parents. Non-leaf parts and any other object type are
     * rejected.
     */
    @Override
    protected boolean doFilterImpl(GeometryObject obj)
    {
        if (obj instanceof GeometryPart)
        {
            GeometryPart gp = GeometryPart.class.cast(obj);
            // A non-null result from hasOrHasParent means membership.
            if (gp.isLeaf())
                return getGeometryObjectGroup().hasOrHasParent(obj) != null;

            return false;
        }
        else if (obj instanceof PartSurface)
        {
            PartSurface ps = PartSurface.class.cast(obj);
            return doFilterImpl(ps.getPart());
        }
        else if (obj instanceof PartCurve)
        {
            PartCurve pc = PartCurve.class.cast(obj);
            return doFilterImpl(pc.getPart());
        }
        return false;
    }
}
