/*
 * Lets the user pick a point in the scene and shows it as a sphere marker, on top of a coordinate
 * editor panel. The pick button's action calls pickPoint, which puts the repair pick widget into
 * PICK mode, turns on a crosshair interactor and attaches a PickPointObserver to selection
 * changes. When a point arrives, the observer converts it from lab coordinates into the panel's
 * coordinate system, writes it into the editor and then ends pick mode. Escape, deselecting the
 * button or onClose ends it through reset instead. Editing the coordinates moves the sphere, but
 * only after setScene has created it.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import star.base.neo.DoubleVector;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Vector3;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.vis.ManualRepairWidget;
import star.meshing.vis.RepairPanelPickWidget;
import star.vis.PickCrossHairInteractor;
import star.vis.Scene;
import star.vis.VisRegistry;

public class PickPointPanelWithActor extends PickPointCoordinateEditorPanel
{
    @StarField ("Pick operation aborted.")
    public static final String PICK_ABORT = Localizer.getField("PICK_ABORT");
    
    /**
     * Pick type codes compared with the widget's getPickType; showActor shows the sphere only for
     * EDGE.
     */
    public final static int INVALID = -1;
    public final static int VERTEX = 0;
    public final static int EDGE = 1;    
    public final static int FACE = 2;
    private String _pickPointSphere = null;
    private MyValueChangedObserver _myValueChangedObserver = null;
    private Color _col = null;
    private Simulation _sim = null;
    private SurfaceMeshWidgetPanel _panel = null;
    private CoordinateEditorPanel _pointPanel;
    private PickPointObserver _pickPointObserver = null;
    private PickCrossHairInteractor inter = null;
    private EscapeListener _escapeListener = null;
    private RepairPanelPickWidget _selectHandlerWidget = null;  
    private CoordinateSystem _csys = null;

    
    
    /**
     * The edited-value observer makes typed coordinate changes move the sphere and refresh the
     * scene. setAction reconfigures the button from the new action, so the original icon is saved
     * first and put back afterwards.
     */
    public PickPointPanelWithActor(SurfaceMeshWidgetPanel panel, CoordinateSystem csys, String cepTitle, Color col)
    {
        super((panel.getWidget().getSimulation()), cepTitle, col);
        _col = col;
        _panel = panel;
        _sim = _panel.getWidget().getSimulation();
        _csys = csys;
        
        
        _myValueChangedObserver = new MyValueChangedObserver();
        
        _pointPanel = this.getPointPanel();
        _pointPanel.getEditedObservable().addObserver(_myValueChangedObserver);

        Icon icon=getPickButton().getIcon();
        getPickButton().setAction(new PickPointAction(_panel));
        getPickButton().setIcon(icon);
        getPickButton().setEnabled(true);
        getPickButton().setSelected(false);
    }
    
    /**
     * Creates the sphere drawable only on the first call and reuses it later; it always starts
     * hidden.
     */
    public void setScene()
    {
         if (_pickPointSphere==null)
            _pickPointSphere = _panel.getWidget().getDisplayController().createSphereDrawable(_col);        
        
        _panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _pickPointSphere);
    }

    /**
     * Shows the sphere only when val is EDGE; VERTEX, FACE and INVALID hide it. Before setScene
     * this does nothing.
     */
    public void showActor(int val)
    {
        if (_pickPointSphere != null)
        {
           _panel.getWidget().getDisplayController().setSphereDrawableVisible(val == EDGE, _pickPointSphere);
        }
    }    
    
    /**
     * Moves the sphere to the editor's current point, read as an SI lab value.
     */
    public void updatePickPointActor()
    {
        if (_pickPointSphere != null)
        {
            _panel.getWidget().getDisplayController().setSphereCenter(this.getPointPanel().getSILabValue(), _pickPointSphere);
        }
        
    } 
    
    /**
     * The stored system is also the target of the lab-to-local conversion in insertPickValues.
     */
    public void setCoordinateSystem(CoordinateSystem csys)
    {
        _csys = csys;
        changedCoordSystem();
    }
    
    
    public void changedCoordSystem()
    {
        getPointPanel().resetCoordinateSystem(_csys);
    }

    /**
     * A pick still in progress (mode PICK) is cancelled through reset. deleteActor chooses between
     * removing the sphere drawable and only hiding it.
     */
    public void onClose(boolean deleteActor)
    {
        if (_myValueChangedObserver != null)
        {
            getPointPanel().getEditedObservable().deleteObserver(_myValueChangedObserver);
        }
        
        if (_pickPointObserver != null && _selectHandlerWidget != null
            && _selectHandlerWidget.getPickMode()==ManualRepairWidget.pickMode.PICK)
        {
            _pickPointObserver.reset();
        }
        
        if (_pickPointSphere!=null)
        {
            if (deleteActor)
               _panel.getWidget().getDisplayController().deleteSphereDrawable(_pickPointSphere);
            else
               _panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _pickPointSphere);
        }
    }

    
    /**
     * escape listener class. When the escape key is pressed, looks to see if there's a PickPointObserver, and if so, calls 
     * its reset method to get out of pick mode.
     */
    private class EscapeListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Events with no property name are ignored; only an "Escape" event cancels, and only
            // while an observer exists.
            String propertyName = evt.getPropertyName();
            if (propertyName == null)
                return;
            else if (_pickPointObserver != null && propertyName.equals("Escape"))
                _pickPointObserver.reset();
        }
    }

    public RepairPanelPickWidget getSelectHandler()
    {
        return _selectHandlerWidget;
    }
    
    public PickPointObserver  getPickPointObserver()
    {
        return _pickPointObserver;
    }
        
    /**
     * If a pick is already active, the button is just deselected, so a second pick cannot start on
     * top of the first. Otherwise the steps run in order: register the Escape listener, switch to
     * PICK mode, enable the crosshair, then attach a new observer targeting pickButtonCoords.
     */
    public void pickPoint(CoordinateEditorPanel pickButtonCoords, JToggleButton pickButton)
    {
        Scene scene = _panel.getScene();
         
        if (_escapeListener == null)
        {
            _escapeListener = new EscapeListener();
        }
        
        _selectHandlerWidget = _panel.getSelectHandlerWidget();

        if (_selectHandlerWidget.getPickMode()==ManualRepairWidget.pickMode.PICK)
        {
            getPickButton().setSelected(false);
            return;
        }
        
        VisRegistry.getDefault().addPropertyChangeListener(_escapeListener);
        _selectHandlerWidget.setPickMode(ManualRepairWidget.pickMode.PICK);
        inter = (PickCrossHairInteractor) scene.getGenericInteractor().toolbarAction(
                star.vis.PickCrossHairInteractor.class, true);
        inter.turnOnCross();
        _pickPointObserver = new PickPointObserver(pickButtonCoords);
        _selectHandlerWidget.getSelectionChangedObservable().addObserver(_pickPointObserver);
    }
    

    /**
     * A new observer is made for each pick; it remembers which editor receives the picked point.
     */
    protected class PickPointObserver implements Observer
    {
        
        public CoordinateEditorPanel _pickButtonCoords = null;

        public PickPointObserver(CoordinateEditorPanel pickButtonCoords) 
        {
            _pickButtonCoords = pickButtonCoords;
        }
        
        @Override
        public void update(Observable o, Object arg)
        {
            // Selection changes not marked PICKPOINT are skipped, and the observer stays attached
            // until a point pick arrives.
            if (_selectHandlerWidget.getThisPick() != RepairPanelPickWidget.thisPick.PICKPOINT)
            {
                return;
            }
            
            
            _selectHandlerWidget = _panel.getSelectHandlerWidget();
            
            final DoubleVector pointInLab = _selectHandlerWidget.getPickedPosition();
            double[] pickedWorldPoints = pointInLab.toDoubleArray();

            // The label follows the codes: 0 prints "Vertex", 1 prints "Edge", and any other valid
            // type prints "Face". For example, type 2 at (1, 2, 3) prints "Face location picked
            // with lab coordinates [1.0, 2.0, 3.0]".
            int pickType = _selectHandlerWidget.getPickType();
            
            if (pickType != INVALID)
            {
                
                String pickString = "Face";
                
                if (_selectHandlerWidget.getPickType() == 0)
                {
                    pickString = "Vertex";
                }
                else if (_selectHandlerWidget.getPickType() == 1)
                {
                    pickString = "Edge";
                }
                

                _sim.println(pickString + " location picked with lab coordinates [" + pickedWorldPoints[0] + ", " + pickedWorldPoints[1] + ", " + pickedWorldPoints[2] + "]");
                
                insertPickValues(_pickButtonCoords, pickedWorldPoints);
            }
            else //Invalid pick
            {
                _sim.println(PICK_ABORT);
            }
            
            
            // Teardown runs whether or not the pick was valid. It detaches this observer and the
            // Escape listener, ends the crosshair, returns to NORMAL mode, releases the button and
            // refreshes the sphere and scene.
            _selectHandlerWidget.getSelectionChangedObservable().deleteObserver(_pickPointObserver);

            if (_escapeListener != null)
            {
                VisRegistry.getDefault().removePropertyChangeListener(_escapeListener);
            }
            
            if (inter != null)
            {
                inter.turnOffCross();
                inter.actionFinished();
            }
            
            _selectHandlerWidget.setPickMode(ManualRepairWidget.pickMode.NORMAL);
            getPickButton().setSelected(false);
            updatePickPointActor();
            
            _panel.getScene().updatePipeline();
        }

        /**
         * Cancels a pick with the same teardown as update but writes no point. The interactor is
         * finished and the mode reset only when both the widget and the interactor exist.
         */
        public void reset()
        {
            
            _selectHandlerWidget.getSelectionChangedObservable().deleteObserver(_pickPointObserver);

            if (_escapeListener != null)
            {
                VisRegistry.getDefault().removePropertyChangeListener(_escapeListener);
            }

            if (_selectHandlerWidget != null && inter!=null)
            {
                inter.turnOffCross();
                inter.actionFinished();
                _selectHandlerWidget.setPickMode(ManualRepairWidget.pickMode.NORMAL);
            }
            _sim.println(PICK_ABORT);
           getPickButton().setSelected(false);
           _panel.getScene().updatePipeline();
        }


    }
    
    
    /**
     * Converts the lab point into the panel's coordinate system before storing it. Notifying the
     * editor's observers then lets MyValueChangedObserver move the sphere when that editor is the
     * point panel.
     */
    public void insertPickValues(CoordinateEditorPanel editorPanel, double[] pickValue)
    {
        Vector3 localVal = _csys.transformLabCoordinate(
            new Vector3(pickValue[0], pickValue[1], pickValue[2]));
        
       editorPanel.setInternalValue(localVal.toArray());
       editorPanel.getEditedObservable().notifyObservers();
    }

    

    private class MyValueChangedObserver implements Observer
    {
        @Override
        public void update(Observable observable, Object arg)
        {
            updatePickPointActor();
            Scene scene = _panel.getScene();
            scene.updatePipeline();
            
        }
    }
    
    /**
     * Selecting the toggle button starts a pick into the point panel. Deselecting it cancels any
     * pick in progress.
     */
    private class PickPointAction extends BasicAction
    {

        public PickPointAction(SurfaceMeshWidgetPanel panel)
        {
            super(PICK, panel);
        }
    
        @Override
        public void actionPerformedSpecific (ActionEvent e)
        {
            if (getPickButton().isSelected())
                pickPoint(_pointPanel, getPickButton());
            else
                if (_pickPointObserver != null)
                    _pickPointObserver.reset();
        }
    }
}
