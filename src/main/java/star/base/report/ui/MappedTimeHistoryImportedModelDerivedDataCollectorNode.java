/*
 * Tree node for a group of imported time-history derived data, with probe and mesh items as
 * children. Children become probe or mesh nodes by runtime type, and any other object yields null.
 * When content is pasted on the node, createPasteTypes reads the probe or mesh flavor from it. If
 * the item is connected and belongs to this node's simulation, it offers a link paste type.
 * Running that paste type creates a new item of the same kind in this group, copies the source's
 * properties into it and gives it a copy-formatted name.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.ImportedDerivedDataGroup;
import star.base.report.MeshTimeHistoryImportedModelDerivedData;
import star.base.report.ProbeTimeHistoryImportedModelDerivedData;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateProbeTimeHistoryImportedModelDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MappedTimeHistoryImportedModelDerivedDataCollectorNode extends ImportedModelDerivedDataCollectorNode
{
  public MappedTimeHistoryImportedModelDerivedDataCollectorNode(DerivedDataGroup collector)
    throws IntrospectionException
  {
    super(collector);
  }

  protected StarBeanNode createNode(Object object)
    throws IntrospectionException
  {
    // Both child kinds are built with hasKids true; an object of neither kind gets null rather
    // than a node.
    if ((object instanceof ProbeTimeHistoryImportedModelDerivedData))
      return new ProbeTimeHistoryImportedModelDerivedDataNode(
        (ProbeTimeHistoryImportedModelDerivedData)object, true);
    if ((object instanceof MeshTimeHistoryImportedModelDerivedData))
      return new MeshTimeHistoryImportedModelDerivedDataNode(
        (MeshTimeHistoryImportedModelDerivedData)object, true);
    return null;
  }

  protected SystemAction[] createActions()
  {
    // The null entry sits between the create action and the paste and refresh actions as a
    // context-menu separator.
    return new SystemAction[] { SystemAction.get(CreateProbeTimeHistoryImportedModelDerivedDataAction.class), 
      null, 
      SystemAction.get(PasteAction.class), 
      SystemAction.get(RefreshAction.class) };
  }

  /**
   * One label is shared by both paste types and resolved through the localizer; it is protected so
   * subclasses can reuse it.
   */
  @StarField("Link DerivedData")
  protected static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

  /**
   * Paste type for one probe item: it holds the source item captured when createPasteTypes offered
   * it and does the copy only when paste runs.
   */
  private class ProbeTimeHistoryImportedModelDerivedDataPasteType extends PasteType
  {
    private ProbeTimeHistoryImportedModelDerivedData _pasteNode;

    public ProbeTimeHistoryImportedModelDerivedDataPasteType(ProbeTimeHistoryImportedModelDerivedData pasteNode)
    {
      this._pasteNode = pasteNode;
    }

    public String getName() {
      return MappedTimeHistoryImportedModelDerivedDataCollectorNode.LINK_LABEL;
    }

    public Transferable paste() throws IOException {
      // The simulation is checked again here, so nothing is created when the source belongs to a
      // different simulation.
      if (MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation() != this._pasteNode.getSimulation()) {
        throw new NeoException("Simulations must match");
      }
      String name = MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().formatDisplayNameForCopy(this._pasteNode);

      // The new item is created in this node's group and then filled from the source. The name is
      // set after copyProperties, so the formatted copy name is the one left even if the copied
      // properties include a name.
      DerivedData imdd = MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().createProbeTimeHistoryImportedModelDerivedData(MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getDerivedDataGroup());

      imdd.copyProperties(this._pasteNode);
      imdd.setPresentationName(name);

      // Returning null tells the paste framework to leave the clipboard contents unchanged.
      return null;
    }
  }

  /**
   * Mesh counterpart of the probe paste type, identical except that the new item comes from the
   * mesh create method.
   */
  private class MeshTimeHistoryImportedModelDerivedDataPasteType extends PasteType
  {
    private MeshTimeHistoryImportedModelDerivedData _pasteNode;

    public MeshTimeHistoryImportedModelDerivedDataPasteType(MeshTimeHistoryImportedModelDerivedData pasteNode)
    {
      this._pasteNode = pasteNode;
    }

    public String getName() {
      return MappedTimeHistoryImportedModelDerivedDataCollectorNode.LINK_LABEL;
    }

    public Transferable paste() throws IOException {
      if (MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation() != this._pasteNode.getSimulation()) {
        throw new NeoException("Simulations must match");
      }
      String name = MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().formatDisplayNameForCopy(this._pasteNode);

      DerivedData imdd = MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getSimulation().getDerivedDataManager().createMeshTimeHistoryImportedModelDerivedData(MappedTimeHistoryImportedModelDerivedDataCollectorNode.this.getDerivedDataGroup());

      imdd.copyProperties(this._pasteNode);
      imdd.setPresentationName(name);

      return null;
    }
  }

  public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(ImportedDerivedDataGroup.class, "Collector");
  protected void createPasteTypes(Transferable t, List l)
  {
    try {
      // The probe flavor is tested first, so content offering both flavors yields only the probe
      // paste type.
      if (t.isDataFlavorSupported(ProbeTimeHistoryImportedModelDerivedDataNode.PROBE_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR))
      {
        ProbeTimeHistoryImportedModelDerivedData derivedData = (ProbeTimeHistoryImportedModelDerivedData)t.getTransferData(ProbeTimeHistoryImportedModelDerivedDataNode.PROBE_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);

        if ((derivedData != null) && 
          (derivedData.getSimulation() == getSimulation()) && (derivedData.isConnected())) {
          l.add(new ProbeTimeHistoryImportedModelDerivedDataPasteType(derivedData));
        }
      }
      else if (t.isDataFlavorSupported(MeshTimeHistoryImportedModelDerivedDataNode.MESH_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR))
      {
        MeshTimeHistoryImportedModelDerivedData derivedData = (MeshTimeHistoryImportedModelDerivedData)t.getTransferData(MeshTimeHistoryImportedModelDerivedDataNode.MESH_TIMEHISTORY_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);

        if ((derivedData != null) && 
          (derivedData.getSimulation() == getSimulation()) && (derivedData.isConnected()))
          l.add(new MeshTimeHistoryImportedModelDerivedDataPasteType(derivedData));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
