/*
 * Ties a tabular vector profile to a radius column of its table; the key is handed to the parent,
 * which holds the remaining state.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * RadialTabularVectorProfileMethod is a TabularVectorProfileMethod
 * whose table is indexed by the radial coordinate ('r').
 */
@StarBean( display="Table (r)", hint = "Radial tabular vector profile method" )
public class RadialTabularVectorProfileMethod extends TabularVectorProfileMethod 
{
  public RadialTabularVectorProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Radius", hint="Column within the table for radial-coordinate")
  public String getR()
  {
    // Returns the fixed column name "R", matching the read-only property.
    return "R";
  }
}
