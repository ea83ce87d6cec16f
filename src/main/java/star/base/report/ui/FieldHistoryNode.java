/*
 * Node for a FieldHistory. It behaves like FieldMonitorNode, but its getDataFlavor returns a
 * flavor built from the FieldHistory class in place of the inherited flavor.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.base.report.FieldHistory;

public class FieldHistoryNode extends FieldMonitorNode
{
  
  //===============================================================================
  // CONSTRUCTORS
  //===============================================================================
  //-------------------------------------------------------------------------------
  public FieldHistoryNode (FieldHistory fh) throws IntrospectionException
  {
    // Passes the history to FieldMonitorNode, which supplies all behaviour except the data flavor.
    super(fh);
  }
  
  //===============================================================================
  // DATA FLAVORS AND TRANSFERABLE OBJECTS
  //===============================================================================
  //-------------------------------------------------------------------------------
  public static final DataFlavor FIELD_HISTORY_FLAVOR = 
    new DataFlavor (FieldHistory.class, "FieldHistory");
    
  //-------------------------------------------------------------------------------
  @Override protected DataFlavor getDataFlavor()
  { return FIELD_HISTORY_FLAVOR; }
  
}
