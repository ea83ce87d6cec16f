/*
 * Opens a rotate dialog for the regions that lookupObjects finds, and keeps the action enabled
 * only while that lookup finds at least one region.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.RotateRegionsDialog;
import star.locale.annotation.StarAction;

//-----------------------------------------------------------------------
// Class RotateRegionsAction
//-----------------------------------------------------------------------


/**
 * Declares the Rotate regions action.
 */
@StarAction(display="Rotate...")
public class RotateRegionsAction 
    extends DialogAction
{
    @Override
    protected BasicDialog createDialog() {
        // The dialog gets whichever regions the lookup returns at the moment it is built.
        return new RotateRegionsDialog(lookupObjects(Region.class));
    }

    @Override
    public void setEnabled(boolean v) {
        // A disable request skips the lookup. An enable request turns into false when no region is
        // found, for example when the lookup returns an empty collection.
        if (!v) {
            super.setEnabled(v);
            return;
        }
        Collection c = lookupObjects(Region.class);
        super.setEnabled(c.size() > 0);
    }   

}

// END DEFINITION RotateRegionsAction
