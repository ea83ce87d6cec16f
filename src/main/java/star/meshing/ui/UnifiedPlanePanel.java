/*
 * Builds a Swing panel that defines a plane from an origin point and a normal, which is either
 * typed as a vector or computed from three picked points. makePanel creates the subpanels and
 * registers three observers on their editors; the observers route edits back into
 * updateImplicitPlaneWidget, calculateVectorNormalFromPlanePoints or
 * updateOriginAndNormalFromFxButton. The coordinate-system combo is shared state: every pick point
 * and the normal editor read its current selection, and changing it relabels the axes and
 * refreshes all actors. The normal-spec combo swaps which option card is present in the card
 * layout. The _initializationDone flag controls whether any marker actors are shown, and onClose
 * detaches the plane tool listeners and the csys observer.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Vector3;
import star.common.ui.XYZPointEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.vis.ManualRepairWidget;

public class UnifiedPlanePanel extends JPanel
{
	/**
	 * Indices into _normalSpecCombo, matching the order VECTOR then PICKED_POINTS in which
	 * makePanel adds the items; code compares only against VECTOR_ITEM and treats any other index
	 * as picked-points mode.
	 */
	public final static int VECTOR_ITEM =0;
	public final static int PICKED_POINTS_ITEM =1;
	
	/**
	 * Display strings are fetched from Localizer by key once, when the class loads.
	 */
	@StarField("Plane Origin")
	private static final String PLANE_ORIGIN = Localizer.getField("PLANE_ORIGIN");
	@StarField("Origin Specification")
	private static final String ORIGIN_SPEC = Localizer.getField("ORIGIN_SPEC");
	@StarField("Coordinate System")
	public static final String COORDINATE_SYSTEM = Localizer.getField("COORDINATE_SYSTEM");
	@StarField("Normal Specification")
	private static final String NORMAL_SPEC = Localizer.getField("NORMAL_SPEC");
	@StarField("Choose how the normal specification is set")
	private static final String NORMAL_SPEC_TIP = Localizer.getField("NORMAL_SPEC_TIP");
	@StarField("Vector")
	private static final String VECTOR = Localizer.getField("VECTOR");
	@StarField("Picked Points")
	private static final String PICKED_POINTS = Localizer.getField("PICKED_POINTS");
	@StarField("Vector Specification")
	private static final String VECTOR_SPEC = Localizer.getField("VECTOR_SPEC");
	@StarField("Plane Normal")
	public static final String PLANE_NORMAL = Localizer.getField("PLANE_NORMAL");
	@StarField("Plane and Section Tools")
	public static final String PLANE_TOOL = Localizer.getField("PLANE_TOOL");
	
	@StarField("X")
	private static final String X = Localizer.getField("X");
	@StarField("Y")
	private static final String Y = Localizer.getField("Y");
	@StarField("Z")
	private static final String Z = Localizer.getField("Z");
	@StarField("R")
	private static final String R = Localizer.getField("R");
	/**
	 * THETA and PHI carry a degree unit and label the normal editor columns, while the shorter
	 * THETA2 and PHI2 label the plane tool toggle buttons.
	 */
	@StarField("θ (deg)")
	private static final String THETA = Localizer.getField("THETA");
	@StarField("φ (deg)")
	private static final String PHI = Localizer.getField("PHI");
	@StarField("θ")
	private static final String THETA2 = Localizer.getField("THETA2");
	@StarField("φ")
	private static final String PHI2 = Localizer.getField("PHI2");
	
	@StarField("Plane Points")
	private static final String PLANE_POINTS = Localizer.getField("PLANE_POINTS");
	@StarField("Plane Point #1")
	private static final String PLANE_POINT1 = Localizer.getField("PLANE_POINT1");
	@StarField("Plane Point #2")
	private static final String PLANE_POINT2 = Localizer.getField("PLANE_POINT2");
	@StarField("Plane Point #3")
	private static final String PLANE_POINT3 = Localizer.getField("PLANE_POINT3");
	@StarField("Use plane origin for plane point #1")
	private static final String USE_FOR_ORIGIN = Localizer.getField("USE_FOR_ORIGIN");
	@StarField("Use the origin value instead of the plane pick point #1")
	private static final String USE_FOR_ORIGIN_TOOL_TIP = Localizer.getField("USE_FOR_ORIGIN_TOOL_TIP");
	
	/**
	 * Owning panel that supplies the scene and widget; _sim is read from its widget in the
	 * constructor.
	 */
	private SurfaceMeshWidgetPanel 	_panel 		= null;
	private Simulation 				_sim 		= null;
	
	private String 					_name;
	
	/**
	 * The card container only ever holds one of the two option panels, because changedNormalSpec
	 * adds one and removes the other.
	 */
	private CardLayout 	_cardMainLO;
	private JPanel 		_optionCards;
	private JPanel  	_vectorPanel;
	private PickedPointsOptionsPanel 	_pickedPointsPanel;
	
	private NormalVectorOptionsPanel 	_normalPanel;
	private PlaneToolPanel 				_planeToolPanel;
	
	private FxButtonObserver 				_fxButtonObserver = null;
	private NormalAndOriginValueChangedObserver _normalAndOriginValueChangedObserver = null;
	private PlanePointValueChangedObserver	_planePointValueChangedObserver = null;
	
	private RepairCoordinateSystemComboBox	_coordSystemSelector 		= null;
	private JLabel 							_coordSystemSelectorLabel 	= null; 
	
	private PickPointPanelWithActor 	_originPickPoint 	= null;
	public NeoComboBox 					_normalSpecCombo 	= null;
	
	/**
	 * Holds pick points 3, 2, 1 and the origin, and is scanned to cancel any active picking; it is
	 * filled at the end of makePanel, after the picked-points panel exists.
	 */
	private Vector<PickPointPanelWithActor> _pickPointsWithActors = null;
	/**
	 * Set from outside through setInitializationDone; until it is true, showOriginPickPoint and
	 * PickedPointsOptionsPanel.showPickPoints do nothing.
	 */
	private boolean						_initializationDone	= false;
	/**
	 * Measured in makePanel before NormalVectorOptionsPanel is built, because that panel uses half
	 * of it for side struts; built earlier, the struts would have zero width.
	 */
	private int							pickButtonWidth = 0;
	
	
	public UnifiedPlanePanel(SurfaceMeshWidgetPanel panel, String name)
	{
		_panel = panel;
		_sim = panel.getWidget().getSimulation();
		
		// The observers must exist before makePanel runs, since makePanel registers them on the
		// editors.
		_fxButtonObserver = new FxButtonObserver();
		_normalAndOriginValueChangedObserver= new NormalAndOriginValueChangedObserver();
		_planePointValueChangedObserver = new PlanePointValueChangedObserver();
		
		_name = name;
		NeoGui.setVerticalLayout(this, 12);
		makePanel();
	}
	
	/**
	 * Order matters here: the csys selector must exist before any pick point takes its selection,
	 * the pick-button width must be read before the normal panel is built, and the picked-points
	 * panel must exist before _pickPointsWithActors is filled. Only the vector card is added at
	 * first.
	 */
	public void makePanel()
	{
		this.setBorder(NeoGui.createTitledBorder(_name));
		
		_cardMainLO = new CardLayout(0,0);
		_optionCards= NeoGui.createVerticalPanel();
		_optionCards.setLayout(_cardMainLO);
		
		_coordSystemSelectorLabel = new JLabel(COORDINATE_SYSTEM);
		_coordSystemSelector = new RepairCoordinateSystemComboBox(_panel, _sim, RepairCoordinateSystemComboBox.CsysMode.ALL, true);
		
		_coordSystemSelector.addActionListener( new ActionListener() 
		{
			public void actionPerformed(final ActionEvent evt)
			{
				changedCoordSystem();
			}
		});
		_coordSystemSelector.setEnabled(true);
		_coordSystemSelectorLabel.setEnabled(true);
		
		// The origin marker is drawn in yellow and starts in whatever csys the selector shows at
		// this moment.
		_originPickPoint = new PickPointPanelWithActor(_panel, (CoordinateSystem)_coordSystemSelector.getSelectedItem(), PLANE_ORIGIN, Color.yellow);
		
		pickButtonWidth = _originPickPoint.getPickButton().getPreferredSize().width;

		JPanel originPanel = NeoGui.createVerticalPanel();
		originPanel.add(_originPickPoint);
				
		// Origin edits go to two observers: one redraws the implicit plane widget, the other
		// recomputes the normal, because the origin can stand in for plane point #1.
		_originPickPoint.getPointPanel().getEditedObservable().addObserver(_normalAndOriginValueChangedObserver);
		_originPickPoint.getPointPanel().getEditedObservable().addObserver(_planePointValueChangedObserver);

		_normalSpecCombo = new NeoComboBox<String>();
		_normalSpecCombo.setToolTipText(NORMAL_SPEC_TIP);
		// Added in index order, so index 0 is VECTOR_ITEM and index 1 is PICKED_POINTS_ITEM.
		_normalSpecCombo.addItem(new String(VECTOR));
		_normalSpecCombo.addItem(new String(PICKED_POINTS));
		_normalSpecCombo.addActionListener( new ActionListener() 
		{
			public void actionPerformed(final ActionEvent e)
			{
				changedNormalSpec();
			}
		});
		JLabel normalTypeLabel = new JLabel(NORMAL_SPEC);
		normalTypeLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		
		_normalPanel = new NormalVectorOptionsPanel();
		// Editing the normal vector only redraws the implicit plane widget.
		_normalPanel.getXYZPointEditor().getEditedObservable().addObserver(_normalAndOriginValueChangedObserver);
		
		_planeToolPanel = new PlaneToolPanel(PLANE_TOOL, _panel, this);
		// Plane-section edits from the tool panel reach FxButtonObserver, which copies the
		// section's point and normal into the origin and normal editors.
		_planeToolPanel.getPlaneSectionEditedObservable().addObserver(_fxButtonObserver);
		_vectorPanel = NeoGui.createVerticalPanel(12);
		_vectorPanel.add(_normalPanel);
		_vectorPanel.add(_planeToolPanel);
		
		// The picked-points panel is created here but joins the card container only when the user
		// switches to picked points.
		_pickedPointsPanel = new PickedPointsOptionsPanel();
		// The card name must match the string passed to _cardMainLO.show in changedNormalSpec.
		_optionCards.add(_vectorPanel, "Vector");
		
		add(originPanel);
		add(NeoGui.createGroupLayoutPanel( normalTypeLabel, _normalSpecCombo));
		add(_optionCards);
		
		add(NeoGui.createGroupLayoutPanel( _coordSystemSelectorLabel, _coordSystemSelector.getContent()));
		
		_pickPointsWithActors = new Vector<PickPointPanelWithActor>();
		_pickPointsWithActors.add(getPickPoint3());
		_pickPointsWithActors.add(getPickPoint2());
		_pickPointsWithActors.add(getPickPoint1());
		_pickPointsWithActors.add(getOriginPickPoint());
	}
	
	// NeoGui closing function - calls subpanel with listeners to be closed.
	public void onClose()
	{
		// Forwards closing to the plane tool panel, which owns the section and widget listeners.
		_planeToolPanel.onClose();
		// Make sure CSYS observer is removed too
        _coordSystemSelector.removeLocalCsysChangeObserver();
	}
	
	public PickPointPanelWithActor getOriginPickPoint()
	{
		return _originPickPoint;
	}
	
	public NeoComboBox getNormalSpecCombo()
	{
		return _normalSpecCombo;
	}
	
	public NormalVectorOptionsPanel getNormalVectorPanel()
	{
		return _normalPanel;
	}
	
	public PickedPointsOptionsPanel getPickedPointsPanel()
	{
		// Both branches return the field. It is null only before makePanel reaches its
		// construction, and the getPickPoint and update helpers below dereference it without a
		// check.
		if(_pickedPointsPanel != null)
			return _pickedPointsPanel;
		else
			return null;
	}
	
	public PickPointPanelWithActor getPickPoint1()
	{
		return getPickedPointsPanel().getPickPoint1();
	}
	
	public PickPointPanelWithActor getPickPoint2()
	{
		return getPickedPointsPanel().getPickPoint2();
	}
	
	public PickPointPanelWithActor getPickPoint3()
	{
		return getPickedPointsPanel().getPickPoint3();
	}
	
	public JCheckBox getPlanePointOriginCB()
	{
		return getPickedPointsPanel().getPlanePointOriginCB();
	}
	
	public void updatePickPoints()
	{
		getPickedPointsPanel().updatePickPoints();
	}
	
	public void updatePickPointCsys()
	{
		getPickedPointsPanel().updatePickPointCsys();
	}
	
	public void hidePlanePickPoints()
	{
		getPickedPointsPanel().hidePickPoints();
	}
	
	public void showPlanePickPoints()
	{
		getPickedPointsPanel().showPickPoints();
	}
	
	public CoordinateSystem getPlanePanelCsys()
	{
		return (CoordinateSystem)_coordSystemSelector.getSelectedItem();
	}
	
	public void setPlanePanelCsys(CoordinateSystem csys)
	{
		_coordSystemSelector.setSelectedCoordinateSystem(csys);
	}
	
	public void setInitializationDone(boolean state)
	{
		_initializationDone = state;
	}
	
	public void updateOriginPickPointActor()
	{
		if(_originPickPoint == null)
			return;
		
		// Reapplies the current csys before redrawing, so the marker follows a csys change; the
		// pipeline refresh is skipped when no scene exists.
		_originPickPoint.setCoordinateSystem((CoordinateSystem)_coordSystemSelector.getSelectedItem());
		_originPickPoint.updatePickPointActor();
		if(_panel.getScene() != null)
			_panel.getScene().updatePipeline();
	}
	
	public void updateAllPickPointActors()
	{
		// Returns early before the picked-points panel exists; the pipeline refresh for the three
		// plane points happens inside updatePickPoints.
		if(_originPickPoint == null || getPickedPointsPanel() == null)
			return;
		
		_originPickPoint.setCoordinateSystem((CoordinateSystem)_coordSystemSelector.getSelectedItem());
		_originPickPoint.updatePickPointActor();
		updatePickPoints();
	}
	
	/**
	 * Reacts to the csys combo. It resets the origin editor, relabels the normal editor and the
	 * plane tool toggles, then updates the csys of every pick point before redrawing the actors
	 * and the implicit widget.
	 */
	public void changedCoordSystem()
	{
		CoordinateSystem csys = (CoordinateSystem)_coordSystemSelector.getSelectedItem();
		getOriginPickPoint().getPointPanel().resetCoordinateSystem(csys);
		// Cylindrical example: the editor columns read R, θ (deg), Z and the toggles read R, θ, Z;
		// spherical uses φ in place of Z, and every other csys falls back to X, Y, Z.
		if(csys instanceof CylindricalCoordinateSystem)
		{
			getNormalVectorPanel()._xlabel.setText(R);
			getNormalVectorPanel()._ylabel.setText(THETA);
			getNormalVectorPanel()._zlabel.setText(Z);
			_planeToolPanel.getXToggleButton().setText(R);
			_planeToolPanel.getYToggleButton().setText(THETA2);
			_planeToolPanel.getZToggleButton().setText(Z);
		}
		else if(csys instanceof SphericalCoordinateSystem)
		{
			getNormalVectorPanel()._xlabel.setText(R);
			getNormalVectorPanel()._ylabel.setText(THETA);
			getNormalVectorPanel()._zlabel.setText(PHI);
			_planeToolPanel.getXToggleButton().setText(R);
			_planeToolPanel.getYToggleButton().setText(THETA2);
			_planeToolPanel.getZToggleButton().setText(PHI2);
		}
		else
		{
			getNormalVectorPanel()._xlabel.setText(X);
			getNormalVectorPanel()._ylabel.setText(Y);
			getNormalVectorPanel()._zlabel.setText(Z);
			_planeToolPanel.getXToggleButton().setText(X);
			_planeToolPanel.getYToggleButton().setText(Y);
			_planeToolPanel.getZToggleButton().setText(Z);
		}
		_planeToolPanel.enableXYZToggleButtons();
		_planeToolPanel.updateToggleButtonToolTips();
		updatePickPointCsys();
		updateAllPickPointActors();
		updateImplicitPlaneWidget();
	}
	
	/**
	 * Returns true as soon as any of the four pick points has a select handler in PICK mode, and
	 * false when the list is not yet built.
	 */
	public boolean areAnyPickPointsInPickMode()
	{
		if(_pickPointsWithActors != null)
		{
			for(PickPointPanelWithActor p:_pickPointsWithActors)
				if(p.getSelectHandler() != null)
					if( p.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK)
						return true;
		}
		return false;
	}
	
	/**
	 * Runs from the normal-spec combo. It cancels any active picking, shows the card for the
	 * chosen mode, switches the implicit widget, and shows or hides the plane pick points.
	 */
	public void changedNormalSpec()
	{
		// Returns early if the card container has not been built yet.
		if(_optionCards == null)
			return;
		
		// Reset and turn off active pick point
		if(_pickPointsWithActors != null)
		{
			for(PickPointPanelWithActor p:_pickPointsWithActors)
			{
				// Resetting the pick observer cancels an in-progress pick, so a point still
				// waiting for a click is not left active after its card is swapped away.
				if(p.getSelectHandler() != null)
					if( p.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK)
						if(p.getPickPointObserver() != null)
							p.getPickPointObserver().reset();
			}
			if(_panel.getScene() != null)
				_panel.getScene().updatePipeline();
		}
		
		_optionCards.setVisible(true);
		
		// The chosen panel is added under the name passed to show, and the other panel is removed,
		// so the container holds exactly one card.
		if(_normalSpecCombo.getSelectedIndex() == VECTOR_ITEM)
		{
			_optionCards.add(_vectorPanel, "Vector");
			_optionCards.remove(_pickedPointsPanel);
			_cardMainLO.show(_optionCards, "Vector");
			showPlaneWidgetTool(true);
		}
		else
		{
			_optionCards.add(_pickedPointsPanel, "PickedPoints");
			_optionCards.remove(_vectorPanel);
			_cardMainLO.show(_optionCards, "PickedPoints");
			showPlaneWidgetTool(false);
		}
		// Revalidation is needed because the card container's children changed.
		revalidate();
		showPickPoints();
	}
	
	public void showPlaneWidgetTool(boolean opt)
	{
		// The widget appears only when all three conditions hold: vector mode, the plane tool
		// checkbox is selected, and opt is true; in picked-points mode it is always hidden.
		if(_normalSpecCombo.getSelectedIndex() == VECTOR_ITEM && _planeToolPanel.getPlaneToolCB().isSelected() && opt)
			_planeToolPanel.showImplicitPlaneWidget(true);
		else
			_planeToolPanel.showImplicitPlaneWidget(false);
	}
	
	/**
	 * showActor is called with 1 to display a marker, while the hide paths call it with 0.
	 */
	public void showOriginPickPoint()
	{
		if(_initializationDone)
		{
			getOriginPickPoint().setScene();
			getOriginPickPoint().showActor(1);
			getOriginPickPoint().updatePickPointActor();
		}
	}
	
	public void showPickPoints()
	{
		// In vector mode only the three plane points are hidden; the origin marker is left as it
		// is.
		if(_normalSpecCombo.getSelectedIndex() == VECTOR_ITEM)
			hidePlanePickPoints();
		else
			showPlanePickPoints();
		
		if(_panel.getScene() != null)
			_panel.getScene().updatePipeline();
	}
	
	// User selects if the plane origin is used as plane pick point #1
	// If not, plane pick point #1 can be picked separately
	protected class PickedPointsOptionsPanel extends JPanel
	{	
		/**
		 * Red, green and blue markers for the three points that define the plane in picked-points
		 * mode.
		 */
		private PickPointPanelWithActor _planePickPoint1 = null;
		private PickPointPanelWithActor _planePickPoint2 = null;
		private PickPointPanelWithActor _planePickPoint3 = null;
		
		/**
		 * Stored in the order 3, 2, 1; the loops below treat all three points alike.
		 */
		private Vector<PickPointPanelWithActor> _planePickPoints = null;
		
		private JCheckBox _useOriginForPlanePointCB = null;
		private PlaneOriginCBListener _planeOriginCBListener = null;
		
		/**
		 * The checkbox starts unchecked, so point #1 is editable at first. The points take the
		 * outer selector's current csys, which already exists because makePanel builds it first.
		 */
		PickedPointsOptionsPanel()
		{
			_useOriginForPlanePointCB = new JCheckBox(USE_FOR_ORIGIN);
			_useOriginForPlanePointCB.setSelected(false);
			_useOriginForPlanePointCB.setToolTipText(USE_FOR_ORIGIN_TOOL_TIP);
			_planeOriginCBListener = new PlaneOriginCBListener();
			_useOriginForPlanePointCB.addItemListener(_planeOriginCBListener);
			
			_planePickPoint1 = new PickPointPanelWithActor(_panel, (CoordinateSystem)_coordSystemSelector.getSelectedItem(), 
					PLANE_POINT1, Color.red); 
			_planePickPoint2 = new PickPointPanelWithActor(_panel, (CoordinateSystem)_coordSystemSelector.getSelectedItem(), 
					PLANE_POINT2, Color.green); 
			_planePickPoint3 = new PickPointPanelWithActor(_panel, (CoordinateSystem)_coordSystemSelector.getSelectedItem(), 
					PLANE_POINT3, Color.blue); 
			
			// Any edit to a plane point recomputes the normal.
			_planePickPoint1.getPointPanel().getEditedObservable().addObserver(_planePointValueChangedObserver);
			_planePickPoint2.getPointPanel().getEditedObservable().addObserver(_planePointValueChangedObserver);
			_planePickPoint3.getPointPanel().getEditedObservable().addObserver(_planePointValueChangedObserver);			
			
			NeoGui.setVerticalLayout(this, 6);
			add(NeoGui.createCenteredHorizontalBoxPanel(_useOriginForPlanePointCB));
			add(_planePickPoint1);
			add(_planePickPoint2);
			add(_planePickPoint3);
			
			_planePickPoints = new Vector<PickPointPanelWithActor>();
			_planePickPoints.add(_planePickPoint3);
			_planePickPoints.add(_planePickPoint2);
			_planePickPoints.add(_planePickPoint1);
		}

		public PickPointPanelWithActor getPickPoint1()
		{
			return _planePickPoint1;
		}
		
		public PickPointPanelWithActor getPickPoint2()
		{
			return _planePickPoint2;
		}
		
		public PickPointPanelWithActor getPickPoint3()
		{
			return _planePickPoint3;
		}
		
		public JCheckBox getPlanePointOriginCB()
		{
			return _useOriginForPlanePointCB;
		}
		
		public void updatePickPoints()
		{
			if(_planePickPoints == null)
				return;
			
			for(PickPointPanelWithActor p:_planePickPoints)
			{
				// Each point gets the current csys before its actor is redrawn, so the markers
				// stay consistent with the selector.
				p.setCoordinateSystem((CoordinateSystem)_coordSystemSelector.getSelectedItem());
				p.updatePickPointActor();
			}
			if(_panel.getScene() != null)
				_panel.getScene().updatePipeline();
		}
		
		public void showPickPoints()
		{
			// Does nothing until initialization is done, so markers are not shown before the owner
			// allows it.
			if(_planePickPoints == null || _initializationDone == false)
				return;
			
			for(PickPointPanelWithActor p:_planePickPoints)
			{
				p.setScene();
				p.showActor(1);
				p.updatePickPointActor();
			}
			// Point #1 is hidden again after the loop when the origin stands in for it, leaving
			// only the origin marker at that place.
			if(_useOriginForPlanePointCB.isSelected())
				_planePickPoint1.showActor(0);
			
			if(_panel.getScene() != null)
				_panel.getScene().updatePipeline();
		}
		
		public void hidePickPoints()
		{
			if(_planePickPoints == null)
				return;
			
			for(PickPointPanelWithActor p:_planePickPoints)
				p.showActor(0);
			if(_panel.getScene() != null)
				_panel.getScene().updatePipeline();
		}
		
		public void updatePickPointCsys()
		{
			if(_planePickPoints == null)
				return;
			
			CoordinateSystem csys = (CoordinateSystem)_coordSystemSelector.getSelectedItem();
			for(PickPointPanelWithActor p:_planePickPoints)
				p.getPointPanel().resetCoordinateSystem(csys);
		}
		
		// Disables plane pick point #1 while the origin is used in its place
		private class PlaneOriginCBListener implements ItemListener
		{
			/**
			 * When checked, it cancels any active pick on point #1 and disables its editor and
			 * pick button; when unchecked, it re-enables them. Either way the markers are
			 * refreshed and the normal is recomputed, since p1 has changed source.
			 */
			public void itemStateChanged(ItemEvent e) 
			{
		    	if (e.getStateChange() == ItemEvent.SELECTED) 
		    	{
		    		// Reset pick mode
		    		if(_planePickPoint1.getSelectHandler() != null)
		    			if( _planePickPoint1.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK)
		    				if(_planePickPoint1.getPickPointObserver() != null)
		    					_planePickPoint1.getPickPointObserver().reset();
		    		
		    		_planePickPoint1.getPointPanel().enableAll(false);
		    		_planePickPoint1.getPickButton().setEnabled(false);
		    	}
		    	else if (e.getStateChange() == ItemEvent.DESELECTED) 
		    	{
		    		_planePickPoint1.getPointPanel().enableAll(true);
		    		_planePickPoint1.getPickButton().setEnabled(true);
		    	}
		    	showPickPoints();
		    	calculateVectorNormalFromPlanePoints();
		    }
		}
	}
	
	protected class NormalVectorOptionsPanel extends JPanel
	{
		// if specified by vector
		private XYZPointEditor 	_normalVectorPointEditor 	= null;
		/**
		 * These labels are kept as fields so that changedCoordSystem can rewrite their text when
		 * the csys type changes.
		 */
		private JLabel			_xlabel = new JLabel(X,SwingConstants.CENTER);
		private JLabel			_ylabel = new JLabel(Y,SwingConstants.CENTER);
		private JLabel			_zlabel = new JLabel(Z,SwingConstants.CENTER);

		NormalVectorOptionsPanel()
		{
			String[] labels = new String[1];
			labels[0] = PLANE_NORMAL;
			
			// A single-row editor labeled PLANE_NORMAL, with the default normal (1,0,0).
			_normalVectorPointEditor = new XYZPointEditor(1,labels,_xlabel,_ylabel,_zlabel);
			_normalVectorPointEditor.setValue(0, new double[]{1,0,0});
			
			setLayout(new BorderLayout());
			// Each side is padded by half the pick-button width, which is measured before this
			// panel is built.
			add(Box.createHorizontalStrut(pickButtonWidth/2), BorderLayout.WEST);
			add(_normalVectorPointEditor,BorderLayout.CENTER);
			add(Box.createHorizontalStrut(pickButtonWidth/2), BorderLayout.EAST);
		}
		
		public XYZPointEditor getXYZPointEditor()
		{
			return _normalVectorPointEditor;
		}
		
		/**
		 * Returns the normal in lab terms. In the lab csys the editor value is returned unchanged.
		 * Otherwise the normal's tip is transformed as a point and the csys origin is subtracted
		 * to leave a direction. For example, with a csys shifted by (1,2,3) and no rotation, the
		 * normal (1,0,0) maps to (2,2,3), and subtracting the origin gives back (1,0,0).
		 */
		public double[] getEditorPlaneNormalSILabValue()
		{
			double[] normal = getXYZPointEditor().getValue(0);
			CoordinateSystem csys = getPlanePanelCsys();
			
			if(csys instanceof LabCoordinateSystem)
				return normal;
			else
			{
				Vector3 labNormal = csys.transformCoordinate(new Vector3(normal));
				Vector3 axis = labNormal.sub(new Vector3(csys.getOriginVector().toDoubleArray()), null);
				return axis.toArray();
			}
		}
	}
	
	public void updateImplicitPlaneWidget()
	{
		_planeToolPanel.updateImplicitPlaneWidget();
	}
	
	/**
	 * Copies the plane section's point into the origin editor and its normal into the normal
	 * editor, then redraws the implicit widget and the origin marker.
	 */
	public void updateOriginAndNormalFromFxButton()
	{
		double[] normal = _planeToolPanel.getPlaneSectionButton().getPlaneSectionNormal();
		double[] origin = _planeToolPanel.getPlaneSectionButton().getPlaneSectionPoint();
		
		_originPickPoint.getPointPanel().setSILabValue(origin);
		_normalPanel.getXYZPointEditor().setValue(0,normal);
		
		updateImplicitPlaneWidget();
		updateOriginPickPointActor();
	}
	
	// Observers
	
	// Observes selection from fx button provided by the observable object
	private class FxButtonObserver implements Observer
	{
		/**
		 * Called whenever the plane tool reports a section edit.
		 */
		public void update(Observable observable, Object arg)
		{
			updateOriginAndNormalFromFxButton();
		}
	}
	
	/**
	 * Redraws the implicit plane widget whenever the origin or the normal is edited.
	 */
	private class NormalAndOriginValueChangedObserver implements Observer
	{
		public void update(Observable observable, Object arg)
		{
			updateImplicitPlaneWidget();
		}
	}
	
	/**
	 * Runs only in picked-points mode. p1 is the origin when the checkbox is selected, otherwise
	 * pick point #1, and the normal is the unit vector along (p1−p2)×(p1−p3). For example,
	 * p1=(0,0,0), p2=(1,0,0) and p3=(0,1,0) give (−1,0,0)×(0,−1,0)=(0,0,1).
	 */
	public void calculateVectorNormalFromPlanePoints()
	{
		if(_normalSpecCombo.getSelectedIndex() == VECTOR_ITEM)
			return;
		
		Vector3 p1 = null;
		if(getPlanePointOriginCB().isSelected())
			p1 = getOriginPickPoint().getPointPanel().getSIValue(); 
		else
			p1 = getPickPoint1().getPointPanel().getSIValue(); 
		Vector3 p2 = getPickPoint2().getPointPanel().getSIValue(); 
		Vector3 p3 = getPickPoint3().getPointPanel().getSIValue(); 

		if(p1 == p2 || p1 == p3 || p2 == p3)
			return;
			
	    Vector3 v1 = p1.sub(p2, null);
	    Vector3 v2 = p1.sub(p3, null);
	    Vector3 normal = v1.cross(v2, null);
	    normal = normal.normalize(null);
	    
	    // The result is written to the normal editor only when normalize returns a vector of
	    // nonzero length; for collinear points the cross product is zero, so the editor keeps its
	    // previous value.
	    if(normal != null)
	    	if(normal.length() > 0)
	    		getNormalVectorPanel().getXYZPointEditor().setValue(0, normal.toArray());
	}

	
	/**
	 * Recomputes the normal when any plane point or the origin is edited.
	 */
	private class PlanePointValueChangedObserver implements Observer
	{
		public void update(Observable observable, Object arg)
		{
			calculateVectorNormalFromPlanePoints();
		}
	}
}
