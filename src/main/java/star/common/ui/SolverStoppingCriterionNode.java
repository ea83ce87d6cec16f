/*
 * Shows one named solver stopping criterion as a node that can be edited, copied, pasted onto,
 * deleted and renamed. Deletion goes through the criterion's own manager, while rename permission
 * and the help context come from the wrapped criterion.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.SolverStoppingCriterion;
import star.coremodule.actions.RenameObjectAction;

public class SolverStoppingCriterionNode extends NamedObjectNode
{
    private SolverStoppingCriterion _criterion;

    public SolverStoppingCriterionNode(SolverStoppingCriterion aCriterion) throws IntrospectionException
    {
        // The criterion is also kept in a field so destroy and canRename can reach it with its
        // concrete type.
        super(aCriterion, aCriterion);
        _criterion = aCriterion;
    }

    @Override
    protected SystemAction[] createActions()
    {
        return new SystemAction[]{
                getEditAction(),
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class)
        };
    }

    @Override
    public boolean canDestroy()
    {
        // Deletion is always permitted at the node level. destroy hands the removal to the
        // criterion's manager.
        return true;
    }

    @Override
    public void destroy() throws IOException
    {
        _criterion.getSolverStoppingCriterionManager().deleteSolverStoppingCriterion(_criterion);
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(getBean().getClass());
    }

    @Override
    public boolean canRename()
    {
        // The rename entry listed in createActions is governed by the criterion's own answer, not
        // fixed here.
        return _criterion.canRename();
    }
}
