/*
 * Hosts a LayoutView in a window. It builds a LayoutPaneUI tree from either the view's root pane
 * or a maximized pane and tracks which pane holds the active view object. The active pane gets a
 * border and a PresentationName listener that refreshes the window's display name, and its view
 * object is component-activated; switching panes undoes these for the previous pane. Closing
 * clears the maximized pane, hides every view object referenced by the layout's associations, and
 * drops the active pane. Closing is refused while an associated scene is editing a part on a
 * server that is not closing.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import star.base.neo.NeoGui;
import star.common.ViewObject;
import star.vis.EdtUtils;
import star.vis.LayoutAssociation;
import star.vis.LayoutPane;
import star.vis.LayoutView;
import star.vis.LayoutViewObjectReference;
import star.vis.Scene;
import star.vis.StarCanvas;
import star.vis.ui.LayoutPaneUI;

/**
 * Container for a layout view
 *
 * Manages view and closing
 *
 */
public class LayoutViewContainer extends ViewObjectView {

  private LayoutView layoutView;
  private Consumer<Component> activeComponentConsumer;
  /**
   * A null value means the layout view itself counts as active, because getActiveViewObject falls
   * back to it.
   */
  private LayoutPaneUI activeLayoutPaneUI;
  /**
   * When this is non-null, initComponent builds the UI from this pane instead of the root pane.
   */
  private LayoutPane maximizedLayoutPane;
  private PropertyChangeListener viewObjectNameChangeListener;

  public LayoutViewContainer(final LayoutView layoutView) {
    super(layoutView);
    this.layoutView = layoutView;
    this.add(this.getAspectRatioPanel(), BorderLayout.CENTER);

    // Callback that is passed down the chain so UI can request toggling of
    // border around the active component
    activeComponentConsumer = this::setActiveLayoutPaneUI;

    // A single listener instance is kept so that the same object can later be removed from the
    // view object it was added to.
    viewObjectNameChangeListener = evt -> setDisplayName();
  }

  public void maximizeView(final LayoutPane maximizedLayoutPane) {
    this.maximizedLayoutPane = maximizedLayoutPane;
    // initComponent builds a new LayoutPaneUI tree and sets it as the center component in place of
    // the previous one.
    EdtUtils.invoke(() -> initComponent());
  }

  public void restoreView() {
    maximizedLayoutPane = null;
    EdtUtils.invoke(() -> initComponent());
  }

  public LayoutPane getMaximizedLayoutPane() {
    return maximizedLayoutPane;
  }

  public LayoutView getLayoutView() {
    return layoutView;
  }

  public void initComponent() {
    LayoutPane rootPane = layoutView.getRootLayoutPane();
    if (maximizedLayoutPane != null) {
      rootPane = maximizedLayoutPane;
    }
    getAspectRatioPanel().setCenterComponent(new LayoutPaneUI(layoutView.getLayoutAssociationManager(), rootPane,
        layoutView, activeComponentConsumer));
    setDisplayName();
    revalidate();
  }

  @Override
  protected void componentOpenedSpecific() {
    super.componentOpenedSpecific();

    // Build the layout UI on the EDT
    EdtUtils.invoke(() -> initComponent());
  }

  @Override
  protected void componentActivatedSpecific() {
    super.componentActivatedSpecific();

    requestFoucsInActiveViewObject();
  }

  @Override
  protected void componentClosedSpecific() {
    super.componentClosedSpecific();

    maximizedLayoutPane = null;

    // Each referenced view object is hidden in its own EdtUtils.invoke call. References without a
    // view object are skipped.
    if (layoutView != null && layoutView.getLayoutAssociationManager() != null) {
      layoutView.getLayoutAssociationManager().getObjects().stream().map(LayoutAssociation::getLayoutViewObjectReference)
          .map(LayoutViewObjectReference::getViewObject).filter(Optional::isPresent).map(Optional::get)
          .forEach(v -> EdtUtils.invoke(() -> v.setVisible(false, this)));
    }

    // The listener is removed before activeLayoutPaneUI is cleared, because getActiveViewObject
    // finds the view object through that field.
    if (activeLayoutPaneUI != null) {
      getActiveViewObject().removePropertyChangeListener("PresentationName", viewObjectNameChangeListener);
    }
    activeLayoutPaneUI = null;
  }

