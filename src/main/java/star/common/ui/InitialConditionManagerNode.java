/*
 * Wraps an InitialConditionManager as a tree node whose context menu offers edit, copy, paste and
 * refresh, and which accepts a paste only of a connected object of the same manager type.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.InitialConditionManager;
import star.coremodule.actions.RefreshAction;

/**
 * Node representing InitialConditionManager
 * 
 */
public class InitialConditionManagerNode extends ClientServerObjectManagerNode
{
    public InitialConditionManagerNode(
            final InitialConditionManager
            initialConditionManager)
            throws IntrospectionException
    {
        super(initialConditionManager);
    }

    //
    // ClientServerObjectNode protected interface
    //
    @Override
    protected boolean canPaste(ClientServerObject object)
    {
        // The null check comes first so that short-circuit evaluation keeps isConnected from being
        // called on null.
        return object != null &&
               object.isConnected()&&
           object instanceof InitialConditionManager;
    }

    //
    // ClientServerObjectNodeprotected interface
    //
    @Override
    protected SystemAction[] createActions()
    {
        // The null entry is a menu separator, so edit stands apart from the clipboard and refresh
        // actions.
        return new SystemAction[]
        {
            getEditAction(),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };
    }
}
