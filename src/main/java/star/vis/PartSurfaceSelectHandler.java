/*
 * Abstract base for selecting part surfaces: it holds the simulation and part representation given
 * at construction, while subclasses supply the candidate surfaces and handle a chosen surface.
 */
package star.vis;

import java.util.Collection;

import star.common.PartSurface;
import star.common.Representation;
import star.common.Simulation;

abstract public class PartSurfaceSelectHandler extends AuxiliarySelectHandler
{
    private Simulation _sim;
    private Representation _partRep;

    public PartSurfaceSelectHandler(Simulation sim,
                                    Representation partRep)
    {
        _sim = sim;
        _partRep = partRep;
    }

    abstract protected Collection<PartSurface> getPartSurfacesToSelectFrom();

    abstract protected boolean onPartSurfaceSelect(PartSurface tps);

    /**
     * Returns null, so this handler reports no selected bounds.
     */
    @Override
    public double[] getSelectedBounds()
    {
        // Nothing to do
        return null;
    }
}
