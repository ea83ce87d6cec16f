/*
 * Fills the topology table with one row per volume: its id, model face count, volume and surface
 * area in preferred units, plus a color value in a fifth slot that has no header. The header
 * labels and the unit converters both come from the simulation's preferred units for length cubed
 * and squared. Each call to setVolumeTopologyData replaces all rows and then notifies the table
 * once.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VolumeTopologyTableData extends TopologyTableDataBase
{
  @StarField("ID")
  public static final String VOLUME_ID = Localizer.getField("VOLUME_ID");
  @StarField("Model Faces")
  public static final String VOLUME_FACE_COUNT = Localizer.getField("VOLUME_FACE_COUNT");
  @StarField("Volume")
  public static final String VOLUME_SIZE = Localizer.getField("VOLUME_SIZE");
  @StarField("Area")
  public static final String SURFACE_AREA = Localizer.getField("SURFACE_AREA");

  /**
   * Indexes into each row Vector; they match the header order, except the color index 4, which has
   * no header.
   */
  public static final int kVolumeIdColumn = 0;
  public static final int kVolumeCountColumn = 1;
  public static final int kVolumeColumn = 2;
  public static final int kSurfaceAreaColumn = 3;
  public static final int kVolumeColorColumn = 4;

  private static final int VOLUME_DIM = 3;
  private static final int AREA_DIM   = 2;

  private Units _volumeUnits = null;
  private Units _areaUnits = null;
    
  public VolumeTopologyTableData(SurfaceMeshWidgetBase widget)
  {
    super(widget);

    // Preferred units are captured once here, so later changes to the preference do not affect
    // this instance.
    _volumeUnits = getUnits(VOLUME_DIM);
    _areaUnits = getUnits(AREA_DIM);
  }
    
  /**
   * Runs from the base constructor before this class's fields are set, so it relies only on static
   * names and getUnitLabel.
   */
  public String[] getColumnNames()
  {
    return new String[] { VOLUME_ID, 
                          VOLUME_FACE_COUNT, 
                          VOLUME_SIZE + getUnitLabel(VOLUME_DIM), 
                          SURFACE_AREA + getUnitLabel(AREA_DIM) };
  }

  public void setVolumeTopologyData(IntVector volIds, IntVector faceCount, 
                                    DoubleVector volumes, DoubleVector areas,
                                    IntVector colors)
  {
    // Old rows are dropped before new ones are built.
    _tableEntries.clear();
    this.setRowCount(0);
    
    // Fill the data table
    if (volIds.size() > _tableEntries.size())
    {
      // After the clear, this pads the list with null rows, one per volume id.
      _tableEntries.setSize(volIds.size());
    }
        
    
    // Every input vector must have at least as many components as volIds.
    for (int i = 0; i < volIds.size(); i++)
    {
      // Fill in each row entry
      Vector entry = (Vector)_tableEntries.elementAt(i);
      if (entry == null)
      {
        entry = new Vector(_columnNames.size());
        _tableEntries.setElementAt(entry, i);
        // Four headers plus one slot, so 4 names give size 5 and the color at index 4 fits.
        entry.setSize(_columnNames.size() + 1);
      }
      
      // int components are autoboxed to Integer, which the integer sort and getRowForId cast to.
      entry.setElementAt(volIds.getComponent(i), kVolumeIdColumn);
      entry.setElementAt(faceCount.getComponent(i), kVolumeCountColumn);

      // convertOutput turns the stored value into the preferred volume units, boxed as a Double
      // for the double-column sort.
      entry.setElementAt(new Double(_volumeUnits.convertOutput(volumes.getComponent(i))), kVolumeColumn);

      entry.setElementAt(new Double(_areaUnits.convertOutput(areas.getComponent(i))), kSurfaceAreaColumn);

      entry.setElementAt(colors.getComponent(i), kVolumeColorColumn);
    }

    // A single notification after all rows are filled, rather than one per row.
    fireTableDataChanged();
  }
}
