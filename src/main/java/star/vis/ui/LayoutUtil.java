package star.vis.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.ViewObject;
import star.common.ui.LayoutViewContainer;
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.LayoutAssociationManager;
import star.vis.LayoutPane;
import star.vis.LayoutView;
import star.vis.LayoutViewManager;
import star.vis.Scene;

/**
 * Provides utility methods for working with LayoutViews.
 */
public class LayoutUtil {

  private static final Logger logger = Logger.getLogger(LayoutUtil.class.getName());

  @StarField("Replace '%1$s' with '%2$s'")
  private static final String REPLACE_LAYOUT_ACTION = Localizer.getField("REPLACE_LAYOUT_ACTION");

  /**
   * sceneFlavor and plotFlavor are the first two flavors tried, in this order, when reading a
   * dragged or dropped object.
   */
  public static DataFlavor sceneFlavor = new DataFlavor(Scene.class, "Scene");
  public static DataFlavor plotFlavor = new DataFlavor(StarPlot.class, "StarPlot");
  /**
   * These two flavors start as null. They are public and non-final so they can be assigned at run
   * time.
   */
  public static DataFlavor mdxSceneFlavor = null;
  public static DataFlavor ecoolSceneFlavor = null;

  /**
   * Returns the nearest LayoutViewContainer above the view of viewObject. Returns null if the
   * object has no view or the view is not inside a layout. viewObject must not be null.
   */
  public static LayoutViewContainer getLayoutViewContainer(ViewObject viewObject) {
    ViewObjectView view = viewObject.getViewObjectView();
    if (view != null) {

      // walk up the component hierarchy until we find the LayoutViewContainer
      Container parent = view.getParent();
      // The loop stops at the first LayoutViewContainer or at the top of the hierarchy, whichever
      // comes first.
      while (parent != null && !(parent instanceof LayoutViewContainer)) {
        parent = parent.getParent();
      }

      if (parent instanceof LayoutViewContainer) {
        return (LayoutViewContainer) parent;
      }
    }
    return null;
  }

  /**
   * True only while the view is actually placed in a layout container. A null object gives false.
   */
  public static boolean isOpenInLayoutView(ViewObject viewObject) {
    if (viewObject == null) {
      return false;
    }

    LayoutViewContainer layoutViewContainer = getLayoutViewContainer(viewObject);
    if (layoutViewContainer == null) {
      return false;
    }

    return true;

  }

