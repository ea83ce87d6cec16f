package star.common;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.neo.NamedObject;
import star.vis.Annotation;

/**
 * A TransferHandler interface for AnalysisPlots. Parts are added to the plot
 * through a drag and drop operation.
 */
@Deprecated
public abstract class AnalysisPlotTransferHandler extends PlotTransferHandler {

  private AnalysisPlot _window;

  public AnalysisPlotTransferHandler(AnalysisPlot plot)
  {
    super(plot);
    _window = plot;
    // Both flavours are advertised, but importData itself handles only the multi-object flavour.
    dataFlavors.add(Annotation.ANNOTATION_FLAVOR);
    dataFlavors.add(ExTransferable.multiFlavor);
  }

  protected void dropPart(NamedObject ds)
  {
    // Wraps a single part, so single and multiple drops pass through the same filter.
    Vector v = new Vector();
    v.add(ds);
    dropParts(v);
  }

  protected void dropParts(Collection<NamedObject> sources)
  {
    // The filter judges the whole collection: either every part is added or none is.
    if (_window.getParts().getFilter().filterObjects(sources))
      _window.getParts().addParts(sources);
  }

  /**
   * processMultiTransferable method that sub-classes' must implement in order
   * to perform any actions with the contents of the transferred MultiObject
   * @param collection The objects being transferred
   * @return true if the MultiTransferObject was handled
   */
  public abstract boolean processMultiTransferable(Collection<Object> collection);

  /**
   * Perform the actual transfer - handle multiTransferObjects, if possible
   *
   * @param c the target object for the data transfer
   * @param transferable the data object to be transferred
   * @return true if the transfer is successful, false otherwise
   */
  @Override
  public boolean importData(JComponent c, Transferable transferable)
  {
    try {
      if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
        MultiTransferObject mto = (MultiTransferObject)
                transferable.getTransferData(ExTransferable.multiFlavor);
        // Reports success only if processMultiTransferable handled the objects.
        return processMultiTransferable(getMultiObjects(mto));
      } else {
        return false;
      }
    } catch (IOException exception) {
      // Errors are printed to stderr and the drop is reported as failed rather than thrown.
      exception.printStackTrace();
      System.err.println("Exception" + exception.getMessage());
      return false;
    } catch (UnsupportedFlavorException ufException) {
      ufException.printStackTrace();
      System.err.println("Exception" + ufException.getMessage());
      return false;
    }
  }
}
