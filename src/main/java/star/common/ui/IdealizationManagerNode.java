/*
 * Tree node for the idealization manager that accepts pasted idealizations. When a transfer
 * carries the idealization flavor, createPasteTypes collects every idealization from it and offers
 * one paste type that hands them all to the manager's reparentIdealizations. Unlike the
 * single-idealization node, it applies no per-item validity filter, and an empty list still yields
 * a paste type.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.Idealization;
import star.common.IdealizationManager;
import star.coremodule.PasteUtils;

public class IdealizationManagerNode extends ClientServerObjectManagerNode
{
    public IdealizationManagerNode(IdealizationManager idealizationMgr) throws IntrospectionException
    {
        super(idealizationMgr);
    }

    public IdealizationManager getIdealizationManager()
    {
        return (IdealizationManager) getBean();
    }

    /**
     * Paste action holding the idealizations read from the transfer when the paste types were
     * built.
     */
    private class ReparentIdealizationsType extends PasteType
    {
        private final Collection<Idealization> _idealizations;

        public ReparentIdealizationsType(Collection<Idealization> idealizations)
        {
            _idealizations = idealizations;
        }

        @Override
        public Transferable paste() throws IOException
        {
            getIdealizationManager().reparentIdealizations(_idealizations);

            return null;
        }
    }

    private Stream<Idealization> getObjects(Transferable t){
        return PasteUtils.getObjects(t, Idealization.class, IdealizationNode.IDEALIZATION_FLAVOR);
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // Base paste types come first; the idealization entry is appended after them.
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(IdealizationNode.IDEALIZATION_FLAVOR))
            {
                List<Idealization> idealizations = getObjects(t).collect(Collectors.toList());
                l.add(new ReparentIdealizationsType(idealizations));
            }
        } catch (Exception e){
            // Any failure while reading the transfer is reported, and the base paste types already
            // added remain in the list.
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
