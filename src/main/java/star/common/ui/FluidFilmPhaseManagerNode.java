/*
 * Tree node for a fluid film phase manager that lets the user create new fluid film phases and
 * paste copies of existing ones. getNewTypes offers one creation entry whose create() asks the
 * manager's fluid film multiphase model for a new phase, then selects and expands that phase's
 * node. createPasteTypes adds a copy paste type whenever the clipboard carries the fluid film
 * phase flavor. That type checks the source with the manager before copying, and it builds each
 * copy's target through the same model call.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.common.FluidFilmPhase;
import star.common.FluidFilmPhaseManager;
import star.common.Phase;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * The visualization interface node for "FluidFilmPhaseManager" objects in a
 * simulation tree.
 *
 */
public class FluidFilmPhaseManagerNode extends PhaseManagerNode
{
    /**
     *  Create a new FluidFilmPhaseManagerNode instance
     *
     * @param mgr The FluidFilmPhaseManager to encapsulate.
     */
    public FluidFilmPhaseManagerNode(FluidFilmPhaseManager mgr) throws IntrospectionException
    {
        super(mgr);
    }

    public FluidFilmPhaseManager getFluidFilmPhaseManager()
    {
        return (FluidFilmPhaseManager)getPhaseManager();
    }

    public NewType[] getNewTypes()
    {
        return new NewType[] { new FluidFilmPhaseType() };
    }

    @StarField("Phase")
    private static final String NEW_FLUID_FILM_PHASE_MENU =
            Localizer.getField("NEW_FLUID_FILM_PHASE_MENU");

    /**
     * The NewType class that supports creating a new fluid film phase
     * object.
     *
     */
    private class FluidFilmPhaseType extends NewType
    {
        public String getName()
        {
            return NEW_FLUID_FILM_PHASE_MENU;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("NewFluidFilmPhase");
        }

        public void create() throws IOException
        {
            final FluidFilmPhase newPhase = getFluidFilmPhaseManager().getFluidFilmMultiphaseModel().createPhase();
            // Selection is queued with invokeLater, not done here, so the child node for newPhase
            // is looked up only when the runnable runs on the event thread.
            EdtUtils.invokeLater(new Runnable()
            {
                public void run()
                {
                    getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newPhase));
                }
            });
        }
    }

    @StarField("Copy phase")
    private static final String COPY_PHASE_LABEL = Localizer.getField("COPY_PHASE_LABEL");

    private class PhasePasteType
            extends RenameableTypePasteType<FluidFilmPhase>
    {
        public PhasePasteType(FluidFilmPhase pasteNode)
        {
            super(FluidFilmPhaseManagerNode.this, pasteNode, COPY_PHASE_LABEL);
        }

        public FluidFilmPhase createCopy()
        {
            // super.createCopy is reached only if assertPasteValid returns normally, so the
            // manager gets to reject the source before any copy is made.
            getFluidFilmPhaseManager().assertPasteValid(getCopySource());
            return super.createCopy();
        }

        protected FluidFilmPhase createNew()
        {
            // Uses the same model call as the New menu entry, so a pasted copy is added to the
            // model just as a freshly created phase is.
            return getFluidFilmPhaseManager().getFluidFilmMultiphaseModel().createPhase();
        }
    }

    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // The inherited paste types are added first, so the phase copy type comes after them in
        // the list.
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(FluidFilmPhase.FLUID_FILM_PHASE_FLAVOR))
            {
                FluidFilmPhase vv = (FluidFilmPhase)t.getTransferData(FluidFilmPhase.FLUID_FILM_PHASE_FLAVOR);
                l.add(new PhasePasteType(vv));
            }
        } catch (Exception e) {
            // Any failure from the flavor check or from getTransferData is rethrown wrapped in
            // NeoException, and in that case no phase paste type is added.
            throw new NeoException(e);
        }
    }
}
