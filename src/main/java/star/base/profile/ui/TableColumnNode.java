/*
 * Base tree node for a named table column that keeps the column so that subclasses can return it
 * through narrowed getters.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.base.profile.TableColumn;

public class TableColumnNode extends NamedObjectNode {

    
    /**
     * Set by both constructors; every subclass's typed getter casts this value.
     */
    TableColumn _tableColumn = null;

    public TableColumnNode(TableColumn tableColumn, boolean hasKids) throws IntrospectionException {
        super(tableColumn, hasKids);
        _tableColumn = tableColumn;
    }

    public TableColumnNode(TableColumn tableColumn) throws IntrospectionException {
        this(tableColumn, false);
        _tableColumn = tableColumn;
    }
    
    public TableColumn getTableColumn() {
        return _tableColumn;
    }
}
