/*
 * A JList over a DragDropListModel on which the user reorders entries by dragging them within the
 * list. A drag wraps the selected value in an ObjectSelection. A drop removes that value from the
 * model, reinserts it at the drop index, scrolls it into view and copies the model's new order
 * into the owning DragDropList. The transferable and the handler each build an Object data flavor
 * with the same name, so the handler accepts what the list exports.
 */
package star.coremodule.ui.dragdroplist;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * The gui style list object that can be manipulated by the user.
 */
class StarList
    extends JList
{
  private DragDropList _ts;

  private DragDropListModel _model;

  public StarList(DragDropList ts, DragDropListModel model)
  {
    super(model);
    _ts = ts;
    _model = model;
    setDragEnabled(true);
    setTransferHandler(new StarTransferHandler(this));
  }

  /**
   * @return true
   */
  public boolean isEditable()
  {
    return true;
  }

  public DragDropList getDragDropList()
  {
    return _ts;
  }

  private class ObjectSelection
      implements Transferable
  {
    private Object data = null;

    DataFlavor dataFlavor;

    public ObjectSelection(Object value)
    {
      data = value;
      dataFlavor = new DataFlavor(Object.class, "Object");
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException,
        IOException
    {
      // The value is returned whatever flavor is asked for.
      return data;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
      DataFlavor[] flavors =
              {
                dataFlavor
              };
      return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return flavor.equals(dataFlavor);
    }

  }

  public class StarTransferHandler
      extends TransferHandler
  {
    private StarList _list;

    DataFlavor flavor;

    StarTransferHandler(StarList list)
    {
      _list = list;
      flavor = new DataFlavor(Object.class, "Object");
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
      if (!support.isDataFlavorSupported(flavor)) {
        return false;
      }
      JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
      // An index of -1 means the drop location is not between or on any rows, so the drop is
      // refused.
      if (dl.getIndex() == -1) {
        return false;
      }
      else {
        return true;
      }
    }

    @Override
    public Transferable createTransferable(JComponent c)
    {
      JList list = (JList) c;
      // Only the first selected value is carried; with no selection it is null.
      return new ObjectSelection(list.getSelectedValue());
    }

    @Override
    public int getSourceActions(JComponent c)
    {
      // Only moves are offered, so the list never copies an entry.
      return MOVE;
    }

    @Override
    public boolean importData(TransferSupport support)
    {
      if (!canImport(support)) {
        return false;
      }
      // fetch the data and bail if this fails
      Transferable t = support.getTransferable();
      Object data;
      try {
        data = t.getTransferData(flavor);
      } catch (Exception e) {
        return false;
      }
      JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
      int index = dl.getIndex();
      // Removing the first equal entry before inserting keeps the value from appearing twice.
      _model.removeElement(data);
      _model.add(index, data);
      Rectangle r = _list.getCellBounds(index, index);
      _list.scrollRectToVisible(r);
      // Without this the DragDropList's ordered objects would keep the order from before the drop.
      _ts.setListObjects(_model.getOrderedListObjects());
      return true;
    }

  }

}
