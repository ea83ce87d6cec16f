/*
 * Base node for plots backed by an UpdatePlot. It gives them a fixed context menu, deletion
 * through the simulation's plot manager, and an icon that shows whether animation saving is on. On
 * the first decoration the node attaches a weakly held listener to the plot's PlotUpdate. A
 * SaveAnimation change then refreshes the icon, and decoration merges an active badge while
 * getSaveAnimation is true. finish drops the strong listener reference so the weak registration
 * can lapse.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.common.PlotUpdate;
import star.common.UpdatePlot;
import star.coremodule.actions.CreatePlotImageAnnotationAction;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportPlotImageAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderPlotAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.ui.HardcopyToClipboardAction;

public abstract class UpdatePlotNode extends SpecializedPlotNode {

  private UpdateListener _updateListener = null;

  public UpdatePlotNode(UpdatePlot plot) throws IntrospectionException {
    super(plot);
  }

  @Override
  protected SystemAction[] createActions() {
    // Null entries become menu separators that group open and customize, reordering, tabular and
    // image output, and clipboard and edit actions.
    return new SystemAction[] { SystemAction.get(OpenAction.class),
                                SystemAction.get(SimulationCustomizeAction.class),
                                null,
                                SystemAction.get(ReorderPlotAction.class),
                                null,
                                SystemAction.get(DisplayTabularAction.class),
                                SystemAction.get(ExportTabularAction.class),
                                SystemAction.get(ExportPlotImageAction.class),
                                SystemAction.get(HardcopyToClipboardAction.class),
                                SystemAction.get(CreatePlotImageAnnotationAction.class),
                                null,
                                SystemAction.get(CopyAction.class),
                                SystemAction.get(PasteAction.class),
                                SystemAction.get(DeleteAction.class),
                                SystemAction.get(RenameObjectAction.class) };
  }

  /**
   * Activates the node first, then re-renders its plot; when there is no plot, only activation
   * happens.
   */
  public void activateSelfAndRefresh() {
    activateSelf();
    if (getPlot() != null) {
      getPlot().render();
    }
  }

  @Override
  public void destroy() throws IOException {
    getSimulation().getPlotManager().remove(getPlot());
  }




  private class UpdateListener implements PropertyChangeListener {
    /**
     * Other property names are ignored, so unrelated PlotUpdate changes do not redraw the icon.
     */
    final String SAVE_ANIMATION_PROP = "SaveAnimation";

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals(SAVE_ANIMATION_PROP)) {
        fireIconChange();
      }
    }
  }

  @Override
  protected Image applyIconDecoration(Image icon) {
    Image image = icon;
    try {
      // The cast relies on the plot being an UpdatePlot, as the constructor takes. Any exception
      // here or below is swallowed and leaves the image undecorated.
      PlotUpdate pup = ((UpdatePlot)getPlot()).getPlotUpdate();
      if (_updateListener == null) {
        _updateListener = new UpdateListener();
        pup.addPropertyChangeListener(WeakListeners.propertyChange(_updateListener, pup));
      }

      if (image != null && pup.getSaveAnimation()) {
        Image badge = ImageUtilities.loadImage("star/coremodule/icons/activeBadge.gif");
        // The badge is merged at x offset 14 over the plot icon.
        image = ImageUtilities.mergeImages(image, badge, 14, 0);
      }
    }
    catch (Exception e) {
    }
    // Reached both normally and after a swallowed exception, so the superclass decoration runs in
    // every case.
    return super.applyIconDecoration(image);
  }

  @Override
  public void finish() {
    _updateListener = null;
    super.finish();
  }

}
