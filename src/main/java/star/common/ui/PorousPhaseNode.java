/*
 * Tree node for one porous phase. It can always be deleted, which removes the phase through its
 * manager's phase creator. It accepts nothing pasted onto it. On copy it adds the phase under the
 * porous phase flavor, which the manager node reads when pasting.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.common.PorousPhase;

public class PorousPhaseNode extends PhaseNode
{
    private PorousPhase _phase;

    public PorousPhaseNode(PorousPhase phase)
        throws IntrospectionException
    {
        super(phase);
        _phase = phase;
    }

    public boolean canDestroy()
    {
        return true;
    }

    public void destroy()
        throws IOException
    {
        _phase.getManager().getPhaseCreator().removePhase(_phase);
    }

    protected boolean canPaste(ClientServerObject other)
    {
        // Pasting goes to the manager node instead, which creates a copy.
        return false;
    }

    public Transferable clipboardCopy()
        throws IOException
    {
        Transferable deflt = super.clipboardCopy();
        // Wraps the parent's clipboard content so the usual flavors are kept alongside the added
        // porous phase flavor.
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(PorousPhase.POROUS_PHASE_FLAVOR)
        {
            protected Object getData()
            {
                return _phase;
            }
        });

        return et;
    }
}
