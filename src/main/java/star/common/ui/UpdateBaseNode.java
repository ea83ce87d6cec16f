/*
 * Tree node for an UpdateBase whose context menu offers customizing, followed by a separator and
 * then copy and paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.UpdateBase;
import star.coremodule.actions.SimulationCustomizeAction;

public class UpdateBaseNode extends ClientServerObjectNode {
    
    private UpdateBase _update;

    public UpdateBaseNode(UpdateBase sa) throws IntrospectionException {
        super(sa, sa);
        _update = sa;
    } 
    
    /**
     * Gives subclasses the object passed to the constructor.
     */
    protected UpdateBase getUpdateBase() {
        return _update;
     }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class)
        };
    }

}
