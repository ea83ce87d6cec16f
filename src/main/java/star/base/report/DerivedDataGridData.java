package star.base.report;

import star.common.GridData;
import star.common.Units;

/**
 * Grid data for 3D surface plots of derived data. It carries a label and units for each axis and
 * links back to the DerivedDataView it came from.
 */
interface DerivedDataGridData extends GridData {
  /**
   * Return the label of the 3D data x axis
   *
   * @return label of the 3D data x axis
   */
  public String getX3dLabel();

  /**
   * Return the label of the 3D data y axis
   *
   * @return label of the 3D data y axis
   */
  public String getY3dLabel();

  /**
   * Return the label of the 3D data z axis
   *
   * @return label of the 3D data z axis
   */
  public String getZ3dLabel();

  /**
   * Return the units of the x axis for the surface data
   *
   * @return units of the x axis for the surface data
   */
  public Units getXSurfaceAxisUnits();

  /**
   * Return the units of the y axis for the surface data
   *
   * @return units of the y axis for the surface data
   */
  public Units getYSurfaceAxisUnits();

  /**
   * Return the units of the z axis for the surface data
   *
   * @return units of the z axis for the surface data
   */
  public Units getZSurfaceAxisUnits();

  /**
   * Return a DerivedDataView from which
   * this DerivedDataGridData originates
   *
   * @return a DerivedDataView from which
   * this DerivedDataGridData originates
   */
  public DerivedDataView getDerivedDataView();
}
