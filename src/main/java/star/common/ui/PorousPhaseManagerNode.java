/*
 * Tree node for a porous phase manager that offers a menu entry to create a porous phase and lets
 * copied porous phases be pasted in as new phases. Creating and pasting both ask the manager's
 * phase creator for a fresh phase, then queue follow-up work through EdtUtils.invokeLater:
 * creation selects and expands the new child node, and pasting announces the copy as selected.
 * Paste options come from createPasteTypes, which checks the transferable for the porous phase
 * flavor that PorousPhaseNode puts on the clipboard.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.common.PorousPhase;
import star.common.PorousPhaseManager;
import star.common.Selectable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class PorousPhaseManagerNode extends PhaseManagerNode
{
    /**
     * Localized label shown for the paste option built by PorousPhasePasteType.
     */
    @StarField("Copy here")
    public static final String COPY_HERE = Localizer.getField("COPY_HERE");

    public PorousPhaseManagerNode(PorousPhaseManager mgr)
        throws IntrospectionException
    {
        super(mgr);
    }

    public PorousPhaseManager getPorousPhaseManager()
    {
        return (PorousPhaseManager) getPhaseManager();
    }

    public NewType[] getNewTypes()
    {
        return new NewType[] {
            new PorousPhaseType()
        };
    }

    @StarField("Phase")
    private static final String NEW_POROUS_PHASE_MENU = Localizer.getField("NEW_POROUS_PHASE_MENU");

    /**
     * Menu entry that creates a porous phase with default settings.
     */
    private class PorousPhaseType
        extends NewType
    {
        public String getName()
        {
            return NEW_POROUS_PHASE_MENU;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("NewPorousPhase");
        }

        public void create()
            throws IOException
        {
            final PorousPhase newPhase = getPorousPhaseManager().getPhaseCreator().createPhase();

            // Selection is queued rather than run inline, so it happens after create has returned.
            EdtUtils.invokeLater
            (
                new Runnable()
                {
                    public void run()
                    {
                        // Select and expand the node of the new phase so the user sees the result.
                        getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newPhase));
                    }
                }
            );
        }
    }

    /**
     * Paste option holding the phase read from the clipboard; pasting makes a new phase rather
     * than moving the original.
     */
    private class PorousPhasePasteType
        extends PasteType
    {
        private PorousPhase _phase;

        public PorousPhasePasteType(PorousPhase phase)
        {
            _phase = phase;
        }

        public String getName()
        {
            return COPY_HERE;
        }

        public Transferable paste()
            throws IOException
        {
            // Checked before anything is created, so a rejected paste leaves the manager
            // unchanged.
            getPorousPhaseManager().assertPasteValid(_phase);

            // The display name is worked out from the source phase before the copy exists.
            final String name = getPorousPhaseManager().formatDisplayNameForCopy(_phase);

            final PorousPhase newPhase = getPorousPhaseManager().getPhaseCreator().createPhase();

            newPhase.setPresentationName(name);

            // Properties are copied after the name is set, onto the freshly created phase.
            newPhase.copyProperties(_phase);

            EdtUtils.invokeLater
            (
                new Runnable()
                {
                    public void run()
                    {
                        newPhase.getSimulation().getSelectedObservable().notifyObservers
                        (
                            new Selectable.SelectedNotifier(newPhase)
                        );
                    }
                }
            );

            // A null result tells the NetBeans paste framework to leave the clipboard contents as
            // they were.
            return null;
        }
    }

    /**
     * Adds a porous phase paste option when the transferable carries the porous phase flavor, on
     * top of whatever options the parent class offers.
     */
    protected void createPasteTypes(Transferable transferable, List pasteTypes)
    {
        super.createPasteTypes(transferable, pasteTypes);

        try
        {
            if (transferable.isDataFlavorSupported(PorousPhase.POROUS_PHASE_FLAVOR))
            {
                PorousPhase phase = (PorousPhase)
                    transferable.getTransferData(PorousPhase.POROUS_PHASE_FLAVOR);

                pasteTypes.add(new PorousPhasePasteType(phase));
            }
        }
        catch(Exception e)
        {
            // A failure while reading the transferable is only printed; the parent's paste options
            // stay, and no porous phase option is added.
            e.printStackTrace();
        }
    }
}
