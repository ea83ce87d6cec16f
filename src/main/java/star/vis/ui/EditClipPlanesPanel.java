/*
 * Lets the user edit a scene's six clipping planes through a rotatable box widget drawn in the
 * scene. setScene must run with a scene before apply or close: it fetches the plane manager,
 * creates the widget, and places it from the manager's stored transform or, when that transform is
 * the identity, around the scene's visible bounds. onApply reads the widget's six planes, negates
 * their normals, and stores them and the widget transform back in the plane manager. The reset
 * action refits the box to the visible bounds, the snap-target listener rebounds it to the chosen
 * geometry, and onClose removes the widget and drops the scene.
 */
package star.vis.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.Plane;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.ui.SnapTargetSelectionPanel;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.PlaneManager;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;

/**
 * Panel for the editing of clipping planes
 */
@SuppressWarnings("serial")
public class EditClipPlanesPanel extends GraphicalSourceEditorPanel
{
	@StarField("Edit Clip Planes")                           private static final String EDIT_PLANES        = Localizer.getField("EDIT_PLANES");
	@StarField("Reset Orientation")                          private static final String RESET_ORIENTATION  = Localizer.getField("RESET_ORIENTATION");
		
	/**
	 * Axis and angle handed to the four-argument placeWidget when the reset button is pressed.
	 */
	private static final double[] DEFAULT_ROTATION_AXIS       = {0.0, 0.0, 0.0};
	private static final double   DEFAULT_ROTATION_ANGLE      = 0.00;
	
	private JButton                _btnResetOrientation;
	private SnapTargetSelectionPanel _panSnapTarget;
	
	/**
	 * Single-select descriptor limited to derived parts, regions and boundaries by its filter
	 * model.
	 */
	private final SelectorDescriptor _dscptSnapTargets;
	
	private PlaneManager _mngrPlanes;
	private BoxWidget     _wdgtBox;
	
  /**
   * Constructor.
   */
  public EditClipPlanesPanel(Simulation sim)
  {
    // Must be built before buildUI, which passes it to the snap target panel.
    _dscptSnapTargets = new SelectorDescriptor.Builder(sim, FilterModel.DerivedPartRegionBoundaryFilterModel).multiSelect(false).build();

    // Assigned before buildUI because the reset button is created from this action; the snap
    // handler is a field initializer, so it already exists here.
    _actnResetBlock = new ResetBlockAction();

    buildUI();

    setTitle(EDIT_PLANES);
  }
	/**
	 * Sets the scene and builds the box widget, either from the stored plane transform
	 * or, when that is the identity, from the scene's visible bounds.
	 */
	 @Override
	 public void setScene(Scene scene)
	 {
		super.setScene(scene);
		 
		 // A null scene skips all setup and leaves no widget, so apply and close then fail on the
		 // missing widget.
		 if (_scene != null)
		 {
		   _creatorGroup = _scene.getCreatorGroup();
			 
			DrawableScene drawableScene =  scene.getDrawableScene();

			_mngrPlanes = _scene.getPlaneManager();

			_wdgtBox = new BoxWidget(drawableScene);
			_wdgtBox.setRotatable(true);
			
			// Read as a flat vector whose first 16 values form a 4x4 matrix, row by row, as
			// isIdentityMatrix indexes it.
			DoubleVector vctTrsfm = _mngrPlanes.getTransform();
			
			// An identity transform makes the box fit the visible geometry; any other stored
			// transform is restored as saved by onApply.
			if(isIdentityMatrix(vctTrsfm))
			{
				Bounds3D sceneBounds = drawableScene.computeVisibleBounds();
				double[]   origin      = sceneBounds.computeCenter();

				double[]  size      = sceneBounds.computeSize();
				DoubleVector vctOrigin = new DoubleVector(origin);

				DoubleVector vctSize = new DoubleVector(size);

				_wdgtBox.placeWidget(vctOrigin, vctSize);
			}
			else
			{			
				_wdgtBox.setTransformValues(vctTrsfm);
			}
			
			_wdgtBox.show(null);
			
			// Refreshes the scene so the newly shown widget is drawn.
			_scene.updatePipeline();
			
		 }
	}
	 
	 /**
	  * Walks entries 0 to 15 as row i, column j at index 4*i+j and requires exactly 1.0 on the
	  * diagonal and 0.0 elsewhere, stopping at the first mismatch; for example index 5 must be 1.0
	  * and index 1 must be 0.0, and a value of 0.9999999 fails because comparison is exact.
	  */
	 private boolean isIdentityMatrix(DoubleVector vctTrsfm)
	 {
		 boolean result = true;
		 
		 for(int i = 0; i <= 3 && result; i++)
		 {
			 for(int j = 0; j <= 3 && result; j++)
			 {
				 int idx = 4 * i + j;
				 
				 result &= vctTrsfm.get(idx) == ((j == i) ? 1.0 : 0.0);
			 }
		 }
		 
		 return result;
	 }

