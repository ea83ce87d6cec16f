/*
 * Tree node for one idealization that can be renamed, edited, copied and used as a paste target.
 * Copying wraps the base transferable and adds IDEALIZATION_FLAVOR, whose data is the idealization
 * itself, so the manager node and other idealization nodes can recognize it. Pasting keeps only
 * the idealizations this one's composition manager accepts and reparents them through that
 * manager.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.NamedObjectNode;
import star.common.Idealization;
import star.coremodule.PasteUtils;
import star.coremodule.actions.RenameObjectAction;

public class IdealizationNode extends NamedObjectNode
{
    /**
     * Flavor shared with the manager node to mark transfers that carry idealizations.
     */
    public static final DataFlavor IDEALIZATION_FLAVOR = new DataFlavor(Idealization.class, "Idealization");

    public IdealizationNode(Idealization id) throws IntrospectionException
    {
        super(id, id);
    }

    public Idealization getIdealization()
    {
        return (Idealization) getBean();
    }

    @Override
    protected SystemAction[] createActions()
    {
        return(new SystemAction[] {
                getEditAction(),
                SystemAction.get(RenameObjectAction.class)
            });
    }


    @Override
    protected boolean canPaste(ClientServerObject other)
    {
        // Refuses every object given to this check; idealization pastes are offered through
        // createPasteTypes instead.
        return false;
    }

    /**
     * retrieve the netbeans to transfer object for this node.
     *
     * @return the netbeans Transferable object for the node.
     * @throws java.io.IOException on problems getting the clipboard copy.
     */
    @Override
    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // The data is read when the receiver asks for it, so it returns the node's current bean.
        et.put(new ExTransferable.Single(IDEALIZATION_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return getIdealization();
            }
        });

        return et;
    }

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
            // The target is the composition manager of the idealization being pasted onto, not the
            // manager node.
            getIdealization().getCompositionManager().reparentIdealizations(_idealizations);

            return null;
        }
    }

    private Stream<Idealization> getObjects(Transferable t){
        return PasteUtils.getObjects(t, Idealization.class, IDEALIZATION_FLAVOR);
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(IDEALIZATION_FLAVOR))
            {
                // Example: pasting three idealizations when isIdealizationValidForPasting rejects
                // one gives a paste type for the other two.
                List<Idealization> idealizations =
                        getObjects(t)
                            .filter(id -> getIdealization().getCompositionManager().isIdealizationValidForPasting(id))
                                .collect(Collectors.toList());

                // When every idealization is rejected, no paste type is added and the paste is not
                // offered.
                if(!idealizations.isEmpty())
                    l.add(new ReparentIdealizationsType(idealizations));
            }
        } catch (Exception e){
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        // Help is keyed by the runtime class of the idealization, so each subclass gets its own
        // help context.
        return new HelpCtx(getIdealization().getClass());
    }
}
