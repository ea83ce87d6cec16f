/*
 * Tree node for a single monitor derived-data item. Its context menu covers customize, update,
 * tabular export and display, and clipboard actions. Copying adds a monitor flavor carrying the
 * item, which is the flavor the monitor collector node checks before offering a paste.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.MonitorDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class MonitorDerivedDataNode extends DerivedDataNode
{
  public MonitorDerivedDataNode(MonitorDerivedData monitorDerivedData, boolean hasKids)
    throws IntrospectionException
  {
    super(monitorDerivedData, hasKids);
  }

  public MonitorDerivedDataNode(MonitorDerivedData monitorDerivedData)
    throws IntrospectionException
  {
    // Unlike the mapped time-history nodes, the default here is a node without children.
    this(monitorDerivedData, false);
  }

  protected SystemAction[] createActions()
  {
    // Null entries are menu separators between the action groups.
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), 
      null, 
      SystemAction.get(UpdateDerivedDataAction.class), 
      null, 
      SystemAction.get(ExportTabularAction.class), 
      null, 
      SystemAction.get(DisplayTabularAction.class), 
      null, 
      SystemAction.get(CopyAction.class), 
      SystemAction.get(PasteAction.class), 
      SystemAction.get(DeleteAction.class), 
      SystemAction.get(RenameObjectAction.class) };
  }

  public static final DataFlavor MONITOR_DERIVEDDATA_FLAVOR = new DataFlavor(MonitorDerivedData.class, "MonitorDerivedData");

  public Transferable clipboardCopy() throws IOException
  {
    // Keeps the superclass flavors and adds the monitor one, whose data is the wrapped
    // derived-data object.
    ExTransferable t = ExTransferable.create(super.clipboardCopy());
    t.put(new ExTransferable.Single(MONITOR_DERIVEDDATA_FLAVOR)
    {
      protected Object getData() {
        return MonitorDerivedDataNode.this._derivedData;
      }
    });
    return t;
  }
}
