/*
 * Fills the edge table model from parallel server vectors. Each load clears the rows and writes
 * one row per edge id holding the id, the mesh edge count, the length converted to output units
 * and the start and end vertex ids. It then reports the whole table changed. Column headers are
 * localized, and the length header carries a unit label.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class wraps the edge mesh data returned from the server into a TableModel for the Edge Table pane.
 */
public class EdgeTopologyTableData extends TopologyTableDataBase {

    @StarField("ID")
    public static final String EDGE_ID
        = Localizer.getField("EDGE_ID");

    @StarField("Mesh Edges")
    public static final String EDGE_COUNT
        = Localizer.getField("EDGE_COUNT");

    @StarField("Edge Length")
    public static final String EDGE_LENGTH
        = Localizer.getField("EDGE_LENGTH");

    @StarField("Mesh Vertices")
    public static final String EDGE_VERTICES
        = Localizer.getField("EDGE_VERTICES");

    /**
     * The start and end vertex ids fill two slots, but getColumnNames gives them the single Mesh
     * Vertices header.
     */
    public final static int kEdgeIdColumn          = 0;
    public final static int kEdgeCountColumn       = 1;
    public final static int kEdgeLengthColumn      = 2;
    public final static int kEdgeVertexStartColumn = 3;
    public final static int kEdgeVertexEndColumn   = 4;

    public EdgeTopologyTableData(final SurfaceMeshWidgetBase base) {
        super(base);

        // The length units are fetched once here and reused by every later data load.
        _lengthUnits = getUnits(LENGTH_DIM);
    }

    @Override
    public String[] getColumnNames() {
        return new String[] {
                EDGE_ID,
                EDGE_COUNT,
                EDGE_LENGTH + getUnitLabel(LENGTH_DIM),
                EDGE_VERTICES
        };
    }

    /**
     * All five vectors are read at the same index up to edgeIds.size(), so each must be at least
     * that long.
     */
    public void setEdgeTopologyData(IntVector edgeIds, IntVector edgeCount, DoubleVector edgeLengths, IntVector startVertexIds, IntVector endVertexIds) {
        _tableEntries.clear();
        setRowCount(0);

        // After the clear the list is empty, so this grows it to one null slot per edge, and the
        // loop builds each row fresh.
        if (edgeIds.size() > _tableEntries.size()) _tableEntries.setSize(edgeIds.size());

        for (int i = 0; i < edgeIds.size(); i++) {
            Vector entry = (Vector) _tableEntries.elementAt(i);
            if (entry == null) {
                entry = new Vector(_columnNames.size());
                _tableEntries.setElementAt(entry, i);
                // If _columnNames holds four headers, this gives five slots, enough for the
                // end-vertex index 4.
                entry.setSize(_columnNames.size() + 1);
            }

            entry.setElementAt(edgeIds.getComponent(i), kEdgeIdColumn);
            entry.setElementAt(edgeCount.getComponent(i), kEdgeCountColumn);

            // Lengths go through convertOutput before boxing, so the table shows converted values,
            // not raw server values.
            entry.setElementAt(new Double(_lengthUnits.convertOutput(edgeLengths.getComponent(i))), kEdgeLengthColumn);

            entry.setElementAt(startVertexIds.getComponent(i),kEdgeVertexStartColumn);
            entry.setElementAt(endVertexIds.getComponent(i),kEdgeVertexEndColumn);
        }

        // Every row was rebuilt, so the whole table is reported changed.
        fireTableDataChanged();

    }

    /*
     * Private
     */
    private static final int LENGTH_DIM = 1;

    private Units _lengthUnits = null;
}
