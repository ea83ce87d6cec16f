/*
 * Deprecated filter that keeps objects suited to two-dimensional display. A candidate must first
 * pass the superclass filter. Regions then pass only when the representation manager says they are
 * not 3D, geometry parts are always rejected, and any other named object goes to the user filter.
 */
package star.vis;

import star.base.neo.NamedObject;
import star.common.GeometryPart;
import star.common.Region;

@Deprecated
public class TwoDimensionalPartFilter extends PartFilter<NamedObject>
{
    @Override
    public boolean filterObject(NamedObject candidate)
    {
        // A rejection by the superclass ends the check before any type test runs.
        boolean ret = super.filterObject(candidate);
        if ( !ret)
            return false;
        Class classInstance = NamedObject.class;
        if (classInstance.isInstance(candidate))
        {
            if (candidate instanceof Region)
            {
                // The 3D test asks the representation manager of the region's own simulation.
                if (((Region) candidate).getSimulation().getRepresentationManager().is3D((Region) candidate))
                    return false;
                else
                    return userFilter(candidate);
            }
            else
            {
                if (candidate instanceof GeometryPart)
                    return false;
                else
                    return userFilter(candidate);
            }
        }
        else
        {
            return false;
        }

    }
}
