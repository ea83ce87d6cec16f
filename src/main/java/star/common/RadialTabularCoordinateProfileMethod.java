/*
 * Binds a tabular coordinate profile to a fixed table column for the radial coordinate, shown
 * read-only through the table-column editor with no setter offered.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * RadialTabularCoordinateProfileMethod is a TabularCoordinateProfileMethod
 * whose table is indexed by the radial coordinate ('r').
 */
@StarBean( display="Table (r)", hint = "Radial tabular coordinate profile method" )
public class RadialTabularCoordinateProfileMethod extends TabularCoordinateProfileMethod
{  
  public RadialTabularCoordinateProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Radius", hint="Column within the table for radial-coordinate")
  public String getR()
  {
    // Constant, so the radius column is always named "R" whatever the table holds.
    return "R";
  }
}
