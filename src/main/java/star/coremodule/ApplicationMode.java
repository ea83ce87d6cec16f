/*
 * Defines the modes a root process can be opened in and how each changes action enabling, saving,
 * read-only lookup, the hint text, pasting from other simulations and closing. The enum's base
 * methods hold the defaults, and each constant overrides only what differs. DMPOST disables a
 * fixed list of action classes and closes through a strategy that looks across every root object
 * from ApplicationManager for an MDX application whose post-after session runs on this process's
 * server. That strategy asks whether to apply or discard changes, refuses to close while the
 * reference simulation is open elsewhere, and ends the macro journal before closing.
 */
package star.coremodule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.base.neo.ServerConnection;
import star.common.AccessControlPolicy;
import star.common.RootObject;
import star.coremodule.actions.ActionPredicates;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Represents additional contextual modes that can be given to a root process to
 * affect interactions with it.
 */
@Internal
public enum ApplicationMode implements Localizable, OptionalEnum, SerializableEnum
{
    /**
     * DEFAULT is the only mode that enables save and disables the read-only lookup; the other
     * modes keep the base value false for both.
     */
    @StarField("Default") DEFAULT(0)
    {
        @Override
        public boolean shouldEnableSave() 
        {
            return true;
        }

        @Override
        public boolean disableReadOnlyLookup()
        {
            return true;
        }
    },
    /**
     * READONLY has no save or hint overrides; it narrows action enabling only.
     */
    @StarField("Read-Only") READONLY(1)
    {
        @Override
        public boolean shouldEnable(Action action)
        {
            // The base shouldEnable always returns true, so in effect ActionPredicates.isReadOnly
            // alone decides which actions stay enabled.
            return super.shouldEnable(action) && ActionPredicates.isReadOnly(action);
        }
    },
    /**
     * DMPOST replaces the close strategy, supplies a hint, forbids pasting from other simulations
     * and disables the actions listed below.
     */
    @StarField("Asynchronous Post") DMPOST(2)
    {
        @Override
        public CloseStrategy getCloseStrategy(RootProcessObject rpo)
        {
            return new DMPostModeCloseStrategy(rpo);
        }
       
        @Override
        public Optional<String> getHint() 
        {
            return Optional.of(DMPOST_MODE_HINT);
        }

        @Override
        public boolean canPasteFromOtherSim() 
        {
            return false;
        }

        // cached to avoid recreating it for each action
        private Set<Class<?>> disabledActions;

        // The set is built on the first call and reused afterwards; class names are resolved
        // through AccessControlPolicy.getClassForNameNoThrow.
        @Override
        public Collection<Class<?>> getDisabledActions()
        {
            if (disabledActions == null)
            {
                disabledActions = Stream.of(
                        "star.coremodule.actions.SaveAction",
                        "star.coremodule.actions.SaveAllAction",
                        "star.coremodule.actions.SaveAsAction",
                        "star.coremodule.actions.ReloadSimulationAction",
                        "star.coremodule.actions.MacroPlayAction",
                        "star.coremodule.actions.MacroStartRecordAction",
                        "star.coremodule.actions.MacroPauseRecordAction",
                        "star.coremodule.actions.MacroStopRecordAction",
                        "star.coremodule.actions.RecentMacroAction",
                        "star.coremodule.actions.MacroSaveDefaultAction",
                        "star.coremodule.actions.MacroEditFavoritesAction",
                        "star.coremodule.actions.GenerateSurfaceMeshAction",
                        "star.coremodule.actions.GenerateVolumeMeshAction",
                        "star.coremodule.actions.InitializeMeshingAction",
                        "star.coremodule.actions.ClearGeneratedMeshesAction",
                        "star.coremodule.actions.ScaleMeshAction",
                        "star.coremodule.actions.ConvertTo2dAction",
                        "star.meshing.actions.ImportSurfaceAction",
                        "star.meshing.actions.LaunchManualRepairToolbarAction",
                        "star.coremodule.actions.RunAction",
                        "star.coremodule.actions.StepAction",
                        "star.coremodule.actions.InitializeSolutionAction",
                        "star.coremodule.actions.ClearSolutionAction",
                        "star.coremodule.actions.StepDialogAction",
                        "star.coremodule.actions.MacroPlayFavoriteAction",
                        "star.coremodule.actions.MacroPlayFavoriteAction1",
                        "star.coremodule.actions.MacroPlayFavoriteAction2",
                        "star.coremodule.actions.MacroPlayFavoriteAction3",
                        "star.coremodule.actions.MacroPlayFavoriteAction4",
                        "star.coremodule.actions.MacroPlayFavoriteAction5",
                        "star.coremodule.actions.MacroPlayFavoriteAction6",
                        "star.coremodule.actions.MacroPlayFavoriteAction7",
                        "star.coremodule.actions.MacroPlayFavoriteAction8",
                        "star.coremodule.actions.MacroPlayFavoriteAction9")
                        .map(AccessControlPolicy::getClassForNameNoThrow)
                        .collect(Collectors.toCollection(HashSet::new));
            }
            return disabledActions;
        }

        @Override
        public boolean shouldEnable(Action action)
        {
            // Matching uses the action's exact runtime class, so a subclass of a listed action is
            // not disabled; a null action passes this check.
            return super.shouldEnable(action)
                    && (action == null || !getDisabledActions().contains(action.getClass()));
        }
    };

