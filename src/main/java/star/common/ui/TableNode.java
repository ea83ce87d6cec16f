/*
 * Tree node for a Table that also serves as a link target for parts: when the table is an
 * InternalTable it exposes that table's PartGroup, and its paste choices add dropped parts, part
 * groups, boundaries or regions to that group. Copy and cut put the table on the clipboard under
 * TABLE_FLAVOR, which TableManagerNode reads to paste a copy. Deletion goes through the root
 * object's TableManager and is offered only when the table reports a table manager as its parent.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.neo.ui.NamedObjectNode;
import star.common.Boundary;
import star.common.InternalTable;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.SimulationObject;
import star.common.Table;
import star.common.TableManager;
import star.common.TableProvider;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.ExtractTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Visual wrapper for tables
 *
 */
public class TableNode extends NamedObjectNode implements TableProvider, PlotDataProviderNode {
  // The bean type as DataFlavor
  public static final DataFlavor TABLE_FLAVOR = new DataFlavor(Table.class, "Table");
  private Table _table;

  /**
   * Constructor.
   * @param aTable the bean for which this node represents
   */
  public TableNode(Table aTable)  throws IntrospectionException {
    super(aTable);
    // Keeps the table in a typed field so getTable needs no cast.
    _table = aTable;
  }
  
  /**
   * Constructor.
   * @param aTable the bean for which this node represents
   * @param mgr  the table manager
   */
  public TableNode(Table aTable,Table mgr)  throws IntrospectionException {
    super(aTable,mgr);
    _table = aTable;
  }

  @Override
  public Table getTable() {
    return _table;
  }
  /**
   * Returns null for any table that is not an InternalTable, and createPasteTypes checks for that
   * null before offering a link.
   */
  public PartGroup getPartGroup() {
    if (getTable() != null && getTable() instanceof InternalTable)
      return ((InternalTable)getTable()).getParts();
    return null;
  }
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(ExportTabularAction.class),
      SystemAction.get(ExtractTabularAction.class),
      SystemAction.get(DisplayTabularAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class),
    };
  }
  
  @Override
  public HelpCtx getHelpCtx() {
    // The help context is keyed by the table's runtime class, so each Table subclass can have its
    // own help topic.
    return new HelpCtx(_table.getClass());
  }

  @Override
  public boolean canDestroy() {
    // Tables not owned by a table manager cannot be deleted from the tree, since destroy() removes
    // them through the TableManager.
    return getTable().isParentTableManager();
  }

  @Override
  public void destroy() throws IOException {
    getRootObject().get(TableManager.class).remove(getTable());
  }

  /**
   * Label returned by getName in both paste types below.
   */
  @StarField("Link Part") private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class PartPasteType extends PasteType {
    private SimulationObject _pasteNode;
    
    public PartPasteType(SimulationObject pasteNode) {
      _pasteNode = pasteNode;
    }
    
    @Override
    public String getName() {
      return COPY_LABEL;
    }
    
    @Override
    public Transferable paste() throws IOException {
      // Linking fails with a NeoException when the dropped object belongs to a different
      // simulation than the one this node reports.
      if (getSimulation() != _pasteNode.getSimulation())
        throw new NeoException("Simulations must match");
      getPartGroup().addPart(_pasteNode);
      return null;
    }
  }
  
  private class PartCollectorPasteType extends PasteType {
    private PartGroup _pasteNode;
    
    public PartCollectorPasteType(PartGroup pasteNode) {
      _pasteNode = pasteNode;
    }
    
    @Override
    public String getName() {
      return COPY_LABEL;
    }
    
    @Override
    public Transferable paste() throws IOException {
      if (getSimulation() != _pasteNode.getSimulation())
        throw new NeoException("Simulations must match");
      // Adds each member of the dropped group rather than the group object itself.
      getPartGroup().addParts(_pasteNode.getObjects());
      return null;
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // Inherited paste choices are kept, and the checks below only append to the list.
    super.createPasteTypes(t, l);
    // An exception while reading any flavor is printed by the catch below and skips the remaining
    // checks, so later flavors add no choice.
    try {
      if (t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
        Part ds = (Part)t.getTransferData(PartNode.PART_FLAVOR);
        // Parts, boundaries and regions are matched by root object and the group by its
        // simulation; each is skipped when this table has no part group.
        if (ds.getRootObject() == getRootObject() && getPartGroup() != null)
          l.add(new PartPasteType(ds));
      }
      if (t.isDataFlavorSupported(PartCollectorNode.COLLECTOR_FLAVOR)) {
        PartGroup dsg = (PartGroup)t.getTransferData(PartCollectorNode.COLLECTOR_FLAVOR);
        if (dsg.getSimulation() == getRootObject() && getPartGroup() != null)
          l.add(new PartCollectorPasteType(dsg));
      }
      if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
        Boundary bnd = (Boundary)t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
        if (bnd.getRootObject() == getRootObject() && getPartGroup() != null)
          l.add(new PartPasteType(bnd));
      }
      if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR)) {
        Region reg = (Region)t.getTransferData(RegionNode.REGION_FLAVOR);
        if (reg.getRootObject() == getRootObject() && getPartGroup() != null)
          l.add(new PartPasteType(reg));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override 
  public Transferable clipboardCut() throws IOException {
     ExTransferable et = ExTransferable.create(super.clipboardCut());
     // Cut layers the table under TABLE_FLAVOR over the inherited transferable, and getData
     // supplies it only when a receiver asks for that flavor.
     et.put(new ExTransferable.Single(TABLE_FLAVOR) {
                                                     @Override
                                                     protected Object getData() {
                                                       return TableNode.this.getTable();
                                                     }
                                                    });
     return et;
  }

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Copy wraps the inherited transferable the same way as cut, and also adds the plot item
    // flavor through addDraggablePlotItemFlavor, which cut does not.
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);
    et.put(new ExTransferable.Single(TABLE_FLAVOR) {
                                                     @Override
                                                     protected Object getData() {
                                                       return TableNode.this.getTable();
                                                     }
                                                    });
    addDraggablePlotItemFlavor(et);
    return et;
  }
}
