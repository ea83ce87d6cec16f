/*
 * Fills the face table model from parallel server vectors. Each load empties the rows and writes
 * one row per face id holding the id, the mesh face count, the area and perimeter converted to
 * output units, and a colour value. It then reports the whole table changed. Headers are
 * localized, with unit labels on area and perimeter.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class wraps the face mesh data returned from the server into a TableModel for the Face Table pane.
 */
public class FaceTopologyTableData extends TopologyTableDataBase {

    @StarField("ID")
    public static final String FACE_ID = Localizer.getField("FACE_ID");

    @StarField("Mesh Faces")
    public static final String FACE_COUNT = Localizer.getField("FACE_COUNT");

    @StarField("Area")
    public static final String SURFACE_AREA = Localizer.getField("SURFACE_AREA");

    @StarField("Perimeter Length")
    public static final String PERIMETER_LENGTH = Localizer.getField("PERIMETER_LENGTH");


    public final static int kFaceIdColumn         = 0;
    public final static int kFaceCountColumn      = 1;
    public final static int kSurfaceAreaColumn    = 2;
    public final static int kPerimeterLengthColumn= 3;
    /**
     * The colour slot at index 4 has no header in getColumnNames, which lists four headers for
     * indices 0 to 3.
     */
    public final static int kFaceColorColumn      = 4;

    public FaceTopologyTableData(final SurfaceMeshWidgetBase base) {
        super(base);

        // The AREA_DIM and LENGTH_DIM units are fetched once and reused by every later data load.
        _areaUnits = getUnits(AREA_DIM);
        _lengthUnits = getUnits(LENGTH_DIM);
    }

    @Override
    public String[] getColumnNames() {
        return new String[] {
                FACE_ID,
                FACE_COUNT,
                SURFACE_AREA + getUnitLabel(AREA_DIM),
                PERIMETER_LENGTH + getUnitLabel(LENGTH_DIM)
        };
    }

    /**
     * faceIds sets the row count, and the other four vectors are read at the same indices, so each
     * must be at least as long.
     */
    public void setFaceTopologyData(IntVector faceIds, IntVector faceCount, DoubleVector areas, DoubleVector perimLengths, IntVector colors) {
        _tableEntries.clear();
        setRowCount(0);

        // The clear leaves the list empty, so it is grown to one null slot per face and each row
        // is built fresh.
        if (faceIds.size() > _tableEntries.size()) _tableEntries.setSize(faceIds.size());

        for (int i = 0; i < faceIds.size(); i++) {
            Vector entry = (Vector) _tableEntries.elementAt(i);
            if (entry == null) {
                entry = new Vector(_columnNames.size());
                _tableEntries.setElementAt(entry, i);
                entry.setSize(_columnNames.size() + 1);
            }

            entry.setElementAt(faceIds.getComponent(i), kFaceIdColumn);
            entry.setElementAt(faceCount.getComponent(i), kFaceCountColumn);

            // Area and perimeter pass through convertOutput before boxing, so the table shows
            // converted values, not raw server values.
            entry.setElementAt(new Double(_areaUnits.convertOutput(areas.getComponent(i))), kSurfaceAreaColumn);

            entry.setElementAt(new Double(_lengthUnits.convertOutput(perimLengths.getComponent(i))), kPerimeterLengthColumn);

            entry.setElementAt(colors.getComponent(i), kFaceColorColumn);
        }

        // Every row was rebuilt, so the whole table is reported changed.
        fireTableDataChanged();
    }

    /*
     * Private
     */
    private static final int AREA_DIM = 2;
    private static final int LENGTH_DIM = 1;

    private Units _areaUnits = null;
    private Units _lengthUnits = null;
}
