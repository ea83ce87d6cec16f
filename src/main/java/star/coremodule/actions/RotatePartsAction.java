/*
 * Opens a rotate dialog for the geometry parts that lookupObjects finds, and keeps the action
 * enabled only while that lookup finds at least one part.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.RotatePartsDialog;
import star.locale.annotation.StarAction;

//-----------------------------------------------------------------------
// Class RotatePartsAction
//-----------------------------------------------------------------------

/**
 * Declares the Rotate Geometry Parts Action.
 */

@StarAction(display="Rotate...")
public class RotatePartsAction 
    extends DialogAction
{
    @Override
    protected BasicDialog createDialog() {
        // The dialog gets whichever parts the lookup returns at the moment it is built.
        return new RotatePartsDialog(lookupObjects(GeometryPart.class));
    }

    @Override
    public void setEnabled(boolean v) {
        // A disable request is passed straight through without a lookup. An enable request is
        // honoured only when one or more parts are found.
        if (!v) {
            super.setEnabled(v);
            return;
        }
        Collection c = lookupObjects(GeometryPart.class);
        super.setEnabled(c.size() > 0);
    }
    
}

// END DEFINITION RotatePartsAction
