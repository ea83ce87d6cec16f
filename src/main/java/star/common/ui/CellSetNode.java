/*
 * Presents a CellSet as a tree node with a context menu, clipboard copy, paste-driven cell set
 * operations and deletion. Copying adds the cell set under CELLSET_FLAVOR to whatever the parent
 * node already puts on the clipboard. When such a transferable is offered for paste,
 * createPasteTypes builds one PasteType per allowed operation, and each one applies the source set
 * to this node's set. The static block registers the same flavor with DataFlavorRegistry, so
 * render windows also accept cell sets.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.CellSet;
import star.common.Displayable;
import star.common.actions.CellSetAddAction;
import star.common.actions.CellSetClearAction;
import star.common.actions.CellSetFillAction;
import star.common.actions.CellSetGrowAction;
import star.common.actions.CellSetGrowInterfacesAction;
import star.common.actions.CellSetInvertAction;
import star.common.actions.CellSetRemoveAction;
import star.common.actions.CellSetReplaceAction;
import star.common.actions.CellSetShrinkAction;
import star.common.actions.CellSetShrinkAllAction;
import star.common.actions.CellSetSubsetAction;
import star.common.actions.EditCellSetAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CellSetNode extends NamedObjectNode implements Displayable
{
  public CellSetNode(CellSet cellSet) throws IntrospectionException
  {
    // The base node receives the cell set as its named object, and the typed copy is kept so copy,
    // paste and destroy can call CellSet methods directly.
    super(cellSet);
    _cellSet = cellSet;
  }

  public CellSet getCellSet()
  {
    return _cellSet;
  }

  @Override
  public Action getPreferredAction()
  {
    // In NetBeans nodes the preferred action is the default one, such as on double-click, so
    // opening the node highlights the cell set in the current scene.
    return SystemAction.get(HighlightPartCurrentSceneAction.class);
  }

  @Override
  protected SystemAction[] createActions()
  {
    // Each null entry shows as a menu separator, splitting the menu into four groups: edit and
    // highlight, in-place modifications, operations with another cell set, and clipboard, delete
    // and rename.
    SystemAction[] actions =
    {
      SystemAction.get(EditCellSetAction.class),
      SystemAction.get(HighlightPartCurrentSceneAction.class),
      null,
      SystemAction.get(CellSetFillAction.class),
      SystemAction.get(CellSetClearAction.class),
      SystemAction.get(CellSetInvertAction.class),
      SystemAction.get(CellSetGrowAction.class),
      SystemAction.get(CellSetGrowInterfacesAction.class),
      SystemAction.get(CellSetShrinkAction.class),
      SystemAction.get(CellSetShrinkAllAction.class),
      null,
      SystemAction.get(CellSetSubsetAction.class),
      SystemAction.get(CellSetAddAction.class),
      SystemAction.get(CellSetRemoveAction.class),
      SystemAction.get(CellSetReplaceAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
    return actions;
  }

  public Collection<NamedObject> getObjectsToDisplay()
  {
    // The list holds only the wrapped cell set, so displaying this node shows exactly that one
    // set.
    List<NamedObject> ret = new ArrayList();
    ret.add(_cellSet);

    return ret;
  }

  public Transferable clipboardCopy() throws IOException
  {
    // ExTransferable.create wraps the parent's transferable, so its existing flavors stay
    // available and CELLSET_FLAVOR is added beside them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(CELLSET_FLAVOR)
    {
      @Override
      protected Object getData()
      {
        // Hands the receiver this node's own CellSet reference, which createPasteTypes later reads
        // back as the source set.
        return _cellSet;
      }
    });

    return et;
  }

  @Override
  public boolean canDestroy()
  {
    // Deletion is offered for every cell set node without any condition.
    return true;
  }

  @Override
  public void destroy() throws IOException
  {
    // Deleting the node destroys the underlying cell set itself, not only this view of it.
    _cellSet.destroy();
  }

  /**
   * Holds the source set taken from the clipboard; each subclass names one operation and, on
   * paste, calls it on the target node's set with that source.
   */
  private abstract class CellSetPasteType extends PasteType
  {
    public CellSetPasteType(CellSet sourceCellSet)
    {
      _sourceCellSet = sourceCellSet;
    }

    public CellSet getSourceCellSet()
    {
      return _sourceCellSet;
    }

    private CellSet _sourceCellSet;
  }

  private class CellSetReplacePasteType extends CellSetPasteType
  {
    public CellSetReplacePasteType(CellSet sourceCellSet)
    {
      super(sourceCellSet);
    }

    @Override
    public String getName()
    {
      return REPLACE_LABEL;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // Returning null from paste leaves the clipboard contents as they were, so the same cell set
      // can be pasted onto further nodes; the sibling paste types do the same.
      CellSetNode.this.getCellSet().cellSetReplace(getSourceCellSet());

      return null;
    }
  }

  private class CellSetSubsetPasteType extends CellSetPasteType
  {
    public CellSetSubsetPasteType(CellSet sourceCellSet)
    {
      super(sourceCellSet);
    }

    @Override
    public String getName()
    {
      return SUBSET_LABEL;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // The target set is reduced using the source set as the subset operand.
      CellSetNode.this.getCellSet().cellSetSubset(getSourceCellSet());

      return null;
    }
  }

  private class CellSetAddPasteType extends CellSetPasteType
  {
    public CellSetAddPasteType(CellSet sourceCellSet)
    {
      super(sourceCellSet);
    }

    @Override
    public String getName()
    {
      return ADD_LABEL;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // The source set's cells are merged into the target set.
      CellSetNode.this.getCellSet().cellSetAdd(getSourceCellSet());

      return null;
    }
  }

  private class CellSetRemovePasteType extends CellSetPasteType
  {
    public CellSetRemovePasteType(CellSet sourceCellSet)
    {
      super(sourceCellSet);
    }

    public String getName()
    {
      return REMOVE_LABEL;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // The source set's cells are taken out of the target set.
      CellSetNode.this.getCellSet().cellSetRemove(getSourceCellSet());

      return null;
    }
  }

  @Override
  protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes)
  {
    try
    {
      // Transferables without a cell set produce no paste options from this node.
      if (transferable.isDataFlavorSupported(CELLSET_FLAVOR))
      {
        CellSet cs = (CellSet)transferable.getTransferData(CELLSET_FLAVOR);

        // add the paste type to replace the cells if the cellset is not the same as
        // the one being pasted to and belongs to the same simulation
        if ((cs.getSimulation() == getSimulation()) && (cs != getCellSet()))
        {
          pasteTypes.add(new CellSetReplacePasteType(cs));
        }

        // Subset, add and remove are always offered once a cell set is present, even when the
        // source is this same set or comes from another simulation; list order sets menu order,
        // with replace first when present.
        pasteTypes.add(new CellSetSubsetPasteType(cs));
        pasteTypes.add(new CellSetAddPasteType(cs));
        pasteTypes.add(new CellSetRemovePasteType(cs));
      }
    }
    catch (Exception e)
    {
      // Any failure while reading the transfer data is printed and not rethrown, so the menu
      // simply lacks entries that were not yet added.
      e.printStackTrace();
    }
  }

  // Instances
  private CellSet _cellSet;

  // Data flavors
  public static final DataFlavor CELLSET_FLAVOR = new DataFlavor(CellSet.class, "CellSet");

  static
  {
    // Runs once when the class loads, so the flavor is registered before any cell set is copied,
    // for both the single and the multi registration.
    DataFlavorRegistry.registerRenderWindowDataFlavor(CELLSET_FLAVOR);
    DataFlavorRegistry.registerRenderWindowMultiFlavor(CELLSET_FLAVOR);
  }

  /**
   * Text shown as the paste option name, looked up through Localizer by the field's key.
   */
  @StarField ("Replace cells")
  private static final String REPLACE_LABEL = Localizer.getField("REPLACE_LABEL");

  @StarField ("Subset cells")
  private static final String SUBSET_LABEL = Localizer.getField("SUBSET_LABEL");

  @StarField ("Add cells")
  private static final String ADD_LABEL = Localizer.getField("ADD_LABEL");

  @StarField ("Remove cells")
  private static final String REMOVE_LABEL = Localizer.getField("REMOVE_LABEL");
}
