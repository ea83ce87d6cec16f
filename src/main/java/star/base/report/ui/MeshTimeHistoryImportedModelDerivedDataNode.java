/*
 * Tree node for a mesh time-history imported derived-data item, specializing the mapped
 * time-history node. It repeats the parent's context menu and child keys. On copy it adds a mesh
 * flavor on top of the mapped flavor the parent already adds, so a collector's mesh check in
 * createPasteTypes can match it.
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

import star.base.report.MeshTimeHistoryImportedModelDerivedData;
import star.coremodule.actions.ExportMultiImportedModelDerivedDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class MeshTimeHistoryImportedModelDerivedDataNode extends MappedTimeHistoryImportedModelDerivedDataNode
{
  public MeshTimeHistoryImportedModelDerivedDataNode(MeshTimeHistoryImportedModelDerivedData meshTimeHistoryImportedModelDerivedData, boolean hasKids)
    throws IntrospectionException
  {
    super(meshTimeHistoryImportedModelDerivedData, hasKids);
  }

  public MeshTimeHistoryImportedModelDerivedDataNode(MeshTimeHistoryImportedModelDerivedData meshTimeHistoryImportedModelDerivedData)
    throws IntrospectionException
  {
    // Defaults to a node with children, as the parent does.
    this(meshTimeHistoryImportedModelDerivedData, true);
  }

  public MeshTimeHistoryImportedModelDerivedData getMeshTimeHistoryImportedModelDerivedData()
  {
    return (MeshTimeHistoryImportedModelDerivedData)getDerivedData();
  }

  protected SystemAction[] createActions()
  {
    // Same entries and separators as the parent's menu.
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
    // Returns the parent's keys unchanged, so the 3D view key the parent appends is still last;
    // the cast needs that collection to be a Vector.
    return (Vector)super.getChildrenKeys();
  }

  public static final DataFlavor MESH_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR = new DataFlavor(MeshTimeHistoryImportedModelDerivedData.class, "MeshTimeHistoryImportedModelDerivedData");

  public Transferable clipboardCopy() throws IOException
  {
    // Chaining through the parent means a copied mesh node offers both the mapped and the mesh
    // flavor, and each yields the same derived-data object.
    ExTransferable t = ExTransferable.create(super.clipboardCopy());
    t.put(new ExTransferable.Single(MESH_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)
    {
      protected Object getData() {
        return MeshTimeHistoryImportedModelDerivedDataNode.this._derivedData;
      }
    });
    return t;
  }
}
