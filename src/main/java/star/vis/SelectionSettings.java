/*
 * Holds which kinds of geometry entity the selection filter allows and keeps the filter popup
 * menu's check boxes consistent with those flags. The plain setters change a flag and notify the
 * shared _changedObservable only on a real change. The CheckBox setters first update the menu
 * items, keeping volume items exclusive and some item checked, and then call the plain setter.
 * Those check box setters need initButtons to have run on the popup menu. The observables are
 * static, so every instance shares them, and getSingleton lazily creates one shared instance.
 */
package star.vis;

import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class SelectionSettings
{
    // Singleton
    private static SelectionSettings _instance;

    // List of features selected:
    private boolean _selectVolumes;
    private boolean _selectSurfaces;
    private boolean _selectCurves;
    private boolean _selectPoints;
    private boolean _selectSketches;
    private boolean _selectReferenceGeometries;
    private boolean _selectVolumeGroups;
	
    //For CAD
    private boolean _selectCadFilters;
	
    //Checkboxes from the popup menu:
    private JCheckBox _volumeGroup=null;
    private JCheckBox _volume=null;
    private JCheckBox _surface=null;
    private JCheckBox _curve=null;
    private JCheckBox _point=null;
    private JCheckBox _sketch=null;
    private JCheckBox _referenceGeometry=null;
	
    //For menu values
    public static int VOLUME_GROUP_BOX=0;
    public static int VOLUME_BOX=1;
    public static int SURFACE_BOX=2;
    public static int CURVE_BOX=3;
    public static int POINT_BOX=4;
    public static int SKETCH_BOX=5;
    public static int REFERENCE_GEOMETRY_BOX=6;
	
    //Observables for events
    protected static NeoSubject _changedObservable = new NeoSubject();
    /**
     * Notified with a null argument by updateSelectionMenu.
     */
    protected static NeoSubject _updatedMenuObservable = new NeoSubject();
    
    public static NeoSubject getChangedObservable()
    {
        return _changedObservable;
    }
    
    public static NeoSubject getUpdatedMenuObservable()
    {
        return _updatedMenuObservable;
    }
    
    public enum SelectionMode
    {
        VolumeGroup,
        Volume,
        Surface,
        Curve,
        Point,
        Sketch,
        RefGeometry;
		
        public static SelectionMode fromInteger(int x)
        {
            // The integer must be an ordinal from 0 to 6; any other value throws
            // ArrayIndexOutOfBoundsException.
            return SelectionMode.values()[x];
        }
		
        public static int toInteger(SelectionMode m)
        {
            return m.ordinal();
        }
    }
    
    public void applySelectionMode(SelectionMode mode)
    {
        // Sends the mode as its ordinal under the key SelectionSettingsMode; no flag of this
        // object changes.
        NeoProperty args = new NeoProperty();
        args.put("SelectionSettingsMode", SelectionMode.toInteger(mode));
        _changedObservable.notifyObservers(args);
    }

    /**
     * Constructor
     */
    public SelectionSettings()
    {
        // By default surfaces, curves, points and reference geometries are selectable.
        _selectVolumes = false;
        _selectSurfaces = true;
        _selectCurves = true;
        _selectPoints = true;
        _selectSketches = false;
        _selectReferenceGeometries = true;
        _selectVolumeGroups = false;
        _selectCadFilters = false;
    }
	
    //Initializes checkbox components after popup menu initialization
    public void initButtons(JPopupMenu filterMenu)
    {
        // The popup menu's components 0 to 6 must be JCheckBoxes in the BOX index order; any other
        // component at one of these positions makes the cast throw.
        _volumeGroup = (JCheckBox)filterMenu.getComponent(VOLUME_GROUP_BOX);
        _volume= (JCheckBox)filterMenu.getComponent(VOLUME_BOX);
        _surface = (JCheckBox)filterMenu.getComponent(SURFACE_BOX);
        _curve = (JCheckBox)filterMenu.getComponent(CURVE_BOX);
        _point = (JCheckBox)filterMenu.getComponent(POINT_BOX);
        _sketch = (JCheckBox)filterMenu.getComponent(SKETCH_BOX);
        _referenceGeometry = (JCheckBox)filterMenu.getComponent(REFERENCE_GEOMETRY_BOX);				
    }

    // Get instance
    public static SelectionSettings getSingleton()
    {
        // Created on first call; the public constructor can still make separate instances, which
        // share the static observables.
        if (_instance == null)
        {
            _instance = new SelectionSettings();
        }

        return _instance;
    }

    //Enable/Disable CAD filter selection
    public void setSelectCadFilters(boolean val)
    {
        _selectCadFilters = val;
        _changedObservable.notifyObservers();
    }

    public boolean getSelectCadFilters()
    {
        return _selectCadFilters;
    }

    //Volumes
    public void setSelectVolumes(boolean val)
    {
        // Repeated calls with the same value send no notification.
        if (_selectVolumes != val)
        {
            _selectVolumes = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectVolumes()
    {
        return _selectVolumes;
    }
	
    /**
     * Checking volumes unchecks surfaces, curves, points and volume groups, and unchecking volumes
     * re-checks surfaces, curves and points; the sketch and reference geometry items are
     * untouched.
     */
    public void setSelectVolumesCheckBox(boolean val)
    {
        if(_selectVolumes != val)
        {
            _volume.setSelected(val);
            _surface.setSelected(!val);
            _curve.setSelected(!val);
            _point.setSelected(!val);
            _volumeGroup.setSelected(false);
            setSelectVolumes(val);
        }
    }
    
    //Volume Groups
    public void setSelectVolumeGroups(boolean val)
    {
        if ((_selectVolumeGroups != val))
        {
            _selectVolumeGroups = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectVolumeGroups()
    {
        return _selectVolumeGroups;
    }
    
    public void setSelectVolumeGroupsCheckBox(boolean val)
    {
        // Same pattern as volumes, with the volume group and volume items swapped.
        if (_selectVolumeGroups != val)
        {
            _volumeGroup.setSelected(val);
            _surface.setSelected(!val);
            _curve.setSelected(!val);
            _point.setSelected(!val);
            _volume.setSelected(false);
            setSelectVolumeGroups(val);
        }
    }
	
    //Surfaces
    public void setSelectSurfaces(boolean val)
    {
        if (_selectSurfaces != val)
        {
            _selectSurfaces = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectSurfaces()
    {
        return _selectSurfaces;
    }
    
    public void setSelectSurfacesCheckBox(boolean val)
    {
        if (_selectSurfaces != val)
        {
            // Checking surfaces clears both volume items. Unchecking is undone in the menu unless
            // curves, sketches or a visible, checked point item remain; e.g. with only surfaces
            // checked and the point item hidden, the surface item is checked again.
            _surface.setSelected(val);
            if (val)
            {
                _volume.setSelected(false);
                _volumeGroup.setSelected(false);
            }
            else if(!(_curve.isSelected() || _sketch.isSelected() || (_point.isVisible() && _point.isSelected())))
            {
                // at least one of these menu items must stay checked,
                // so keep the surface menu item checked
                _surface.setSelected(true);
            }
            setSelectSurfaces(val);
        }
    }

    //Curves
    public void setSelectCurves(boolean val)
    {
        if (_selectCurves != val)
        {
            _selectCurves = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectCurves()
    {
        return _selectCurves;
    }
    
    public void setSelectCurvesCheckBox(boolean val)
    {
        if (_selectCurves != val)
        {
            // Same rule as surfaces, with surfaces taking the place of curves among the items that
            // can stay checked.
            _curve.setSelected(val);
            if (val)
            {
                _volume.setSelected(false);
                _volumeGroup.setSelected(false);
            }
            else if(!(_surface.isSelected() || _sketch.isSelected() || (_point.isVisible() && _point.isSelected())))
            {
                // same as the surface selection logic above
                _curve.setSelected(true);
            }
            setSelectCurves(val);
        }
    }

    //Sketches
    public void setSelectSketches(boolean val)
    {
        if (_selectSketches != val)
        {
            _selectSketches = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectSketches()
    {
        return _selectSketches;
    }
    
    public void setSelectSketchesCheckBox(boolean val)
    {
        if (_selectSketches != val)
        {
            _sketch.setSelected(val);
            // Unlike the others, sketches never clear the volume items; the fallback counts every
            // other item, including volumes, volume groups and the point item even when hidden.
            if(!(_surface.isSelected() || _curve.isSelected() || _point.isSelected() || _volume.isSelected() || _volumeGroup.isSelected()))
            {
                // nothing else is checked, so keep the sketch menu item checked
                _sketch.setSelected(true);
            }
            setSelectSketches(val);
        }
    }

    //Points
    public void setSelectPoints(boolean val)
    {
        if (_selectPoints != val)
        {
            _selectPoints = val;
            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectPoints()
    {
        return _selectPoints;
    }
    
    public void setSelectPointsCheckBox(boolean val)
    {
        if (_selectPoints != val)
        {
            _point.setSelected(val);
            // For points the fallback ignores visibility and volumes: surfaces, curves or sketches
            // must stay checked.
            if (val)
            {
                _volume.setSelected(false);
                _volumeGroup.setSelected(false);
            }
            else if(!(_surface.isSelected() || _curve.isSelected() || _sketch.isSelected()))
            {
                _point.setSelected(true);
            }
            setSelectPoints(val);
        }
    }

    //Reference Geometries
    public void setSelectReferenceGeometries(boolean val)
    {
        if ((_selectReferenceGeometries != val))
        {
            _selectReferenceGeometries = val;

            _changedObservable.notifyObservers();
        }
    }

    public boolean getSelectReferenceGeometries()
    {
        return _selectReferenceGeometries;
    }
    
    public void setSelectReferenceGeometriesCheckBox(boolean val)
    {
        if (_selectReferenceGeometries != val)
        {
            // Reference geometry has neither an exclusivity nor a fallback rule.
            _referenceGeometry.setSelected(val);
            setSelectReferenceGeometries(val);
        }
    }
	
    // fire event to the menu in order to update its value
    public void updateSelectionMenu()
    {
        _updatedMenuObservable.notifyObservers(null);
    }
}