  /**
   * Searches every active root process object, not just the one owning viewObject. A null object
   * gives false.
   */
  public static boolean isReferencedByLayoutView(ViewObject viewObject) {
    if (viewObject == null) {
      return false;
    }
    // iterate over all layout views, checking for a reference to the view object
    for (RootProcessObject rpo : ApplicationManager.getSingleton().getActiveRootProcessObjects()) {
      if (rpo != null && rpo.getRootObject() != null
          && rpo.getRootObject().get(LayoutViewManager.class) != null) {
        for (LayoutView lv : rpo.getRootObject().get(LayoutViewManager.class).getObjects()) {
          for (ViewObject vo : lv.getLayoutAssociationManager()
              .getAssociatedViewObjects(ViewObject.class)) {
            // Identity comparison, so an equal but distinct object does not count as referenced.
            if (vo == viewObject) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Only allow Scenes and Plots to drop onto a view window
   */
  public static boolean canDrop(DropTargetDragEvent dtde, ViewObject viewObject) {

    // Null when the drag offers none of the supported flavors or the data could not be read.
    ViewObject obj = getDraggedObject(dtde);
    // A layout view cannot be dropped into another layout.
    if (obj == null || obj instanceof LayoutView) {
      return false;
    }

    // If the target does not belong to a Simulation, the dragged object must share the target's
    // root object.
    if (obj != null && !(RootObject.getInstance(viewObject) instanceof Simulation)
        && RootObject.getInstance(obj) != RootObject.getInstance(viewObject)) {
      return false;
    }

    // CAD scenes are accepted only from the same root object, even when the target belongs to a
    // Simulation.
    if (obj != null && obj instanceof Scene
        && ((Scene) obj).getType() == Scene.SceneType.CAD
        && RootObject.getInstance(obj) != RootObject.getInstance(viewObject)) {
      return false;
    }

    // Views that refuse to close are rejected: the dragged view is closed where it is, and a
    // target shown in a pane is replaced by the drop.
    if (!isClosableView(obj)
        || (!(viewObject instanceof LayoutView) && !isClosableView(viewObject))) {
      return false;
    }
    return true;
  }

  /**
   * is this view closable or have we explicitly said this can't be closed
   */
  public static boolean isClosableView(ViewObject viewObject) {
    if (viewObject != null) {
      if (viewObject.getViewObjectView() != null) {
        if (!viewObject.getViewObjectView().canClose()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True if the drag offers any one of the four flavors.
   */
  public static boolean isDataFlavorSupported(DropTargetDragEvent dtde) {

    if (dtde.isDataFlavorSupported(sceneFlavor)
        || dtde.isDataFlavorSupported(plotFlavor)
        || dtde.isDataFlavorSupported(mdxSceneFlavor)
        || dtde.isDataFlavorSupported(ecoolSceneFlavor)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Same test as the drag overload, applied to a drop event.
   */
  public static boolean isDataFlavorSupported(DropTargetDropEvent dtde) {

    if (dtde.isDataFlavorSupported(sceneFlavor)
        || dtde.isDataFlavorSupported(plotFlavor)
        || dtde.isDataFlavorSupported(mdxSceneFlavor)
        || dtde.isDataFlavorSupported(ecoolSceneFlavor)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * If we know that the dropped object is a ViewObject, we can use this to get its reference.
   */
  public static ViewObject getDroppedObject(DropTargetDropEvent dtde) {
    try {
      DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
      ViewObject obj = null;
      for (DataFlavor flavor : flavors) {
        if (flavor.equals(sceneFlavor)) {
          obj = (Scene) dtde.getTransferable().getTransferData(sceneFlavor);
        } else if (flavor.equals(plotFlavor)) {
          obj = (StarPlot) dtde.getTransferable().getTransferData(plotFlavor);
        } else if (flavor.equals(mdxSceneFlavor)) {
          obj = (ViewObject) dtde.getTransferable().getTransferData(mdxSceneFlavor);
        } else if (flavor.equals(ecoolSceneFlavor)) {
          obj = (Scene) dtde.getTransferable().getTransferData(ecoolSceneFlavor);
        }

        // An unrecognised flavor, or one whose data is null, leaves obj null so the next flavor is
        // tried.
        if (obj != null) {
          return obj;
        }

      }
      return null;
    } catch (Exception e) {
      logger.log(Level.INFO, "Exception occurred while dropping ViewObject", e);
    }
    return null;
  }

  /**
   * If we know that the dragged object is a ViewObject, we can use this to get its reference.
   */
  public static ViewObject getDraggedObject(DropTargetDragEvent dtde) {
    try {
      DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
      ViewObject obj = null;
      for (DataFlavor flavor : flavors) {
        if (flavor.equals(sceneFlavor)) {
          obj = (Scene) dtde.getTransferable().getTransferData(sceneFlavor);
        } else if (flavor.equals(plotFlavor)) {
          obj = (StarPlot) dtde.getTransferable().getTransferData(plotFlavor);
        } else if (flavor.equals(mdxSceneFlavor)) {
          obj = (ViewObject) dtde.getTransferable().getTransferData(mdxSceneFlavor);
        } else if (flavor.equals(ecoolSceneFlavor)) {
          obj = (Scene) dtde.getTransferable().getTransferData(ecoolSceneFlavor);
        }

        if (obj != null) {
          return obj;
        }

      }
      return null;
    } catch (Exception e) {
      logger.log(Level.INFO, "Exception occurred while dropping ViewObject", e);
    }
    return null;
  }

  /**
   * Handle dropping of a new ViewObject on the layout with no other actions
   *
   * @param droppedOnVO the object being dropped on
   * @param droppedVO the object being dropped
   * @return the popup menu for the drop, or null if the target is not in a layout
   */
  public static JPopupMenu handleViewObjectDrop(ViewObject droppedOnVO, ViewObject droppedVO) {
    return handleViewObjectDrop(droppedOnVO, droppedVO, null);
  }

  /**
   * Handle dropping of a new ViewObject on the layout, with some additional action provided.
   *
   * @param droppedOnVO the object being dropped on
   * @param droppedVO the object being dropped
   * @param otherAction an additional action to offer, may be null
   * @return the popup menu for the drop, or null if the target is not in a layout
   */
  public static JPopupMenu handleViewObjectDrop(ViewObject droppedOnVO, ViewObject droppedVO
      , Action otherAction) {
    // droppedOnVO must not be null. A target with no view, or one outside a layout, gives a null
    // menu.
    ViewObjectView view = droppedOnVO.getViewObjectView();
    if (view != null) {

      // walk up the component hierarchy until we find the LayoutViewContainer
      Container parent = view.getParent();
      while (parent != null && !(parent instanceof LayoutViewContainer)) {
        parent = parent.getParent();
      }

      if (parent instanceof LayoutViewContainer) {
        LayoutViewContainer layoutViewContainer = (LayoutViewContainer) parent;
        JPopupMenu popupMenu = new JPopupMenu();
        // The replace entry always comes first. The optional extra action follows it.
        popupMenu.add(new ReplaceLayoutAction(layoutViewContainer, droppedOnVO, droppedVO));
        if (otherAction != null) {
          popupMenu.add(otherAction);
        }
        return popupMenu;
      }
    }
    return null;
  }

  /**
   * Common method to show a popup when dropping a ViewObject on another one.  This will handle
   * determining what ViewObject is being dropped, create the popup and show it at the drop
   * location.
   *
   * @param event
   * @param droppedOnVO the object being dropped on
   * @param showPopupOn the component the popup is shown on
   */
  public static void showViewObjectDropPopup(DropTargetDropEvent event, ViewObject droppedOnVO
      , Component showPopupOn) {

    // is the object being dropped actually a Star Object
    ViewObject droppedVO = getDroppedObject(event);

    // if its a star object, determine what to do
    if (droppedVO != null) {

      // determine any actions we may want for this drop
      JPopupMenu popupMenu = handleViewObjectDrop(droppedOnVO, droppedVO);

      // if we have actions for this drop, lets show it
      if (popupMenu != null) {
        // show the popup menu where the drop occurred
        popupMenu.show(showPopupOn, event.getLocation().x, event.getLocation().y);
      }
    }

  }

  /**
   * Action used to replace the graphics in an existing LayoutPane
   */
  private static class ReplaceLayoutAction extends AbstractAction {

    private LayoutViewContainer layoutViewContainer;
    private ViewObject existingViewObject;
    private ViewObject droppedViewObject;

    /**
     * Both view objects must be non-null. Their presentation names are read once here, so the
     * label does not follow later renames.
     */
    public ReplaceLayoutAction(LayoutViewContainer layoutViewContainer
        , ViewObject existingViewObject, ViewObject droppedViewObject) {
      this.layoutViewContainer = layoutViewContainer;
      this.existingViewObject = existingViewObject;
      this.droppedViewObject = droppedViewObject;

      // The format puts the existing name at %1$s and the dropped one at %2$s, e.g. "Replace
      // 'Scene 1' with 'Plot 2'".
      String name = String.format(
          REPLACE_LAYOUT_ACTION
          , existingViewObject.getPresentationName()
          , droppedViewObject.getPresentationName());

      putValue(Action.NAME, name);
    }

    /**
     * The pane is looked up when the action runs. If the existing object is no longer associated,
     * nothing changes. The old association is removed before the new one is created on the same
     * pane.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      // get a list of associations for this view
      LayoutAssociationManager layoutAssociationManager
          = layoutViewContainer.getLayoutView().getLayoutAssociationManager();

      // find the pane we are going to replace
      LayoutPane pane = layoutAssociationManager.getAssociatedPane(existingViewObject);

      // don't do anything if the dropped object is the one already shown
      if (pane != null && existingViewObject != droppedViewObject) {
        // remove the old association
        layoutAssociationManager.deleteAssociationFor(pane);

        // apply the new association
        layoutAssociationManager.createAssociation(pane, droppedViewObject);
      }
    }
  }

}
