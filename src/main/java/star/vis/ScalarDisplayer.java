/*
 * Colors parts by a scalar field function, reaching its server-held children (display quantity,
 * legend, interpolation option, point-scale settings, contour label, volume rendering settings)
 * through getClientServerObject with string tags. getChildren picks which children to show from
 * the chosen and effective fill modes, mesh display, point-scale selection, resampled-volume
 * presence and smooth shading, while journalChild maps children back to accessor calls. The legend
 * is initialized once, lazily, after the scene is initialized, and released by cleanUp. A nested
 * observer tracks resampled volume inputs, and the toolbar menu applies a chosen field function
 * off the event-dispatch thread.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JWindow;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOptionInput;
import star.common.FieldFunctionCreator;
import star.common.FieldFunctionManager;
import star.common.Representation;
import star.common.ScalarFieldFunctionPresenterMenu;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The displayer can be used to color surfaces by scalar values.
 */
@StarBean(display = "Scalar Displayer", visualId = "DisplayerScalarNodeIcon", hint = "Scalar displayer: maps scalar field function on parts or derived parts")
public class ScalarDisplayer extends Displayer implements ColoringProvider
{
    /**
     * Property key for the user-chosen fill mode, read and written as a ScalarFillMode and linked
     * to the Contour Style bean property.
     */
    public static final String FILLMODE_TAG = "FillMode";
    /**
     * Key for the fill mode actually in effect, read as a plain int that getChildren compares with
     * ScalarFillMode values and the sentinels below.
     */
    public static final String EFFECTIVE_FILLMODE_TAG = "EffectiveFillMode";
    /**
     * Equals NODE_SMOOTH's value 4, so in getChildren a MIXED effective mode counts as node-smooth
     * and not as either line mode.
     */
    @Deprecated
    public static final int NATIVE_NODE_FILL_MODE = ScalarFillMode.NODE_SMOOTH.getValue();
    /**
     * Both sentinels are negative, so they never equal a ScalarFillMode value, which all lie from
     * 0 to 6.
     */
    public static final int EFFECTIVE_SCALAR_FILL_MODE_UNKNOWN = -2;
    public static final int EFFECTIVE_SCALAR_FILL_MODE_MIXED = -1;

    // please do not use these constants
    @Deprecated
    public static final int AFTERMAPPING = 0;

    @Deprecated
    public static final int BEFOREMAPPING = 1;

    /**
     * Null until the legend has been initialized; volatile so a write on one thread is seen by
     * readers on others. Set by initializeSpecific or update, cleared by cleanUp.
     */
    private volatile Legend _legend = null;
    /**
     * Toolbar menu from the latest getToolbarEditor call, or null; owned here and cleaned up when
     * replaced or in cleanUpMyself.
     */
    private ScalarSelector _scalarSelector = null;
    /**
     * Created lazily by getChildren the first time point-scale mode index 0 is selected, then
     * reused.
     */
    private PointSize _pointSize = null;
    private ResampledVolumeLocator _resampledVolumeLocator = null;

    /**
     * Tags under which the point-scale option, point-scale quantity and volume rendering settings
     * are fetched.
     */
    private final static String POINT_SCALE_MODE_TAG = "PointScaleMode";
    private final static String POINT_SCALE_SCALAR_TAG = "PointScaleScalar";
    private final static String VOLUME_RENDERING_SETTINGS_TAG = "VolumeRenderingSettings";

    public ScalarDisplayer(ClientServerObjectKey key)
    {
        super(key);
        // The locator registers on the input parts and scans them at once, so getInputParts must
        // already be usable right after super(key).
        _resampledVolumeLocator = new ResampledVolumeLocator();
    }

    public ScalarInterpolationOption getInterpolationOption()
    {
        return (ScalarInterpolationOption) getClientServerObject("InterpolationOption");
    }

    @Override
    protected void cleanUpMyself()
    {
        // Nulling the field keeps getToolbarEditor from cleaning up this menu a second time.
        if (_scalarSelector != null)
        {
            _scalarSelector.cleanUp();
            _scalarSelector = null;
        }
        
        super.cleanUpMyself();
    }

    @Override
    public void cleanUp()
    {
        // Resetting to null lets a later initializeSpecific or update fetch and initialize the
        // legend again.
        if (_legend != null)
        {
            _legend.cleanUp();
            _legend = null;
        }
        
        super.cleanUp();
    }

    @Override
    public boolean hasFieldFunctions()
    {
        return true;
    }

    public ScalarDisplayQuantity getScalarDisplayQuantity()
    {
        return (ScalarDisplayQuantity) getClientServerObject("ScalarDisplayQuantity");
    }

