/*
 * Saves every modified root process object known to the application manager, then reports the
 * overall outcome in the status bar or the log. initialize starts the action disabled and
 * registers an observer for changes to the modified set. On each change, the observer works out on
 * the event thread whether Save All should be enabled: the modified set must be non-empty, and
 * every root object present must have an application mode that allows saving. performAction tries
 * only the active objects. It sorts each object into saved or unsaved. An exception from any
 * single save is logged, and the remaining objects are still tried.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Logger;

import org.openide.awt.StatusDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.Mutex;

import star.base.neo.NeoErrorManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

//-----------------------------------------------------------------------
// Class SaveAllAction
//-----------------------------------------------------------------------


@StarAction(display="Save All")
public final class SaveAllAction 
    extends LocalizedCallableSystemAction
{
    //- CLASS VARIABLES  -------------------------------------------------

    @StarField("All files saved")
    public static final String ALL_SAVED = Localizer.getField("ALL_SAVED");

    @StarField("No files were saved")
    public static final String NONE_SAVED = Localizer.getField("NONE_SAVED");

    /**
     * The message indicating a not-saved status
     */
    @StarField("The following simulations were busy and could not be saved:\n %1$s")
    private static final String BUSY_FORM = Localizer.getField("BUSY_FORM");

    @StarField("Failure saving simulations.")
    private static final String SAVE_FAILED = Localizer.getField("SAVE_FAILED");
    
    private static final Logger logger = Logger.getLogger(SaveAllAction.class.getName());

    /**
     * Kept as a field so the same observer instance stays registered with the application manager.
     */
    private ModifiedListObserver _modifiedListener;

    //- INITIALIZATION METHODS  -------------------------------------------------

    @Override
    public void initialize() {
        super.initialize();
        // Starts disabled until the first change to the modified set tells the observer to
        // recompute.
        this.putProperty("enabled", Boolean.FALSE);

        _modifiedListener = new ModifiedListObserver();
        ApplicationManager.getSingleton().addModifiedRootProcessObjectsChangedListener(_modifiedListener);
    }


    //- SUPERCLASS OVERRIDES  -------------------------------------------------

    @Override
    protected boolean asynchronous() {
        // performAction runs on the invoking thread, not in the background.
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SaveAllAction.class);
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/saveAll.png";
    }

    @Override
    public void performAction() {
       Set<RootProcessObject> modifiedRpos = ApplicationManager.getSingleton().getModifiedRootProcessObjects();
       List<RootProcessObject> saved = new ArrayList<RootProcessObject>();
       List<RootProcessObject> unsaved = new ArrayList<RootProcessObject>();
       for (RootProcessObject rpo : modifiedRpos) {
            // An inactive object is put in the unsaved list without any save being attempted.
            if (rpo.isActive() && save(rpo)) { 
                saved.add(rpo);
            } else {
                unsaved.add(rpo);
            }
       }
        // An empty modified set leaves unsaved empty, so ALL_SAVED is shown. With three modified
        // objects where one is inactive, two are saved and one is not, so the warning lists that
        // one. If none is saved, only NONE_SAVED is shown.
        if (unsaved.isEmpty()) {
            StatusDisplayer.getDefault().setStatusText(ALL_SAVED);
        } else {
            if (saved.isEmpty()) {
                StatusDisplayer.getDefault().setStatusText(NONE_SAVED);
            } else {
                logger.log(NeoErrorManager.WARNING, String.format(BUSY_FORM, unsaved.toString()));
            }
        }
    }

    /**
     * Returns false on any exception, so one failing object does not stop the loop in
     * performAction.
     */
    private boolean save(RootProcessObject rpo) {
        try {
            // The node is re-enabled only after save returns normally.
            rpo.save();
            // explicitly enabling the node as we cannot guarantee that
            // we have a root modified listener on it
            rpo.enableRootProcessNode();
            return true;
        } catch (Exception e) {
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, SAVE_FAILED, e);
        }
        return false;
    }

    //- PRIVATE HELPER CLASSES  -------------------------------------------------

    final class ModifiedListObserver implements Observer
    {
        private boolean shouldEnableSaveAll() {
            Set<RootProcessObject> rpos = ApplicationManager.getSingleton().getModifiedRootProcessObjects();
            // For example, two modified objects where one has no root object and the other's mode
            // allows saving give true. If the other's mode does not allow saving, the result is
            // false. An empty set is always false.
            boolean enable = (rpos.size() > 0);
            for (RootProcessObject rpo : rpos) {
                RootObject root = rpo.getRootObject();
                if (root != null) {
                    enable = enable && root.getApplicationMode().shouldEnableSave();
                }
            }
            return enable;
        }
      @Override
      public void update(Observable o, Object arg) {
            // The enabled state is recomputed and set on the event thread, whichever thread sent
            // the update.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    boolean enable = shouldEnableSaveAll();
                    setEnabled(enable);
                }
            });
        }


    }

}

// END DEFINITION SaveAllAction
