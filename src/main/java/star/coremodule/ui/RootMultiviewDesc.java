/*
 * Describes a multiview element whose view is the root process node's root object view, and makes
 * its open and close notifications final no-ops so that subclasses cannot override them.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.RootProcessObject;

public abstract class RootMultiviewDesc extends AbstractMultiviewDescription
{
    protected RootMultiviewDesc(RootProcessObject rpo, MultiviewIdentifier id) 
    {
        super(rpo, id);
    }

    public MultiViewElement createElement() 
    {
        return getRootProcessNode().getRootObjectView();
    }

    @Override
    public final void notifyOpen() 
    {
    }

    @Override
    protected final void notifyOpen(boolean startUp) 
    {
    }

    @Override
    public final void notifyClosed() 
    {
    }
    
}
