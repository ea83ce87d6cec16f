/*
 * Lets models veto mesh commands: a region allows them unless a model in its physics continuum
 * implements this interface and returns false. Static helpers apply that test to regions directly,
 * or through each boundary's region, and combine the results with logical and.
 */
package star.common;

import java.util.Collection;

/**
 * interface for deciding if a model's regions allow mesh commands
 */

public interface MeshCommandEnabler
{
    boolean allowMeshCommands();

    static boolean allowCommandsForRegion(Region region)
    {
        PhysicsContinuum pc = region.getPhysicsContinuum();
        // A region without a physics continuum imposes no restriction and yields true.
        if (pc != null)
        {
            for (Model model : pc.getModelManager().getObjects())
            {
                if (model instanceof MeshCommandEnabler
                        && !((MeshCommandEnabler) model).allowMeshCommands())
                    return false;
            }
        }

        return true;

    }

    static boolean allowCommandsForRegions(Collection<Region> regions)
    {
        boolean ret = true;
        for (Region r : regions)
        {
            // Short-circuit && skips the check once a region has failed, but the loop still runs
            // to the end; an empty collection yields true.
            ret = ret && MeshCommandEnabler.allowCommandsForRegion(r);
        }
        return ret;
    }

    static boolean allowCommandsForBoundaries(Collection<Boundary> boundaries)
    {
        boolean ret = true;
        for (Boundary b : boundaries)
        {
            Region r = b.getRegion();
            ret = ret && MeshCommandEnabler.allowCommandsForRegion(r);
        }
        return ret;
    }

}
