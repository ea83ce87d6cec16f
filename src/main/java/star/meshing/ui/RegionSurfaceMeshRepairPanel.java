/*
 * Repair panel for a region-based surface mesh widget that works on one surface representation.
 * The constructor marks the representation as being edited and adds a boundary feature edit panel
 * to the organize tab. That panel is returned as the edit pane and receives objects made current.
 * onApply starts a repair run through a dialog, and onClose clears the editing flag.
 */
package star.meshing.ui;

import star.base.neo.ClientServerObject;
import star.common.Boundary;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceRep;

//-------------------------------------------------
public class RegionSurfaceMeshRepairPanel extends SurfaceMeshRepairPanel 
{
	/**
	 * Constructor
	 */
	public RegionSurfaceMeshRepairPanel(SurfaceRep rep, SurfaceMeshWidget widget)
	{
		super(widget, false);

		_widget = widget;
		_rep = rep;
		// The rep stays marked as being edited for the life of the panel and is released in
		// onClose, so these two calls must stay paired.
		_rep.setIsEditing(true);
		
		_boundaryFeatureEditPanel = new SurfaceMeshWidgetBoundaryFeatureEditPanel(this, _rep);
		addToOrganizeTabPanel(_boundaryFeatureEditPanel);
	}
	// constructor
	
	//----------------------------------

	@Override
	public SurfaceMeshWidgetSurfaceCurveEditPanelBase getEditPane()
	{
		return _boundaryFeatureEditPanel;
	}
	// public SurfaceMeshWidgetSurfaceCurveEditPanelBase getEditPane()
	
	public SurfaceMeshWidgetBoundaryFeatureEditPanel getBoundaryFeatureEditPane()
	{
		return _boundaryFeatureEditPanel;
	}
	// public SurfaceMeshWidgetBoundaryFeatureEditPanel getBoundaryFeatureEditPane()
	//----------------------------------

	@Override
	public SpecifySurfaceSelectorBase getSurfaceSelector()
	{
		// This panel offers no surface selector, so callers receive null.
		return null;
	}
	// public SpecifySurfaceSelectorBase getSurfaceSelector()

  
  @Override
  public void onApply()
  {
    // The dialog gets the rep, the scene and this panel, and is shown on the simulation process
    // object so that the repair runs as a new process.
    final StartSurfaceMeshRepairDialog dlg = new StartSurfaceMeshRepairDialog(_rep, getScene(),this);

    // Start a new process
    dlg.show(this.getSimulationProcessObject()); 
  }
  // public void onApply()
  
    
	/**
	 * Calls the super method and then ends editing of the rep
	 */
	@Override
	public void onClose()
	{
		// With no scene, the method returns before the superclass close runs and before the rep's
		// editing flag is cleared.
		if (_scene == null)
			return;
		
		super.onClose();
		
		_rep.setIsEditing(false);
	}
	// public void onClose()

	//----------------------------------
	
	@Override
	public void makeCurrent(ClientServerObject obj)
	{
		_boundaryFeatureEditPanel.setSelectedItem(obj);
	}
	// public void makeCurrent(ClientServerObject obj)

	//----------------------------------

	@Override
	public boolean isBoundaryEmpty(Boundary boundary)
	{
		return _rep.isBoundaryEmptySilent(boundary);
	}
	// public boolean isBoundaryEmpty(Boundary boundary)
	
	//--------------------------------------------------------------------------------
	@Override
	public SurfaceMeshWidget getRegionWidget()
	{
		return _widget;
	}
	// public SurfaceMeshWidget getRegionWidget()

	//----------------------------------
	
	private SurfaceRep _rep = null;
	private SurfaceMeshWidget _widget = null;
	private SurfaceMeshWidgetBoundaryFeatureEditPanel _boundaryFeatureEditPanel = null;
} 
// public class RegionSurfaceMeshRepairPanel extends SurfaceMeshRepairPanel
