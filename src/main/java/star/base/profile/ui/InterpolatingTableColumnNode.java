/*
 * Tree node for an interpolating table column that adds a typed accessor over the column stored by
 * TableColumnNode and is a leaf unless told otherwise.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;

import star.base.profile.InterpolatingTableColumn;

public class InterpolatingTableColumnNode extends TableColumnNode {

    public InterpolatingTableColumnNode(InterpolatingTableColumn interpolatingTableColumn, boolean hasKids) throws IntrospectionException {
        super(interpolatingTableColumn, hasKids);
    }

    public InterpolatingTableColumnNode(InterpolatingTableColumn interpolatingTableColumn) throws IntrospectionException {
        this(interpolatingTableColumn, false);
    }
    
    public InterpolatingTableColumn getInterpolatingTableColumn() {
        // The cast holds because the constructors accept only an InterpolatingTableColumn;
        // FieldFunctionInterpolatingTableColumnNode narrows the result further.
        return (InterpolatingTableColumn) getTableColumn();
    }
}
