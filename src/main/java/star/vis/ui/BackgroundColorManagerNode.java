package star.vis.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.BackgroundColorManager;

/**
 * This is the tree node for the background color manager. It cannot be copied or pasted onto and
 * offers only the edit action.
 */
public class BackgroundColorManagerNode extends ClientServerObjectNode
{
    public BackgroundColorManagerNode(BackgroundColorManager bcm) throws IntrospectionException {
        super(bcm, bcm);
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    
    /**
     * Overrides the implementation in the superclass. Nothing can be pasted onto the background color manager.
     * 
     * @param other
     * @return always false.
     */
    @Override
    protected boolean canPaste(ClientServerObject other) {
        return false;
    }


    @Override
    public Action[] getActions(boolean ctxt) {
        // Edit is the only action offered, whatever the context flag.
        return new Action[] { getEditAction() };
    }

}
