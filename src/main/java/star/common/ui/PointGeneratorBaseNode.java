/*
 * Node for a point generator that offers only the edit action and always refuses copying.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PointGeneratorBase;

public class PointGeneratorBaseNode extends ClientServerObjectNode {
    public PointGeneratorBaseNode(PointGeneratorBase generator) throws IntrospectionException {
        super(generator);
    }

    @Override
    protected SystemAction[] createActions() {
        // The menu holds only the edit action; no inherited actions are shown.
        return new SystemAction[] {getEditAction()};
    }

    @Override
    public boolean canCopy() {
        return false;
    }
}