    public ScalarScaleModeOption getPointScaleModeOption()
    {
        return (ScalarScaleModeOption) getClientServerObject(POINT_SCALE_MODE_TAG);
    }

    @StarBeanProperty(display = "Point Scale Mode", expert = true, hint = "Method used to scale the points")
    public EnumeratedOptionInput getPointScaleMode()
    {
        return getPointScaleModeOption().getSelectedInput();
    }

    public void setPointScaleMode(EnumeratedOptionInput newValue)
    {
        getPointScaleModeOption().setSelectedInput(newValue);
    }

    public ScaleScalarDisplayQuantity getPointScaleQuantity()
    {
        return (ScaleScalarDisplayQuantity) getClientServerObject(POINT_SCALE_SCALAR_TAG);
    }

    public OrientationVectorDisplayQuantity getOrientationVectorDisplayQuantity()
    {
        return (OrientationVectorDisplayQuantity) getClientServerObject("Orientation");
    }
    /**
     * @return The current legend.
     */
    @Override
    public Legend getLegend()
    {
        // Fetches on each call, independent of the cached _legend field.
        return (Legend) getClientServerObject("Legend");
    }

    /**
     * The Animation manager for this displayer.
     * This is the mechanism for controlling animations of properties associated with this displayer.
     */
    @Override
    public DisplayerAnimationManager getAnimationManager()
    {
        return (DisplayerAnimationManager) this.getClientServerObject("AnimationManager");
    }

    /**
     * Provides access to this displayer's VolumeRenderingSettings.
     *
     * @return the VolumeRenderingSettings to control volume rendered parts.
     */
    public VolumeRenderingSettings getVolumeRenderingSettings()
    {
        return (VolumeRenderingSettings) getClientServerObject(VOLUME_RENDERING_SETTINGS_TAG);
    }

    @Override
    public void initializeSpecific()
    {
        //the legend is initialized only once, after the scene has been initialized
        if (_legend == null)
        {
            // If the scene is not yet initialized nothing happens and the legend stays null until
            // a later call; getScene() must be non-null here.
            if (getScene().isInitialized())
            {
                _legend = getLegend();
                _legend.initialize();
            }
        }
    }

    @StarBeanProperty(display = "Contour Style", link = FILLMODE_TAG, hint = "Contour fill style")
    public ScalarFillMode getFillModeEnum()
    {
        return getEnum(FILLMODE_TAG, ScalarFillMode.class);
    }

    public void setFillMode(ScalarFillMode mode)
    {
        set(FILLMODE_TAG, mode);
    }

    @Deprecated
    public int getFillMode()
    {
        return getFillModeEnum().getValue();
    }

    @Deprecated
    public void setFillMode(int value)
    {
        // Maps the persisted int to its constant, e.g. 4 gives NODE_SMOOTH and 6 gives NATIVE.
        setFillMode(SerializableEnum.Utils.getElement(ScalarFillMode.class, value));
    }

    private int getEffectiveFillMode()
    {
        return getInt(EFFECTIVE_FILLMODE_TAG);
    }

