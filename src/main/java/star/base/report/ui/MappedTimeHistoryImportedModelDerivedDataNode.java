/*
 * Tree node for a mapped time-history imported derived-data item. It keeps the multi-imported
 * node's behavior, adds the item's 3D derived-data view as the last child key and sets its own
 * context menu. Clipboard copies gain a flavor carrying the item, so other nodes can recognize it
 * on paste.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.MappedTimeHistoryImportedModelDerivedData;
import star.coremodule.actions.ExportMultiImportedModelDerivedDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class MappedTimeHistoryImportedModelDerivedDataNode extends MultiImportedModelDerivedDataNode
{
  public MappedTimeHistoryImportedModelDerivedDataNode(MappedTimeHistoryImportedModelDerivedData mappedTimeHistoryImportedModelDerivedData, boolean hasKids)
    throws IntrospectionException
  {
    super(mappedTimeHistoryImportedModelDerivedData, hasKids);
  }

  public MappedTimeHistoryImportedModelDerivedDataNode(MappedTimeHistoryImportedModelDerivedData mappedTimeHistoryImportedModelDerivedData)
    throws IntrospectionException
  {
    // Without the flag, the node is built with children.
    this(mappedTimeHistoryImportedModelDerivedData, true);
  }

  public MappedTimeHistoryImportedModelDerivedData getMappedTimeHistoryImportedModelDerivedData()
  {
    return (MappedTimeHistoryImportedModelDerivedData)getDerivedData();
  }

  protected SystemAction[] createActions()
  {
    // Null entries act as menu separators, grouping the customize, update, export and clipboard
    // actions.
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), 
      null, 
      SystemAction.get(UpdateDerivedDataAction.class), 
      null, 
      SystemAction.get(ExportMultiImportedModelDerivedDataAction.class), 
      null, 
      SystemAction.get(CopyAction.class), 
      SystemAction.get(PasteAction.class), 
      SystemAction.get(DeleteAction.class), 
      SystemAction.get(RenameObjectAction.class) };
  }

  protected Collection getChildrenKeys() {
    // The cast requires the superclass to return a Vector, otherwise a ClassCastException is
    // thrown. The 3D view key is appended to that same collection, so it comes after the inherited
    // keys.
    Vector keys = (Vector)super.getChildrenKeys();

    keys.add(getMultiImportedModelDerivedData().getDerivedDataView3D());
    return keys;
  }

  public static final DataFlavor MAPPED_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR = new DataFlavor(MappedTimeHistoryImportedModelDerivedData.class, "MappedTimeHistoryImportedModelDerivedData");

  public Transferable clipboardCopy() throws IOException
  {
    // Copies keep every flavor the superclass offered and gain this one, whose data is the wrapped
    // derived-data object.
    ExTransferable t = ExTransferable.create(super.clipboardCopy());
    t.put(new ExTransferable.Single(MAPPED_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)
    {
      protected Object getData() {
        return MappedTimeHistoryImportedModelDerivedDataNode.this._derivedData;
      }
    });
    return t;
  }
}