    /**
     * Read by DMPOST.getHint when it is called, not while the constants are being built.
     */
    @StarField("Simulation is opened for post processing.")
    private static final String DMPOST_MODE_HINT = Localizer.getField("DMPOST_MODE_HINT");

    /**
     * Base defaults below apply to every constant that does not override them.
     */
    public boolean shouldEnableSave()
    {
        return false;
    }

    public boolean disableReadOnlyLookup()
    {
        return false;
    }

    public Optional<String> getHint()
    {
        return Optional.empty();
    }

    /**
     * No constant overrides this, so every mode accepts any context and property key.
     */
    public boolean isValid(Object context, String propertyKey)
    {
        return true;
    }

    public boolean canPasteFromOtherSim()
    {
        return true;
    }

    public boolean shouldEnable(Action action)
    {
        return true;
    }

    /**
     * Only DMPOST supplies a non-empty collection; shouldEnable in the other modes never consults
     * it.
     */
    protected Collection<Class<?>> getDisabledActions()
    {
        return Collections.emptySet();
    }

    private final int value;
    private final String presentationName;

    ApplicationMode(int value)
    {
        this.value = value;
        // The localization key is the constant's name, such as "READONLY", so renaming a constant
        // changes which text is looked up.
        this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue()
    {
        // Returns the code given at declaration: 0 for DEFAULT, 1 for READONLY, 2 for DMPOST.
        return this.value;
    }

    @Override
    public String getPresentationName()
    {
        return this.presentationName;
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }

    /**
     * The default strategy defers to the root process object's own canClose each time the strategy
     * is asked.
     */
    public CloseStrategy getCloseStrategy(RootProcessObject rpo)
    {
       return rpo::canClose;
   }

    /**
     * A result of true means the root process may close; false keeps it open.
     */
    @FunctionalInterface
    public interface CloseStrategy
    {
        boolean canClose();
    }

    /**
     * Holds one root process object; the reference project details are looked up again on every
     * canClose call.
     */
    private static class DMPostModeCloseStrategy implements CloseStrategy
    {
        DMPostModeCloseStrategy(RootProcessObject rpo)
        {
            this.rpo = rpo;
        }

        /**
         * MESSAGE1 takes the reference simulation and project names separately; MESSAGE2 takes one
         * name, for when the two are equal.
         */
        @StarField("Do you want to apply changes to the reference simulation \"%1s\"? This will also update and save the ${Branding.MDX_DESIGN_MANAGER} Project \"%2s\".")
        private final String POST_AFTER_CLOSE_MESSAGE1 = Localizer.getField("POST_AFTER_CLOSE_MESSAGE1");
        @StarField("Do you want to apply changes to the reference simulation \"%s\"? This will also update and save the ${Branding.MDX_DESIGN_MANAGER} Project with the same name.")
        private final String POST_AFTER_CLOSE_MESSAGE2 = Localizer.getField("POST_AFTER_CLOSE_MESSAGE2");
        @StarField("Apply")
        private final String POST_AFTER_APPLY = Localizer.getField("POST_AFTER_APPLY");
        @StarField("Discard")
        private final String POST_AFTER_DISCARD = Localizer.getField("POST_AFTER_DISCARD");
        @StarField("Apply Changes?")
        private final String POST_AFTER_CLOSE_TITLE = Localizer.getField("POST_AFTER_CLOSE_TITLE");

        @StarField("Failed to delete %1$s")
        private final String FAILED_DELETE_MACRO_FILE = Localizer.getField("FAILED_DELETE_MACRO_FILE");
        @StarField("%s is open in another session.\nClose this reference simulation before applying changes.")
        private final String WARNING_MESSAGE = Localizer.getField("WARNING_MESSAGE");
        @StarField("Warning")
        private final String WARNING_TITLE = Localizer.getField("WARNING_TITLE");

        /**
         * refSimName is overwritten for each MDX root examined, while dmRoot and dmProjectName
         * change only when a match is found.
         */
        private String dmProjectName;
        private String refSimName;
        private RootObject dmRoot;
        RootProcessObject rpo;

        /**
         * Returns the empty string unless the given root reports an active post-after session
         * whose host and port equal those of this process's server; then the reference simulation
         * path's name minus extension is returned.
         */
        private String getActiveRefSimName(RootObject root)
        {
            String refSimName = "";
            if (root != null)
            {
                NeoProperty response = root.execute("MdxPostAfterCommands.HasActivePostAfterSession");
                boolean hasPostAfter = response.getBoolean("Status");

                if (hasPostAfter)
                {
                    String host = response.getString("Host");
                    Integer port = response.getInt("Port");
                    ServerConnection server = rpo.getRootObject().getServer();

                    String currentHost = server.getServerHost();
                    Integer currentPort = server.getServerPort();

                    // The port is compared with Integer.equals, not ==, because boxed values
                    // outside -128 to 127, such as 47827, need not be the same object.
                    if (host.equals(currentHost) && port.equals(currentPort))
                        refSimName = NeoFileUtils.getNameMinusExtension(response.getString("RefSimPath"));
                }
            }
            return refSimName;
        }

        private void updateRefProjectDetails()
        {
            for(RootObject root : ApplicationManager.getSingleton().getAllRootObjects())
            {
                // This process's own root is skipped, only roots of the "MDX" application type are
                // examined, and the loop stops at the first one naming a reference simulation.
                if (root == rpo.getRootObject()) continue;

                if (!root.getApplication().getApplicationType().equals("MDX"))
                    continue;

                refSimName = getActiveRefSimName(root);
                if (!refSimName.isEmpty())
                {
                    dmRoot = root;
                    dmProjectName = root.getPresentationName();
                    break;
                }
            }
        }

        /**
         * Returns true, after showing a warning with the reference simulation's path, when the
         * found MDX root reports a reference simulation server; with no MDX root found it returns
         * false.
         */
        private boolean hasRefSimServer()
        {
            if (dmRoot != null)
            {
                NeoProperty response = dmRoot.execute("MdxPostAfterCommands.HasReferenceSimServer");
                boolean hasRefSimServer = response.getBoolean("Status");

                if (hasRefSimServer)
                {
                    String simPath = response.getString("RefSimPath");
                    NeoGui.showMessageDialog(WARNING_TITLE, String.format(WARNING_MESSAGE, simPath),
                            null, 2);

                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean canClose() 
        {
            // Refreshes refSimName, dmRoot and dmProjectName before the message is built.
            updateRefProjectDetails();
            String[] options = {POST_AFTER_APPLY, POST_AFTER_DISCARD, BasicDialog.LBL_CANCEL};
            String closeMessage;
            
            // Equal names use the shorter message; for example, both names "wing" give MESSAGE2
            // formatted with "wing" alone.
            if (refSimName != null && refSimName.equals(dmProjectName)) 
            {
                closeMessage = String.format(POST_AFTER_CLOSE_MESSAGE2, refSimName);
            }
            else {
                closeMessage = String.format(POST_AFTER_CLOSE_MESSAGE1, refSimName, dmProjectName);
            }
            
            // The option strings become the dialog buttons, with Apply as the default, so the
            // result is compared against those same strings below.
            NotifyDescriptor d = new NotifyDescriptor(closeMessage,
                    POST_AFTER_CLOSE_TITLE,
                    NotifyDescriptor.YES_NO_CANCEL_OPTION,
                    NotifyDescriptor.WARNING_MESSAGE,
                    options, POST_AFTER_APPLY);

            Object dialogResult = DialogDisplayer.getDefault().notify(d);

            // hasRefSimServer runs only when Apply was chosen; if it finds the reference
            // simulation open, the close is refused after its warning.
            if (dialogResult.equals(POST_AFTER_APPLY) && hasRefSimServer())
            {
                return false;
            }
            else if (dialogResult.equals(POST_AFTER_APPLY) || dialogResult.equals(POST_AFTER_DISCARD))
            {
                // Apply and Discard both lead here; the macro journal path is read before the
                // journal is finished so a discarded macro can still be located.
                NeoJournal journal = NeoJournal.getJournal(rpo.getRootObject());
                String macroFile = null;
                if (journal.hasMacroJournalFile())
                {
                    macroFile = journal.getMacroJournalFile().getFile().getAbsolutePath();
                }

                journal.finishMacroJournalFile();
                // Both Apply and Discard clear kill-on-exit before returning true.
                rpo.setKillOnExit(false);

                // Only Discard deletes the recorded macro file; a failed delete is logged at
                // SEVERE and closing still goes ahead.
                if (dialogResult.equals(POST_AFTER_DISCARD) && macroFile != null)
                {
                    try {
                        Files.deleteIfExists(Paths.get(macroFile));
                    } catch (IOException e) {
                        Logger.getLogger(ApplicationMode.class.getName()).log(Level.SEVERE,
                                String.format(FAILED_DELETE_MACRO_FILE, macroFile), e);
                    }
                }
                return true;
            }
            else
            {
                // Cancel or any other dialog result keeps the root process open.
                return false;
            }
        }
    }

}
