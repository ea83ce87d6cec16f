/*
 * Ties a tabular scalar profile to its radial-coordinate table column, whose name is fixed rather
 * than chosen by the user.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * RadialTabularScalarProfileMethod is a TabularScalarProfileMethod
 * whose table is indexed by the radial coordinate ('r').
 */
@StarBean( display="Table (r)", hint = "Radial Tabular scalar profile method" )
public class RadialTabularScalarProfileMethod extends TabularScalarProfileMethod
{  
  public RadialTabularScalarProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Radius", hint="Column within the table for radial-coordinate")
  public String getR()
  {
    // Always "R"; with readOnly set and no setter, the editor shows this column but cannot change
    // it.
    return "R";
  }
}
