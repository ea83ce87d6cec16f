/*
 * Tree node for one fluid film phase. It can always be deleted, which removes the phase from its
 * fluid film multiphase model, and it never accepts pasted objects. On copy, it puts the phase
 * itself on the clipboard under the fluid film phase flavor, which is the flavor the manager
 * node's createPasteTypes looks for.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.common.FluidFilmPhase;

/**
 * This class is responsible for displaying FluidFilmPhase objects.
 */
public class FluidFilmPhaseNode extends PhaseNode
{
    private FluidFilmPhase _phase;

    public FluidFilmPhaseNode(FluidFilmPhase phase) throws IntrospectionException
    {
        super(phase);
        _phase = phase;
    }

    public boolean canDestroy()
    {
        return true;
    }

    public void destroy() throws IOException
    {
        _phase.getFluidFilmMultiphaseModel().removePhase(_phase);
    }

    protected boolean canPaste(ClientServerObject other)
    {
        return false;
    }

    /**
     *  Overridden to add the fluid film phase data flavor to the
     *  transferable.
     */
    public Transferable clipboardCopy() throws IOException
    {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);

        // The wrapper keeps every flavor of the default transferable and adds one more that
        // returns the live _phase reference itself, not a copy.
        et.put(new ExTransferable.Single(FluidFilmPhase.FLUID_FILM_PHASE_FLAVOR)
        {
            protected Object getData()
            {
                return _phase;
            }
        });

        return et;
    }
}
