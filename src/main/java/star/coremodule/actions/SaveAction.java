/*
 * Saves the current root process object through its SaveCookie. The action is enabled only when
 * that object exists, is modified and is not a read-only file. Each enable request also points the
 * root listener at the current object. After a successful save, a SAVE_ACTION property change is
 * fired with the cookie as its new value, and the status bar shows the object's name. An
 * IOException is annotated with the name and then reported through the error manager. The save
 * runs synchronously.
 */
package star.coremodule.actions;

import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.util.HelpCtx;

import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

//-----------------------------------------------------------------------
// Class SaveAction
//-----------------------------------------------------------------------


/**
 * Saves the simulation to disk.
 */
@StarAction(display="&Save")
public class SaveAction 
    extends ActiveRootAction
{
    /**
     * A listener kept on this action and retargeted to the current root process object every time
     * an enable request is made.
     */
    private RootActiveListener rootListener = new RootActiveListener(this);


    //- PUBLIC LIFECYCLE METHODS  -------------------------------------------------

    @Override
    public void setEnabled(boolean v) {
        if (!v) {
            super.setEnabled(v);
            return;
        }

        RootProcessObject rpo = getRootProcessObject();
        // This is done before the enabled state is computed, so the listener follows the current
        // root even when the result is false.
        rootListener.setRootObject(rpo);

        // For example, a modified object opened from a read-only file stays disabled.
        super.setEnabled(rpo != null && rpo.isModified() && !rpo.isReadOnlyFile());
    }

    /**
     * Status message shown after a successful save.
     */
    @StarField("%1$s saved.")
    public static final String SAVED_FORM = Localizer.getField("SAVED_FORM");

    @StarField("There were some problems while saving %1$s.")
    public static final String NOT_SAVED_FORM = Localizer.getField("NOT_SAVED_FORM");
    
    /**
     * Property name used for save notifications, both after performAction and from
     * notifySaveObserver.
     */
    private static final String SAVE_ACTION = "SAVE_ACTION";
    @Override
    public void performAction() {
        RootProcessObject rpo = getRootProcessObject();
        if (rpo != null) {
            SaveCookie sc = (SaveCookie) rpo.getCookie(SaveCookie.class); 
            // With no save cookie there is nothing to save, so the action returns quietly with no
            // status message.
            if (sc == null) {
               return;
            }
            try {
                sc.save();
                // The event is fired only after save returns normally, so observers never see a
                // failed save.
                this.firePropertyChange(SAVE_ACTION, null, (Object) sc);
                StatusDisplayer.getDefault().setStatusText(String.format(SAVED_FORM,rpo.getName())); 
            } catch (IOException e) {
                ErrorManager err = ErrorManager.getDefault();
                // The root's name is attached to the exception before it is reported, so the user
                // can see which file failed.
                err.annotate(e, String.format(NOT_SAVED_FORM,rpo.getName()));
                err.notify(e);
            }
        }
    }
    
    /**
     * Notifies save observers with a property change event.
     */
    public void notifySaveObserver() {
        // Unlike the event in performAction, this one carries the action itself as its new value,
        // not a cookie.
        firePropertyChange(SAVE_ACTION, null, this);
    }


    /**
     * Saves the file synchronously, not in a background thread.
     */
    @Override
    protected boolean asynchronous() {
        // The save runs on the invoking thread instead of in the background.
        return false;
    }

    //-  SUPERCLASS OVERRIDES  ------------------------------------------------------

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SaveAction.class);
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/save.png";
    }

}

// END DEFINITION SaveAction
