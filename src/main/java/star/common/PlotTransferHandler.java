package star.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Baseclass for Plot Drag and Drop handling. Accepts objects and copies them into the plot.
 */
@Deprecated
public abstract class PlotTransferHandler extends TransferHandler {

  // the plot receiving the dropped objects
  StarPlot _plot = null;

  // dataflavors that are supported
  protected Vector<DataFlavor> dataFlavors = new Vector<>();

  /**
   * The single %s is filled with the object's presentation name in reportErrorSimsMatch.
   */
  @StarField("The object %s can not be copied into a different simulation.")
  static private final String DIFFERENT_SIM_ERR = Localizer.getField("DIFFERENT_SIM_ERR");

  public PlotTransferHandler(StarPlot plot) {

    super();

    _plot = plot;

  }

  /**
   * Report an error condition when the simulations don't match
   *
   * @param obj
   */
  protected void reportErrorSimsMatch(SimulationProvider obj) {

    String tag = String.format(DIFFERENT_SIM_ERR,
        obj.getPresentationName());

    NeoErrorManager.getSingleton().notify(new UserException(tag));
  }

  /**
   * Compares the root objects of the plot and the object to be copied
   *
   * @param obj
   * @return True if the roots match
   */
  protected boolean simsMatch(SimulationProvider obj) {

    // A null object, or one whose simulation is null, never matches.
    if (obj != null) {

      if (obj.getSimulation() != null) {
        // Matching is by reference identity against the plot's root object, not by equals.
        if (obj.getSimulation() == ApplicationManager.getSingleton().getRootObject(_plot)) {
          return true;
        }
        else {
          return false;
        }
      }
    }
    return false;
  }

  public void dragEnter(DropTargetDragEvent evt) {

  }

  @Override
  public abstract boolean importData(JComponent comp, Transferable t);

  @Override
  public boolean canImport(TransferSupport support) {

    // When no offered flavor is in dataFlavors, the drop is rejected. Otherwise only a
    // simulation mismatch or a read failure rejects the drop.
    boolean hasFlavor = hasPlotFlavor(support.getDataFlavors());
    if (hasFlavor) {

      Transferable t = support.getTransferable();

      try {

        //single data flavor support
        if (t.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {

          // make sure the sims match
          ClientServerObject clientObject = (ClientServerObject) t.getTransferData(
              ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);

          // Objects that are not SimulationProviders skip the simulation check and are accepted.
          if (clientObject instanceof SimulationProvider) {

            if (!simsMatch((SimulationProvider) clientObject)) {
              return false;
            }
          }
          return true;
        }
        //multiple objects
        else if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {

          MultiTransferObject mto = (MultiTransferObject) t.getTransferData(
              ExTransferable.multiFlavor);

          // Every collected object must come from the plot's simulation. A single mismatch rejects
          // the whole multi-object drop.
          Collection<Object> objs = getMultiObjects(mto);

          for (Object o : objs) {

            if (o instanceof SimulationProvider) {

              if (!simsMatch((SimulationProvider) o)) {
                return false;
              }
            }
          }
          return true;
        }

        //unsupported transfer
        return true;

      }
      catch (Exception e) {
        // Any exception while reading the transfer data rejects the drop.
        return false;
      }
    }
    return false;
  }

  /**
   * @param flavors
   * @return True if the flavors matches a flavor in the dataFlavors vector
   */
  public boolean hasPlotFlavor(DataFlavor[] flavors) {

    // Throws if flavors is null. An empty array returns false.
    for (int i = 0; i < flavors.length; i++) {
      if (dataFlavors.contains(flavors[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param t
   * @return Returns the transferable object based on the DataFlavors Vector
   */
  protected Object getTransferObject(Transferable t) {

    try {
      // Flavors are tried in dataFlavors order, and the first supported one wins. Any exception
      // yields null.
      for (DataFlavor flavor : dataFlavors) {
        if (t.isDataFlavorSupported(flavor)) {
          return t.getTransferData(flavor);
        }
      }
    }
    catch (Exception e) {
    }

    return null;
  }

  /**
   * @param multi The MultiTransferObject containing objects to transfer.
   * @return A collection of objects contained in the transfer
   */
  protected Collection<Object> getMultiObjects(MultiTransferObject multi) {

    // The HashSet drops equal objects and does not keep transfer order.
    HashSet<Object> ret = new HashSet<>();
    int count = multi.getCount();

    // An exception on one item skips that item only; the remaining items are still read.
    for (int i = 0; i < count; i++) {
      try {

        Transferable t = multi.getTransferableAt(i);

        for (DataFlavor flavor : dataFlavors) {

          // One transferable can add several objects if it supports more than one listed flavor.
          if (t.isDataFlavorSupported(flavor)) {
            ret.add(t.getTransferData(flavor));
          }
        }
      }
      catch (Exception e) {
      }
    }

    return ret;
  }

}
