/*
 * Tree node for a field-function interpolating table column that offers only the delete action.
 * When it is destroyed, it removes its column through the manager that owns the column. Both the
 * action and destroy rely on the typed getter, which narrows the column stored by TableColumnNode.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.profile.FieldFunctionInterpolatingTableColumn;
import star.base.profile.InterpolatingTableColumnManager;

public class FieldFunctionInterpolatingTableColumnNode extends InterpolatingTableColumnNode {

    public FieldFunctionInterpolatingTableColumnNode(FieldFunctionInterpolatingTableColumn interpolatingTableColumn, boolean hasKids) throws IntrospectionException {
        super(interpolatingTableColumn, hasKids);
    }

    public FieldFunctionInterpolatingTableColumnNode(FieldFunctionInterpolatingTableColumn interpolatingTableColumn) throws IntrospectionException {
        // Makes the node a leaf with no children by default.
        this(interpolatingTableColumn, false);
    }
    
    public FieldFunctionInterpolatingTableColumn getFieldFunctionInterpolatingTableColumn() {
        // The cast holds because both constructors accept only a
        // FieldFunctionInterpolatingTableColumn, which the superclass chain stores unchanged.
        return (FieldFunctionInterpolatingTableColumn) getInterpolatingTableColumn();
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] { SystemAction.get(DeleteAction.class) };
    }

    @Override
    public void destroy() throws IOException {
        // Removal is delegated to the manager that owns the column, so the column leaves the
        // model; the node does no other clean-up here.
        InterpolatingTableColumnManager columnManager = getFieldFunctionInterpolatingTableColumn().getInterpolatingTableColumnManager();
        columnManager.remove(getFieldFunctionInterpolatingTableColumn());
    }

    @Override
    public boolean canDestroy() {
        // Field function columns may always be deleted.
        return true;
    }
}
