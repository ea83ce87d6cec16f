/*
 * Visualization data source whose part is the derived-data object stored under "GridData"; it has
 * no representation and reads axis titles, axis ranges and the spatial dimension count from stored
 * properties.
 */
package star.vis;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Representation;

public class GridDataDataSource extends VisDataSource {

  public GridDataDataSource(final ClientServerObjectKey k) {
    super(k);
  }

  @Override
  public NamedObject getPartEntity() {
    return (NamedObject)getClientServerObject("GridData");
  }

  @Override
  public Representation getRepresentation() {
    // No representation applies, so callers get null.
    return null;
  }

  public String getXAxisTitle() {
    return getString("XAxisTitle");
  }

  public String getYAxisTitle() {
    return getString("YAxisTitle");
  }

  public String getZAxisTitle() {
    return getString("ZAxisTitle");
  }

  public double[] getAxisRanges() {
    final Vector<Double> bnds = getVector("AxisRanges");
    // Copies the first six stored entries; a stored vector shorter than six makes get throw.
    final double[] ret = new double[6];
    for (int i = 0; i < 6; ++i)
      ret[i] = bnds.get(i);
    return ret;
  }

  int getNumSpatialDimensions() {
    return getInt("NumSpatialDimensions");
  }
}
