package star.common.expression;

import java.util.LinkedList;
import java.util.List;

import star.common.ColumnDescriptor;
import star.common.CoordinateSystem;
import star.common.Table;

class ExpressionAutoCompleteUtil {

    /**
     * Dig the coordinate systems and its sub-coordinate systems of a root coordinate system recursively
     * @param coord root coordinate system from which the sub-systems should be traversed
     * @param parentName the name of parent system
     * @return a prefixed list of system names
     */
    public static List<String> getCoordinateSystems(CoordinateSystem coord, String parentName){
        // Pre-order walk: each system is listed before its children, and child names extend the
        // parent's display name with ".".
        LinkedList<String> coords = new LinkedList<>();
        String displayName = null;
        if ( parentName == null) {
            displayName = coord.getPresentationName();
        } else {
            displayName = parentName + "." + coord.getPresentationName();
        }
        coords.add(displayName);

        for (CoordinateSystem child : coord.getLocalCoordinateSystemManager().getObjects()) {
            coords.addAll(getCoordinateSystems(child, displayName));
        }

        return coords;
    }

    /**
     * Get table column names into a list
     * @param table the target table
     * @return a list of column names
     */
    public static List<String> getTableColumns(Table table) {
        // Column names keep the order of the table's column descriptors.
        LinkedList<String> columns = new LinkedList<>();
        for (ColumnDescriptor desc: table.getColumnDescriptors()) {
            columns.add(desc.getColumnName());
        }

        return columns;
    }

}
