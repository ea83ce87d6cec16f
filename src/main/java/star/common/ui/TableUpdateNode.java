/*
 * Tree node for a TableUpdate that lets one update's settings be copied onto another update in the
 * same simulation. clipboardCopy keeps the default transfer data and adds an entry under a
 * TableUpdate flavor that returns this node's update. When such data is pasted onto another node
 * of this class, createPasteTypes offers a paste type only if the copied update belongs to this
 * node's simulation. Running that paste copies the source's properties into this node's update.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.common.TableUpdate;
import star.coremodule.ApplicationManager;

public class TableUpdateNode extends StarUpdateNode
{
  /**
   * Flavor keyed on the TableUpdate class, used by clipboardCopy to publish the update and by
   * createPasteTypes to detect it.
   */
  private static final DataFlavor TABLEUPDATE_FLAVOR = new DataFlavor(TableUpdate.class, "TableUpdate");

  TableUpdate _tableUpdate = null;

  public TableUpdateNode(TableUpdate ta) throws IntrospectionException
  {
    super(ta);
    _tableUpdate = ta;
  }

  public TableUpdate getTableUpdate()
  {
    return _tableUpdate;
  }

  private class TableUpdatePasteType extends PasteType
  {

    private TableUpdate _pasteNode;

    public TableUpdatePasteType(TableUpdate pasteNode)
    {
      _pasteNode = pasteNode;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // Overwrites this node's update in place and creates no object; returning null leaves the
      // clipboard contents as they are.
      _tableUpdate.copyProperties(_pasteNode);
      return null;
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    try
    {
      if (t.isDataFlavorSupported(TABLEUPDATE_FLAVOR))
      {
        TableUpdate vv = (TableUpdate)t.getTransferData(TABLEUPDATE_FLAVOR);
        // Updates whose root object is another simulation get no paste type, so the list is left
        // unchanged for them.
        if (ApplicationManager.getSingleton().getRootObject(vv) == getSimulation())
        {
          l.add(new TableUpdatePasteType(vv));
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while reading the transfer data is rethrown wrapped in a NeoException instead
      // of being skipped.
      throw new NeoException(e);
    }
  }

  @Override
  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);

    et.put(new ExTransferable.Single(TABLEUPDATE_FLAVOR)
    {
      @Override
      protected Object getData()
      {
        return _tableUpdate;
      }
    });

    return et;
  }
}
