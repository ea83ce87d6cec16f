/*
 * Edits a cylinder given by a start point, an end point and one radius, and keeps those editors in
 * step with a CylinderWidget drawn in a scene. Edits in the coordinate and radius fields reach
 * observers that push SI values into the widget through the updateWidget overloads. In the other
 * direction, refreshParameterFields copies the widget's state back into the fields. Index 0 means
 * the start point and 1 the end point in every per-endpoint array. The inherited _inCtrlUpdate
 * flag is raised whenever the panel writes its own fields, so the observers do not echo those
 * writes back to the widget.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylinderDataProvider;
import star.common.CylindricalCoordinateSystem;
import star.common.ScalarPhysicalQuantity;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.coremodule.ui.CoordinateLockEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.CylinderWidget;
import star.vis.scenegraph.ui.ShapeWidget;

public final class CylinderGeneralizedPanel extends ShapeGeneralizedPanel{
    
    /**
     * Each label's annotation gives its default text and the Localizer lookup supplies the shown
     * string. That string also titles the matching editor and, in loadShapeData, keys the
     * converted-fields map.
     */
    @StarField("Select a Coordinate to Edit") private final static String SELECT_COORD = Localizer.getField("SELECT_COORD");
    @StarField("Cylinder Parameters") private final static String CYLINDER_PARAMETERS = Localizer.getField("CYLINDER_PARAMETERS");
    @StarField("Start Coordinate") private final static String CYL_START = Localizer.getField("CYL_START");
    @StarField("End Coordinate") private final static String CYL_END = Localizer.getField("CYL_END");
    @StarField("Cylinder Radius") private final static String RADIUS = Localizer.getField("RADIUS");
    
    /**
     * Ordered to match the endpoint index: the start label sits at 0 and the end label at 1, as in
     * every per-endpoint array below.
     */
    private final static String[] LOCATION_NAMES = {CYL_START, CYL_END};
    
    private CoordinateLockEditorPanel[] _edtLoctns = new CoordinateLockEditorPanel[2];
    private DoubleWithUnitsField        _edtRadius;
    private JRadioButton[]              _optLoctnSlct;
    private ButtonGroup                 _grpLoctnSlct;
    /**
     * Endpoint (0 or 1) the widget treats as active; only this endpoint's axis locks are ever sent
     * to the widget.
     */
    private int                         _idxActv;
    /**
     * Holds the two radio buttons; it stays hidden while no scene is set, see setScene.
     */
    private JPanel                      _panPointSelect;
    
    /**
     * One observer of each kind per endpoint, each bound at construction to its endpoint index;
     * both kinds are attached to the same editor observable.
     */
    private java.util.Observer[] _obsvrLocked = new CoordinateLockedObserver[2];
    private java.util.Observer[] _obsvrCoordEdit = new CoordinateEditObserver[2];
    private java.util.Observer   _obsvrRadiusEdit;
    
    private ItemEventHandler[] _hndlrItem = new ItemEventHandler[2];
    
    public CylinderGeneralizedPanel(Simulation sim) {
        super(sim);
        
        // The observers and item handlers are built before buildUI() so they already exist when
        // createShapeParametersPanel registers them on the editors and radio buttons.
        for (int i=0; i<=1; i++) {
            _obsvrLocked[i] = new CoordinateLockedObserver(i);
            _obsvrCoordEdit[i] = new CoordinateEditObserver(i);
            _hndlrItem[i] = new ItemEventHandler(i);
        }
        
        _obsvrRadiusEdit = new RadiusEditObserver();
        
        _paramsTitle = CYLINDER_PARAMETERS;
        _idxActv     = 0;
        
        buildUI();

        // Both guards start lowered, so user edits made after construction reach the widget.
        _inCtrlUpdate = false;
        _inWdgtUpdate = false;
    }
    

    // UI Creation & Update
    
    /**
     * Factory method for creating the Cylinder shape parameter panel.
     * @return Construction-ready panel
     */
    @Override
    protected JPanel createShapeParametersPanel() {
        
        /* Radio buttons for activating coordinate entry panel. */
        _grpLoctnSlct = new ButtonGroup();
        _optLoctnSlct = new JRadioButton[2];
        
        // The ButtonGroup makes the two buttons exclusive, so once one is selected exactly one
        // endpoint is marked active at a time.
        for (int i=0; i<_optLoctnSlct.length; i++) {
            _optLoctnSlct[i] = new JRadioButton(LOCATION_NAMES[i]);
            _optLoctnSlct[i].addItemListener(_hndlrItem[i]);
            _optLoctnSlct[i].setEnabled(true);
            
            _grpLoctnSlct.add(_optLoctnSlct[i]);
        }
        
        /* Select the radio button of the active point. */
        _optLoctnSlct[_idxActv].setSelected(true);        
        
        /* Panel for holding coordinate selection radio buttons. */
        _panPointSelect = NeoGui.createVerticalPanel();
        
        for (int i=0; i<=1; i++) {
            _panPointSelect.add(_optLoctnSlct[i]);
        }
        
        _panPointSelect.setBorder(NeoGui.createTitledBorder(SELECT_COORD));
        _panPointSelect.setVisible(false);
        
        /* Radius editor panel. */
        Units unitsRadius = getPreferredLengthUnits();
        
        // The radius starts at 1.0 in the preferred length units, and each edit of it reaches
        // RadiusEditObserver.
        _edtRadius = new DoubleWithUnitsField(1.0,unitsRadius);
        _edtRadius.getEditedObservable().addObserver(_obsvrRadiusEdit);
        
        JPanel panParams = new JPanel();

        // Each entry is one layout row, collected in display order: the point-select panel, a
        // strut, the start editor's rows, the radius label and field, then the end editor's rows.
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

        components.add(Arrays.asList(new JPanel[] {_panPointSelect}));
        components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()} ));

        List<Integer> fixedColums = new ArrayList<Integer>();
        fixedColums.add(Integer.valueOf(0));
        fixedColums.add(Integer.valueOf(2));

        /* Lower panel and label. */
        JLabel radiusLabel = NeoGui.createLabeledComponent(RADIUS,82,_edtRadius);
        radiusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        for (int i=0; i<2; i++) {
            // Each editor starts at the widget's default endpoint for its index, expressed in the
            // laboratory coordinate system.
            _edtLoctns[i] = new CoordinateLockEditorPanel(LOCATION_NAMES[i],
                                                          CylinderWidget.DEFAULT_ENDPOINTS[i],_sim,_csysLaboratory,true,false);
            
            // Both observers listen to the same observable; the lock observer acts only for the
            // active endpoint, the edit observer for either endpoint.
            _edtLoctns[i].getEditedObservable().addObserver(_obsvrLocked[i]);
            _edtLoctns[i].getEditedObservable().addObserver(_obsvrCoordEdit[i]);
            
            // Add coordinate editors
            for(List<? extends Component> row : _edtLoctns[i].getComponentList()){
                components.add(row);


            }
            // Add radius
            if(i == 0){
                // The radius rows are added only after the start coordinate rows, which places
                // them between the two endpoint editors.
                components.add(Arrays.asList(new Component[] {NeoGui.minimumVerticalStrut()} ));
                components.add(Arrays.asList(new JLabel[] {new JLabel(),radiusLabel}));
                components.add(Arrays.asList(new JComponent[] {new JLabel(),_edtRadius}));
                components.add(Arrays.asList(new Component[] {NeoGui.unrelatedVerticalStrut()} ));

            }else{


                // The layout is applied once, on the last pass, after the end editor's rows have
                // been added to the list.
                NeoGui.applyGroupLayoutTo(panParams, components, 6, 2, fixedColums);
            }
        }
        
        return panParams;
        
    }
    
    /**
     * Restores all parameter field settings using data contained in the given
     * Volume Shape Parameter provider.
     * @param data Cylinder Parameters data object
     */
    @Override
    public void loadShapeData(ShapeDataProvider data) {
        // Passing no source panel skips the converted-fields message.
        loadShapeData(data,null);
    }

    /**
     * Restores all parameter field settings using data contained in the given
     * Volume Shape Parameter provider.
     * @param data Cylinder Parameters data object
     * @param sourcePanel Source panel used to display converted dialog message
     */
    @Override
    public void loadShapeData(ShapeDataProvider data,SourceEditorPanel sourcePanel) {
        // The cast throws ClassCastException for any provider that is not a CylinderDataProvider.
        CylinderDataProvider cyldrData = (CylinderDataProvider) data;
        
        Coordinate[] crdsLoctn = new Coordinate[2];
        
        crdsLoctn[0] = cyldrData.getStartCoordinate();
        crdsLoctn[1] = cyldrData.getEndCoordinate();
        
        ScalarPhysicalQuantity radius = cyldrData.getRadius();
        CoordinateSystem       csys   = cyldrData.getCoordinateSystem();
        
        double radiusValue = radius.getValue();
        Units  radiusUnits = radius.getUnits();
        
        // The guard keeps the field observers from pushing each intermediate value into the widget
        // while the radius and both endpoints are reloaded.
        _inCtrlUpdate = true;
        
        _edtRadius.set(radiusValue,radiusUnits);
        
        for (int i=0; i<=1; i++) {
            // The editor's coordinate system is reset to the provider's before the coordinate is
            // loaded into it and the panel is redrawn.
            _edtLoctns[i].resetCoordinateSystem(csys);
            _edtLoctns[i].setFromCoordinate(crdsLoctn[i]);
            _edtLoctns[i].resetPanel();
        }
        
        setCoordinateSystem(csys);
        
        _inCtrlUpdate = false;
        
        // The message lists the start point, end point and radius under their localized labels.
        if (sourcePanel != null) {
            Map<String,Object> map = new HashMap<String,Object>();
            
            map.put(CYL_START,crdsLoctn[0]);
            map.put(CYL_END,crdsLoctn[1]);
            map.put(RADIUS,radius);
            
            sourcePanel.showConvertedFieldsMessage(map);
        }
    }
    
    @Override
    public void setScene(Scene scene) {
        // The active-point buttons are shown only while a scene is present and hidden when the
        // scene is null.
        _panPointSelect.setVisible(scene != null);
        
        super.setScene(scene);
    }
    
    /**
     * Creates a new cylinder widget.
     * @param drawableScene Scene on which the widget is drawn
     * @return Construction-ready cylinder widget
     */
    @Override
    protected ShapeWidget createWidget(DrawableScene drawableScene) {
        
        /* Get endpoint coordinates. */
        double[][] loctns = new double[2][];
        
        // Positions and radius are read as SI laboratory values, the form the widget is given; the
        // locks come only from the active endpoint.
        for (int i=0; i<=1; i++) {
            loctns[i] = _edtLoctns[i].getSILabValue();
        }
        
        double radius = _edtRadius.getSIValue();
                
        /* Get current lock configuration. */
        boolean[] locks = _edtLoctns[_idxActv].getLockedAxes();
        
        /* Build the widget. */
        CylinderWidget wdgtCylndr = new CylinderWidget(drawableScene);
        
        for (int i=0; i<=1; i++) {
            wdgtCylndr.setPosition(i,new DoubleVector(loctns[i])); 
        }
        
        wdgtCylndr.setRadius(radius);
        // Active point and locks are set together so the widget constrains the same endpoint whose
        // locks were read.
        wdgtCylndr.setActivePoint(_idxActv);
        wdgtCylndr.lockAxes(locks);
        
        return wdgtCylndr;
        
    }
    
    /**
     * Synchronizes parameter fields with internal shape widget.
     */
    @Override
    protected void refreshParameterFields() {
        // The cast assumes the current widget is a CylinderWidget, which holds for widgets made by
        // createWidget.
        CylinderWidget wdgtCylndr = (CylinderWidget) _wdgtShape;
        
        /* Update all editors. */
        boolean prevState = _inCtrlUpdate;
        
        // The previous guard value is saved and restored rather than forced to false, so a caller
        // already inside a guarded update keeps its guard.
        _inCtrlUpdate = true;
        
        for (int i=0; i<=1; i++) {
            double[] loctn = wdgtCylndr.getPosition(i).toDoubleArray();
            
            _edtLoctns[i].setSILabValue(loctn);
        }
        
        double radius = wdgtCylndr.getRadius();
        
        _edtRadius.setSIValue(radius);
        
        /* Select the active point. */
        _idxActv = wdgtCylndr.getActivePoint();
        
        // Selecting the radio button fires the item handler, which the raised guard turns into a
        // no-op.
        _optLoctnSlct[_idxActv].setSelected(true);
        
        _inCtrlUpdate = prevState;        
    }
    
    /**
     * Pair with getLocationUnits(idx); idx 0 is the start point, 1 the end point, and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public DoubleVector getLocationValue(int idx) {
        return new DoubleVector(_edtLoctns[idx].getVector());
    }
    
    public Units[] getLocationUnits(int idx) {
        return _edtLoctns[idx].getUnits();
    }
    
    /**
     * Field value to be paired with getRadiusUnits; the widget is instead fed getSIValue.
     */
    public double getRadiusValue() {
        return _edtRadius.getDoubleValue();
    }
    
    public Units getRadiusUnits() {
        return _edtRadius.getUnits();
    }


    /*
     *   Callbacks
     */
    
    @Override
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
        // The guard is raised while the editors switch systems so their resets are not pushed one
        // by one to the widget.
        _inCtrlUpdate = true;
        
        for (int i=0; i<=1; i++) {           
            _edtLoctns[i].resetCoordinateSystem(csys);

            // For cylindrical, spherical and Cartesian systems the point locks are cleared and
            // grayed out; any other system class leaves them usable.
            if ((csys instanceof CylindricalCoordinateSystem)
             || (csys instanceof SphericalCoordinateSystem)
             || (csys instanceof CartesianCoordinateSystem)) {
                _edtLoctns[i].uncheckAllLocks();
                _edtLoctns[i].grayoutPointLocks(true);
            }
                
            else {
                _edtLoctns[i].grayoutPointLocks(false);
            }

            _edtLoctns[i].repaint();
        }
        
        _inCtrlUpdate = false;

        // Once the guard is down, each endpoint's SI position is pushed to the widget and the
        // scene pipeline is refreshed once for both.
        if (_scene != null) {
            for (int i=0; i<=1; i++) {
                double[] loctn = _edtLoctns[i].getSILabValue();
                
                updateWidget(i,loctn);                
            }
            
            _scene.updatePipeline();            
        }
    }
    
    @Override
    protected void notifySnapTargetsChanged(Collection<NamedObject> trgts) {
        
        /* With snap targets present, the widget is bounded by them and the
         * axis locks are cleared and grayed out; without snap targets, the
         * bounds are reset and the axis locks become available again. */
        
        if (_wdgtShape != null) {
            // Locks are removed on the widget in both branches, before the bounds are either
            // configured or reset.
            _wdgtShape.unlockAllAxes();
            
            if (trgts != null) {
                _wdgtShape.configureBounds(trgts);
                
                for (int i=0; i<2; i++) {
                    _edtLoctns[i].uncheckAllLocks();
                    _edtLoctns[i].grayoutPointLocks(true);
                    _edtLoctns[i].grayoutPoint(false);
                }            
            }
            
            else {
                _wdgtShape.resetBounds();
                
                for (int i=0; i<2; i++) {
                    _edtLoctns[i].grayoutPointLocks(false);
                    _edtLoctns[i].grayoutPoint(false);
                }
            }
            
            _scene.updatePipeline();
            
            // The fields are then refreshed from the widget so they show its state after the
            // bounds change.
            refreshParameterFields();
        }
    }


    /*
     *   Widget Management
     */
    
    // Widget update methods

    private void updateWidget(int idx, double[] postn) {
        // The _inWdgtUpdate flag brackets each widget call so code reading it can tell a widget
        // change came from this panel; the three overloads differ only in what they set.
        CylinderWidget wdgtCylndr = (CylinderWidget) _wdgtShape;
        
        _inWdgtUpdate = true;
        wdgtCylndr.setPosition(idx,new DoubleVector(postn));
        _inWdgtUpdate = false;
    }
    
    private void updateWidget(boolean[] locks) {
        CylinderWidget wdgtCylndr = (CylinderWidget) _wdgtShape;
        
        _inWdgtUpdate = true;
        wdgtCylndr.lockAxes(locks);
        _inWdgtUpdate = false;
    }
    
    private void updateWidget(double radius) {
        CylinderWidget wdgtCylndr = (CylinderWidget) _wdgtShape;
        
        _inWdgtUpdate = true;
        wdgtCylndr.setRadius(radius);
        _inWdgtUpdate = false;
    }
    
    
    /*
     *   Events
     */
    
    private class CoordinateEditObserver implements java.util.Observer {
        
        private int _idxTrgt;
        
        CoordinateEditObserver(int idx) {
            _idxTrgt = idx;
        }

        @Override
        public void update(Observable observable,Object arg) {
            // Ignored during the panel's own field writes and while no widget exists; otherwise
            // the edited endpoint's SI position goes to the widget.
            if ((!_inCtrlUpdate) && (_wdgtShape != null)) {
                updateWidget(_idxTrgt,_edtLoctns[_idxTrgt].getSILabValue());
                _scene.updatePipeline();
            }
        }
    }
    
    private class CoordinateLockedObserver implements java.util.Observer {
        
        private int _idxTrgt;
        
        CoordinateLockedObserver(int idx) {
            _idxTrgt = idx;
        }

        @Override
        public void update(Observable observable,Object arg) {
            // Acts only for the active endpoint, because the widget holds a single lock set
            // belonging to that point.
            if ((!_inCtrlUpdate) && (_wdgtShape != null) && (_idxTrgt == _idxActv)) {
                updateWidget(_edtLoctns[_idxTrgt].getLockedAxes());
                _scene.updatePipeline();
            }
        }
    }
    
    private class RadiusEditObserver implements java.util.Observer {

        @Override
        public void update(Observable observable,Object arg) {
            // Sends the radius in SI units, the same form createWidget uses.
            if ((!_inCtrlUpdate) && (_wdgtShape != null)) {
                updateWidget(_edtRadius.getSIValue());
                _scene.updatePipeline();
            }
        }
    }
    
    /**
     * Handler class for processing the active point radio buttons.
     */
    class ItemEventHandler implements ItemListener {
        
        private int _idxTrgt = 0;
        
        ItemEventHandler(int idx) { _idxTrgt = idx; }
        
        @Override
        public void itemStateChanged(ItemEvent e) {
            // On a user selection the active index changes, and if a widget is drawn it is
            // switched to that point and given that point's locks.
            if (!_inCtrlUpdate) {
                _idxActv = _idxTrgt;
                
                if ((_scene != null) && (_wdgtShape != null)) {
                    ((CylinderWidget) _wdgtShape).setActivePoint(_idxActv);
                    _wdgtShape.lockAxes(_edtLoctns[_idxActv].getLockedAxes());
                
                    _scene.updatePipeline();
                }
            }
        }
    }

}
