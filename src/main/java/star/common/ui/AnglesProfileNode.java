/*
 * Tree node for an angles profile; its help context is keyed to the bean's runtime class.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.common.AnglesProfile;

public class AnglesProfileNode extends ProfileNode {
    public AnglesProfileNode(AnglesProfile aAnglesProfile) throws IntrospectionException {
        super(aAnglesProfile);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getBean().getClass());
    }
}