	@Override
	public void onApply()
	{
		// The loop below reads indices 0 to 5, so the widget must supply at least six planes.
		Plane[] planes = _wdgtBox.getPlanes();
		
		// Invert the normals of the widget's planes before handing them to the plane manager.
		for(int i = 0; i <= 5; i++)
		{
			DoubleVector vctNormal = planes[i].getNormal();
			
			for(int j = 0; j <= 2; j++)
			{
				vctNormal.setComponent(j,  -vctNormal.getComponent(j));
			}
		}

		_mngrPlanes.updatePlanes(planes);
		
		// Saving the transform lets the next setScene restore this box instead of refitting it to
		// the scene.
		_mngrPlanes.setTransform(_wdgtBox.getTransformValues());
	 }
	
  private void buildUI()
  {
    _panSnapTarget = new SnapTargetSelectionPanel(_dscptSnapTargets);
    _panSnapTarget.addChangeListener(_hndlrSnapTargetChange);

    _btnResetOrientation = new JButton(_actnResetBlock);
    JPanel cbpanel = new JPanel();
    cbpanel.add(_btnResetOrientation);
    
    // Stacks the reset button row, a spacer and the snap target panel vertically.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(cbpanel);
    add(NeoGui.unrelatedVerticalStrut());
    add(_panSnapTarget);
  }
	
	/**
	 * Removes the widget from the scene.
	 */
	public void closeWidgets()
	{
		// Needs a widget from setScene and a non-null scene; the widget is hidden, removed from
		// the interactor, then finished, in that order.
		_wdgtBox.hide(null);
		
		_scene.getDrawableInteractor().removeWidget(_wdgtBox);
		_wdgtBox.finish();
	}
	
  @Override
  public void onClose()
  {
    super.onClose();
		
		closeWidgets();
		
		clearSourceGetter();
		
		// Cleared only after closeWidgets, which still needs the scene to reach its interactor.
		_scene = null;
  }
	
  /**
   * Field initializers run before the constructor body, so buildUI can register this handler.
   */
  private final  SnapTargetChangeHandler  _hndlrSnapTargetChange = new SnapTargetChangeHandler();	

  private final AbstractAction _actnResetBlock;
  /**
   * Resets the widget extents.
   */
  private class ResetBlockAction extends AbstractAction
  {
    ResetBlockAction()
    {
      super(RESET_ORIENTATION);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
      // Visible bounds are computed while the widget is hidden, and the widget is shown again
      // before being placed.
      _wdgtBox.hide(null);
      Bounds3D sceneBounds = _scene.getDrawableScene().computeVisibleBounds();
			
      _wdgtBox.show(null);
			
      double[] origin = sceneBounds.computeCenter();
			double[] size = sceneBounds.computeSize();
			
      DoubleVector vctOrigin = new DoubleVector(origin);
			DoubleVector vctSize = new DoubleVector(size);
			
			DoubleVector vctRotateAxis = new DoubleVector(DEFAULT_ROTATION_AXIS);
			
			double rotateAngleDeg = DEFAULT_ROTATION_ANGLE;
			
      // Unlike setScene, this passes the default axis and angle so any rotation on the box is
      // dropped.
      _wdgtBox.placeWidget(vctOrigin, vctSize, vctRotateAxis, rotateAngleDeg);
      
			_scene.updatePipeline();
    }
  }
  /**
   * Responds to change in current target selection.
   */
  private class SnapTargetChangeHandler implements ChangeListener
  {
		@Override
    public void stateChanged(ChangeEvent evt)
    {
      Object src = evt.getSource();

			// Events from any other source are ignored.
			if (src == _panSnapTarget)
			{
        notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
      }
    }
  }

  private void notifySnapTargetsChanged(Collection<NamedObject> trgts)
  {
    // Changes arriving before setScene has created the widget are ignored.
    if (_wdgtBox != null)
    {
      // Only null restores the widget's default bounds; any non-null collection, even an empty
      // one, goes to configureBounds.
      if (trgts == null)
	    {
        _wdgtBox.resetBounds();
      }
	    else
	    {
        // Get the bounds of the source geometry and force an update to occur
        // to reflect this.
        _wdgtBox.configureBounds(trgts);
      }

      _scene.updatePipeline();
    }
  }
}
