/*
 * Tree node for a ProfileMethod that narrows which objects it accepts on paste: besides the
 * inherited check, a pasted method is accepted only when both methods' profiles report equal
 * dimensions.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.ProfileMethod;

public class ProfileMethodNode extends ClientServerObjectNode {

    public ProfileMethodNode(ProfileMethod pm) throws IntrospectionException {
        super(pm, false);
    }

    protected ProfileMethodNode(ProfileMethod pm, boolean hasChildren)
    throws IntrospectionException {
        super(pm, hasChildren);
    }

    protected boolean canPaste(ClientServerObject other) {
        // A failing inherited check returns false before either object is cast to ProfileMethod.
        if (super.canPaste(other)) {
            ProfileMethod pm = (ProfileMethod)getClientServerObject();
            ProfileMethod pmOther = (ProfileMethod)other;
            return (pm.getProfile().getDimensions().equals(
            pmOther.getProfile().getDimensions()));
        }
        else {
            return false;
        }
    }

}
