package star.common.ui;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.BlockDataProvider;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;

/**
 * A common shape data panel for shape providers that make use of a parallelepiped
 * (block) shape.
 *
 * <p>For more information regarding shape editors, see the documentation for
 * {@link ShapeProviderEditorPanel}.</p>
 */
public abstract class BlockProviderEditorPanel extends ShapeProviderEditorPanel {

  /**
   * Creates a new block provider editor panel and associates it with the given node.
   */
  protected BlockProviderEditorPanel(StarBeanNode node) {
    super(node);
    // Observer is registered once the superclass has built the panel. Parameter edits move the
    // widget, but the observer does nothing until createWidgets creates it.
    _panShapeParams.getParametersObservable().addObserver(_paramsObserver);
  }

  /**
   * Creates a new block provider editor panel for editing the given block
   * shape data.
   */
  protected BlockProviderEditorPanel(Simulation sim, BlockDataProvider source) {
    super(sim, source);
    _panShapeParams.getParametersObservable().addObserver(_paramsObserver);
  }

  /**
   * Creates a new instance of {@link BlockParametersPanel} that will be used to
   * display shape parameters.
   */
  @Override
  protected ShapeParametersPanel createParametersPanel() {
    return new BlockParametersPanel(_sim);
  }

  /**
   * Creates a <tt>BoxWidget</tt> for this panel. The initial position and size
   * of the widget are set according to the values from the
   * {@link BlockParametersPanel}. If shape data does not exist, then the initial values
   * will be picked from the bounds of the visible geometry in the given scene.
   */
  @Override
  protected void createWidgets(DrawableScene ds) {
    // This cast holds because createParametersPanel always returns a BlockParametersPanel.
    BlockParametersPanel panBlockParams = (BlockParametersPanel) _panShapeParams;

    // get initial geometry values
    CoordinateSystem csys = getSelectedCoordinateSystem();
    DoubleVector vctPosition = panBlockParams.getBlockPosition();
    DoubleVector vctSize = panBlockParams.getBlockSize();

    // With no shape data yet, the block defaults to enclosing the visible geometry, and the panel
    // is updated to match the widget. An empty scene keeps the panel's current values.
    if (!hasShapeData()) {
      Bounds3D visibleBounds = ds.computeVisibleBounds();
      if (visibleBounds.verifyInitialized()) { // skip processing for empty scene
        vctPosition = new DoubleVector(visibleBounds.computeCenter());
        vctSize = new DoubleVector(visibleBounds.computeSize());
        panBlockParams.setBlockPosition(vctPosition);
        panBlockParams.setBlockSize(vctSize);
      }
    }

    _wdgtBlock = new BoxWidget(ds);
    // The parameters hold only position and size, with no orientation, so the widget must not
    // rotate.
    _wdgtBlock.setRotatable(false);
    // The coordinate system is set before position and size, the same order
    // notifyCoordinateSystemChanged uses before re-applying geometry.
    _wdgtBlock.changeCoordinateSystem(csys);
    _wdgtBlock.setPosition(vctPosition);
    _wdgtBlock.setSize(vctSize);

    // addFirst places the block widget ahead of widgets already in the interactor.
    ds.getInteractor().addFirst(_wdgtBlock);
    // Passing _widgetObserver here is what copies widget drags back into the panel. closeWidgets
    // must hide with the same observer.
    _wdgtBlock.show(_widgetObserver);
  }

  /**
   * If the given parts are not empty, updates the parameters panel and widget
   * to fit the collective bounds of the parts.
   */
  @Override
  protected void notifySnapTargetsChanged(Collection<NamedObject> lstParts) {
    // A null or empty collection leaves both panel and widget unchanged.
    if (lstParts != null && !lstParts.isEmpty()) {
      Bounds3D bounds = _scene.getDrawableScene().computeBoundsForParts(lstParts);
      double[] origin = bounds.computeCenter();
      double[] size = bounds.computeSize();
      DoubleVector vctOrigin = new DoubleVector(origin);
      DoubleVector vctSize = new DoubleVector(size);
      // The panel is updated even when no widget is open.
      refreshGeometryControls(vctOrigin, vctSize);
      // _wdgtBlock is null until createWidgets has run.
      if (_wdgtBlock != null) { // panel is open
        _wdgtBlock.placeWidget(vctOrigin, vctSize);
        _scene.updatePipeline();
      }
    }
  }

  /**
   * Updates the parameters panel and widget to reflect a change in the active
   * coordinate system. If the widget exists, the updated coordinate system is
   * set in the widget, its geometry is refreshed by calling
   * {@link #updateWidgetGeometry()} and the pipeline is updated.
   */
  @Override
  protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
    _panShapeParams.resetCoordinateSystem(csys);
    if (_wdgtBlock != null) { // panel is open
      _wdgtBlock.changeCoordinateSystem(csys);
      // Geometry is re-read from the panel so the widget shows the panel values in the new system.
      updateWidgetGeometry();
      _scene.updatePipeline();
    }
  }

  /**
   * Removes the widget from the interactor, closes and cleans up.
   */
  @Override
  protected void closeWidgets(DrawableScene ds) {
    // Requires a prior createWidgets call, since _wdgtBlock is dereferenced without a null check.
    _wdgtBlock.hide(_widgetObserver);
    ds.getInteractor().removeWidget(_wdgtBlock);
    _wdgtBlock.finish();
    _wdgtBlock = null;
  }

  private BoxWidget _wdgtBlock;
  private final WidgetObserver _widgetObserver = new WidgetObserver();
  private final ShapeParametersObserver _paramsObserver = new ShapeParametersObserver();

  private class WidgetObserver implements Observer {
    /**
     * Reflects changes in the widget's geometry back to the shape parameters
     * panel.
     */
    @Override
    public void update(Observable o, Object arg) {
      // This observer is attached only in createWidgets, so _wdgtBlock is set when it fires.
      DoubleVector vctPosition = _wdgtBlock.getPosition();
      DoubleVector vctSize = _wdgtBlock.getSize();
      refreshGeometryControls(vctPosition, vctSize);
    }

  }

  /**
   * Sets the given position and size in the block parameters panel.
   */
  private void refreshGeometryControls(DoubleVector vctPosition, DoubleVector vctSize) {
    BlockParametersPanel panBlockParams = (BlockParametersPanel) _panShapeParams;
    panBlockParams.setBlockPosition(vctPosition);
    panBlockParams.setBlockSize(vctSize);
  }

  /**
   * Updates the position and size of the widget to correspond with the
   * geometry as defined in the block parameters.
   */
  private void updateWidgetGeometry() {
    BlockParametersPanel panBlockParams = (BlockParametersPanel) _panShapeParams;
    DoubleVector vctPosition = panBlockParams.getBlockPosition();
    DoubleVector vctSize = panBlockParams.getBlockSize();
    _wdgtBlock.setPosition(vctPosition);
    _wdgtBlock.setSize(vctSize);
  }

  private class ShapeParametersObserver implements Observer {

    /**
     * Notifies the widget when the parameters have changed.
     */
    @Override
    public void update(Observable o, Object arg) {
      // Parameter changes can arrive before createWidgets, while _wdgtBlock is still null.
      if (_wdgtBlock != null) { //panel is open
        updateWidgetGeometry();
        _scene.updatePipeline();
      }
    }

  }

}
