/*
 * Tree node for an interpolated table column that adds a typed accessor over the column stored by
 * TableColumnNode and is a leaf by default.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;

import star.base.profile.InterpolatedTableColumn;

public class InterpolatedTableColumnNode extends TableColumnNode {

    public InterpolatedTableColumnNode(InterpolatedTableColumn interpolatedTableColumn, boolean hasKids) throws IntrospectionException {
        super(interpolatedTableColumn, hasKids);
    }

    public InterpolatedTableColumnNode(InterpolatedTableColumn interpolatedTableColumn) throws IntrospectionException {
        this(interpolatedTableColumn, false);
    }
    
    public InterpolatedTableColumn getInterpolatedTableColumn() {
        // The cast holds because both constructors take only an InterpolatedTableColumn.
        return (InterpolatedTableColumn) getTableColumn();
    }
}
