/*
 * A manager node for phases whose menu offers new object, a separator and paste. It takes its
 * display name from the manager once at construction and expands automatically. Pasting an object
 * of exactly the manager's class is refused, and everything else is left to the superclass check.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhaseManager;
import star.coremodule.actions.NewObjectAction;

public class PhaseManagerNode extends ClientServerObjectManagerNode
{

    public PhaseManagerNode(PhaseManager mgr) throws IntrospectionException
    {
        super(mgr);
        setDisplayName(mgr.getPresentationName());
    }

    public PhaseManager getPhaseManager()
    {
        return (PhaseManager) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(NewObjectAction.class),
            null,
            SystemAction.get(PasteAction.class)
        };
    }

    public boolean autoExpand()
    {
        return true;
    }

    protected boolean canPaste(ClientServerObject other)
    {
        // This is an exact class comparison, so a subclass of the manager's class is not refused
        // here. For example, pasting a manager of the same class onto this node gives false.
        if (other.getClass() == getPhaseManager().getClass())
        {
            return false;
        }
        else
        {
            return super.canPaste(other);
        }
    }
}