  public ViewObject getActiveViewObject() {
    // Returns the view object of the active pane's first child when that child is a
    // ViewObjectView. With no active pane, no child, or a different component type, the layout
    // view itself is returned.
    return Optional.ofNullable(activeLayoutPaneUI)
        .filter(c -> c.getComponentCount() > 0)
        .map(c -> c.getComponent(0))
        .filter(ViewObjectView.class::isInstance)
        .map(ViewObjectView.class::cast)
        .map(ViewObjectView::getViewObject)
        .orElse(layoutView);
  }

  public void setActiveViewObject(final ViewObject viewObject) {
    setActiveLayoutPaneUI(viewObject.getViewObjectView());
  }

  private void setActiveLayoutPaneUI(Component comp) {
    if (comp != null) {
      // Find owning LayoutPaneUI
      LayoutPaneUI paneUI = (LayoutPaneUI) SwingUtilities.getAncestorOfClass(LayoutPaneUI.class, comp);

      if (paneUI != null) {
        // See if we're moving from one paneUI to another.
        // deactivate if so
        if (activeLayoutPaneUI != null && paneUI != activeLayoutPaneUI) {
          // This block runs only when moving to a different pane. Selecting the same pane again
          // skips deactivation but still runs the activation steps below.
          activeLayoutPaneUI.showBorder(false);

          // And remove our listner and "component deactivate" the active VO.
          ViewObject activeViewObject = getActiveViewObject();
          // activeViewObject was read before activeLayoutPaneUI is reassigned, so the listener
          // removal and deactivation apply to the previous pane's view object.
          activeViewObject.removePropertyChangeListener("PresentationName", viewObjectNameChangeListener);
          activeViewObject.getViewObjectView().componentDeactivated();

        }

        // Activate borders and force UI to use appropriate view object
        paneUI.showBorder(true);
        activeLayoutPaneUI = paneUI;

        // Connect properties of the new view object
        ViewObject activeViewObject = getActiveViewObject();
        activeViewObject.addPropertyChangeListener("PresentationName", viewObjectNameChangeListener);
        activeViewObject.getViewObjectView().componentActivated();

        requestFoucsInActiveViewObject();

        // And update our name
        setDisplayName();

      }

    }

  }

  private void requestFoucsInActiveViewObject() {
    // Focus is requested later through invokeLater, and only when the active canvas does not
    // already own focus.
    EdtUtils.invokeLater(() -> {
      StarCanvas canvas = getActiveViewObject().getRenderCanvas();
      if (!canvas.isFocusOwner()) {
        canvas.requestFocusInWindow();
      }
    });

  }

  @Override
  public void setDisplayName() {
    setDisplayName(getActiveViewObject());
  }

  @Override
  protected String getDisplayNameFor(final ViewObject viewObject) {
    String name = super.getDisplayNameFor(viewObject);
    // A view object other than the layout itself gets its name qualified with the layout's
    // presentation name.
    if (viewObject != this.layoutView) {
      name = NeoGui.getQualifiedDisplayName(this.layoutView.getPresentationName(), name);
    }
    return name;
  }

  @Override
  protected void updateScenePlotTree(final boolean onOpen) {
    ViewObject vo = getActiveViewObject();
    // The scene/plot tree is updated only when the active view object is connected.
    if (vo.isConnected()) {
      updateScenePlotTree(onOpen, vo);
    }
  }

  @Override
  public void reshape(final int x, final int y, final int width, final int height) {
    super.reshape(x, y, width, height);
    if (layoutView != null) {
      // The new width and height are forwarded to the layout view whenever one is set.
      layoutView.fireSizeChange(width, height);
    }
  }

  /**
   * Checks all resources being viewed.
   *
   * Cannot close any layouts that are currently open if one or more of their
   * visible scenes is in editing mode.
   *
   */
  @Override
  public boolean canClose() {
    for (Scene scene : getLayoutView().getAssociatedScenes()) {
      // Null or disconnected scenes are skipped. A single scene that is editing a part on a server
      // that is not closing is enough to refuse the close.
      if (scene != null && scene.isConnected() && scene.isEditingPart() && !scene.getServer().isClosing()) {
        return false;
      }
    }
    return true;
  }
}