    /**
     * Method for determining if displaying mesh.
     * 
     * Mesh:  a part itself measured in terms of nodes and cells.
     * @return boolean value.
     */
    @StarBeanProperty(display = "Display Mesh", hint = "Display Mesh")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ScalarDisplayer_DisplayMeshLines)
    public boolean getDisplayMeshBoolean()
    {
        // Only the stored value 1 reads as true; 0 or any other int reads as false.
        return (getDisplayMesh() == 1);
    }

    public void setDisplayMeshBoolean(boolean enabled)
    {
        setDisplayMesh(enabled ? 1 : 0);
    }

    public int getDisplayMesh()
    {
        return getInt("DisplayMesh");
    }

    public void setDisplayMesh(int displayMesh)
    {
        set("DisplayMesh", displayMesh);
        // The stored key is DisplayMesh, so the change is also announced under the boolean view's
        // name for its listeners.
        firePropertyChange("DisplayMeshBoolean");
    }

    public double getShadingAngle()
    {
        return getDouble("ShadingAngle");
    }

    public void setShadingAngle(double angle)
    {
        set("ShadingAngle", angle);
    }

    @Override
    public JWindow getToolbarEditor()
    {
        // Each call disposes the previous menu and builds a new one preselected with the current
        // field function.
        if (_scalarSelector != null)
        {
            _scalarSelector.cleanUp();
        }
        
        _scalarSelector = new ScalarSelector(getSimulation().getFieldFunctionManager());
        _scalarSelector.selectFieldFunction(getScalarDisplayQuantity().getFieldFunction());
        return _scalarSelector;
    }

    @Override
    public void updateToolbarItems()
    {
        // Does nothing before getToolbarEditor has built a menu; otherwise pushes the current
        // representation before refreshing.
        if (_scalarSelector != null)
        {
            _scalarSelector.setRepresentation(getRepresentation());
            _scalarSelector.refresh();
        }
    }

    /**
     * This class presents options filtered to FieldFunctionPresources
     *
     */
    private class ScalarSelector extends ScalarFieldFunctionPresenterMenu
    {
        public ScalarSelector(FieldFunctionManager fieldFunctionManager)
        {
            // The representation is taken once at construction; updateToolbarItems keeps it
            // current later.
            super(fieldFunctionManager, ScalarDisplayer.this.getRepresentation());
        }
        
        @Override
        protected void fieldFunctionPresenterSelected(FieldFunctionCreator creator)
        {
            // On the event-dispatch thread the change runs on a new thread so the UI is not held
            // while the display quantity task runs; elsewhere it runs inline.
            if (EdtUtils.isEDT())
            {
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        ScalarDisplayer.this.setFieldFunction(creator);
                    }
                };

                t.start();
            }
            else
                ScalarDisplayer.this.setFieldFunction(creator);
        }
        
        @Override
        protected boolean checkForIterating()
        {
            return false;
        }
    }

    private void setFieldFunction(FieldFunctionCreator creator)
    {
        try
        {
            // Failures are reported through the error manager instead of thrown, since this may
            // run on a detached thread with no caller to catch them.
            getScalarDisplayQuantity().setFieldFunctionTask(creator);
        }
        catch (NeoException ex)
        {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Bean wrapper exposing the displayer's point size as a Size property; it shares the
     * displayer's property-change observable so edits reach the same listeners.
     */
    @StarBean(display = "Point Size", hint = "Point size in pixels")
    public class PointSize
    {
        @StarBeanProperty(display = "Size", link = "PointSize", hint = "Point Size")
        public int getSize()
        {
            return getPointSize();
        }

        public void setSize(int size)
        {
            setPointSize(size);
        }

        public NeoSubject getPropertyChangeObservable()
        {
            return ScalarDisplayer.this.getPropertyChangeObservable();
        }
    }

    @Override
    public Collection<Object> getChildren()
    {
        // Copies the base children so insertions do not touch the collection super returned.
        final ArrayList<Object> objects = new ArrayList<Object>(super.getChildren());

        ScalarFillMode fillMode = getFillModeEnum();
        int effectiveFillMode = getEffectiveFillMode();

        // Mesh color goes first in the list when the deprecated filled-with-mesh style is chosen
        // or mesh display is 1.
        if (fillMode == ScalarFillMode.CELL_FILLED_MESH || getDisplayMesh() == 1)
        {
            objects.add(0, super.getMeshColorObject());
        }

        objects.add(this.getScalarDisplayQuantity());

        // Index 1 shows the scale quantity, index 0 the point-size wrapper; any other index shows
        // neither.
        if (getPointScaleModeOption().getSelected() == 1)
        {
            objects.add(this.getPointScaleQuantity());
        }
        else if (getPointScaleModeOption().getSelected() == 0)
        {
            if (_pointSize == null)
            {
                _pointSize = new PointSize();
            }

            objects.add(_pointSize);
        }

        // Example: chosen NATIVE (6) with effective MIXED (-1) is active through the last clause,
        // since NATIVE_NODE_FILL_MODE is 4, NODE_SMOOTH's value.
        boolean nodeSmoothModeActive = fillMode == ScalarFillMode.NODE_SMOOTH || effectiveFillMode == ScalarFillMode.NODE_SMOOTH.getValue() ||
            (effectiveFillMode == EFFECTIVE_SCALAR_FILL_MODE_MIXED && NATIVE_NODE_FILL_MODE == ScalarFillMode.NODE_SMOOTH.getValue());

        if (nodeSmoothModeActive)
        {
            objects.add(this.getInterpolationOption());
        }

        boolean nodeLinesModeActive = fillMode == ScalarFillMode.NODE_LINES || effectiveFillMode == ScalarFillMode.NODE_LINES.getValue() ||
            (effectiveFillMode == EFFECTIVE_SCALAR_FILL_MODE_MIXED && NATIVE_NODE_FILL_MODE == ScalarFillMode.NODE_LINES.getValue());

        boolean nodeFilledWithLinesModeActive = fillMode == ScalarFillMode.NODE_FILLED_WITH_LINES || effectiveFillMode == ScalarFillMode.NODE_FILLED_WITH_LINES.getValue() ||
            (effectiveFillMode == EFFECTIVE_SCALAR_FILL_MODE_MIXED && NATIVE_NODE_FILL_MODE == ScalarFillMode.NODE_FILLED_WITH_LINES.getValue());

        // The contour label shows for a chosen or effective mode of NODE_LINES (2) or
        // NODE_FILLED_WITH_LINES (5), e.g. chosen NATIVE with effective 5.
        if (nodeLinesModeActive || nodeFilledWithLinesModeActive)
        {
            objects.add(getContourLabel());
        }

        objects.add(this.getLegend());

        objects.add(this.getAnimationManager());

       // Reads the locator's cached flag rather than rescanning the input parts.
       if (_resampledVolumeLocator.hasResampledVolumePart())
           objects.add(this.getVolumeRenderingSettings());

       // A new proxy bound to this displayer's shading-angle getter and setter is built on each
       // call, and only while smooth shading is on.
       if (getSmoothShade())
          objects.add(new ShadingAngleProxy(this, this::getShadingAngle, this::setShadingAngle));

        return objects;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Candidates are compared by identity in a fixed order and the first match appends its
        // accessor, e.g. the legend gives the symbol plus .getLegend(); unmatched children get the
        // base class's whole string instead.
        String j = this.asJournalSymbol() + ".";

        if (child == this.getScalarDisplayQuantity())
        {
            j += "getScalarDisplayQuantity()";
        }
        else if (child == this.getLegend())
        {
            j += "getLegend()";
        }
        else if (child == this.getAnimationManager())
        {
            j += "getAnimationManager()";
        }
        else if (child == this.getInterpolationOption())
        {
            j += "getInterpolationOption()";
        }
        else if (child == this.getPointScaleModeOption())
        {
            j += "getPointScaleModeOption()";
        }
        else if (child == this.getPointScaleQuantity())
        {
            j += "getPointScaleQuantity()";
        }
        else if (child == this.getContourLabel())
        {
            j += "getContourLabel()";
        }
        else if (child == this.getOrientationVectorDisplayQuantity())
        {
            j += "getOrientationVectorDisplayQuantity()";
        }
        else if (child == this.getVolumeRenderingSettings())
        {
            j += "getVolumeRenderingSettings()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }

    @Override
    protected boolean addPerDisplayerAdvancedMaterial()
    {
        // Needs a scene with advanced rendering enabled; with no scene the answer is false.
        return this.getScene() != null && this.getScene().getAdvancedRenderingEnabled();
    }

    public ContourLabel getContourLabel()
    {
        return (ContourLabel) getClientServerObject("ContourLabel");
    }

    @StarBeanProperty(expert = true, display = "Representation", hint = "Finite Volume or Surface Mesh representation")
    @Override
    public Representation getRepresentation()
    {
        return super.getRepresentation();
    }

    @Override
    public DisplayQuantity getColoringDisplayQuantity()
    {
        return this.getScalarDisplayQuantity();
    }

    /**
     * Tracks whether the input parts contain a resampled volume part and
     * notifies the displayer's observers when that changes.
     */
    private class ResampledVolumeLocator extends NeoObserver
    {
        /**
         * Cached result of the last scan, so getChildren need not rescan.
         */
        private boolean hasResampledVolumePart = false;

        public ResampledVolumeLocator()
        {
           // Runs inside the displayer's constructor: subscribes to input-part changes first, then
           // records the initial state.
           ScalarDisplayer.this.getInputParts().getChangedObservable().addObserver(this);
           this.hasResampledVolumePart = findResampledVolumePart();
        }

        public boolean hasResampledVolumePart()
        {
            return this.hasResampledVolumePart;
        }

        @Override
        public void update(NeoSubject subject, Object arg)
        {
           boolean found = findResampledVolumePart();
            // Observers hear only about transitions, e.g. adding a second resampled part while one
            // is present notifies no one.
            if (this.hasResampledVolumePart != found)
            {
               this.hasResampledVolumePart = found;
               ScalarDisplayer.this.getChangedObservable().notifyObservers();
            }
        }

       private boolean findResampledVolumePart()
       {
           boolean found = false;
           // Stops at the first ResampledVolumePart; an empty part list yields false.
           for (NamedObject part : ScalarDisplayer.this.getInputParts().getParts())
           {
               if (part instanceof ResampledVolumePart)
               {
                   found = true;
                   break;
               }
           }
           return found;
       }
    }

    /**
     * Same one-time legend initialization as initializeSpecific; getScene() must be non-null.
     */
    public void update()
    {
        //the legend is initialized only once, after the scene has been initialized
        if (_legend == null && this.getScene().isInitialized())
        {
            _legend = getLegend();
            _legend.initialize();
        }
    }
}
