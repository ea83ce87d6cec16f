package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JWindow;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.SerializableEnum;
import star.common.FieldFunctionCreator;
import star.common.FieldFunctionManager;
import star.common.FieldFunctionPresenter;
import star.common.FieldFunctionPresenterMenu;
import star.common.FieldFunctionPresenterMenuCreator;
import star.common.Representation;
import star.common.ScalarFieldFunctionPresenterMenuCreator;
import star.common.Simulation;
import star.common.Units;
import star.common.VectorFieldFunctionPresenterMenuCreator;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

///////////////////////////////////////////////////////////////////////////////
@StarBean(display="Vector Displayer",
          hint ="Vector displayer: displays a vector field function using " +
          "arrows or line integral convolution (LIC)",
          visualId="DisplayerVectorNodeIcon")
public class VectorDisplayer extends Displayer
implements ColoringProvider
{
    /**
     * Cached legend, set once by initializeSpecific and cleared by cleanUp. It is separate from
     * getLegend(), which looks the child up again on every call. Volatile so a null written by
     * cleanUp is seen by other threads.
     */
    private volatile Legend                          _legend = null;

    /**
     * Null until getToolbarEditor runs, and reset to null by cleanUpMyself. It is replaced by a
     * new editor on every getToolbarEditor call, so it only ever refers to the latest one.
     */
    private LegendEditor    toolbarEditor = null;

    
    /**
     * Constructor
     *
     */
    public VectorDisplayer(ClientServerObjectKey key)
    {
        super(key);
    } // VectorDisplayer


    
    @Override
    protected void cleanUpMyself()
    {
        // The editor reference is dropped before the base cleanup so that updateToolbarItems
        // becomes a no-op afterwards.
        toolbarEditor = null;
        super.cleanUpMyself();
    }
    
    
    /**
     * Cleans up the legend and releases the reference to it.
     */
    @Override
    public void cleanUp()
    {
        // The legend is cleaned up and cleared before the base cleanup. A later initializeSpecific
        // then fetches and initializes the legend again, because it only acts while the field is
        // null.
        if (_legend != null)
        {
            _legend.cleanUp();
            _legend = null;
        }
        super.cleanUp();
    } // cleanUp


    /**
     * Hides all parts displayed by this actor.
     */
    @Override
    public void hideAllParts()
    {
        super.hideAllParts();
    } // hideAllParts


    /**
     * Restores all hidden parts.
     */
    @Override
    public void restoreHiddenParts()
    {
        super.restoreHiddenParts();
    } // restoreHiddenParts

    
    
    /**
     * Returns true
     */
    @Override
    public boolean hasFieldFunctions()
    {
        return true;
    } // hasFieldFunctions


    /**
     * @return The VectorDisplayQuantity.
     */
    public VectorDisplayQuantity getVectorDisplayQuantity()
    {
        // Children are looked up by name on every call and never cached here, so callers always
        // get the current object.
        return (VectorDisplayQuantity) getClientServerObject("VectorDisplayQuantity");
    } // getVectorDisplayQuantity


    /**
     * @return The legend.
     */
    @Override
    public Legend getLegend()
    {
        return (Legend) getClientServerObject("Legend");
    } // getLegend


    /**
     * Returns the ColoringScalarDisplayQuantity
     * @return the ColoringScalarDisplayQuantity
     */
    public ColoringScalarDisplayQuantity getColoringScalar()
    {
        return (ColoringScalarDisplayQuantity) getClientServerObject("ColoringScalar");
    } // getColoringScalar


    /*
     * Returns the PresetColorSettings child
     */
    @Override
    public PresetColorSettings getPresetColorSettings()
    {
        return (PresetColorSettings) getClientServerObject("PresetColorSettings");
    } // getPresetColorSettings


    /**
     * Returns the LIC settings.
     */
    public LICSettings getLICSettings()
    {
        return (LICSettings)
            getClientServerObject("LICSettings");
    } // getLICSettings


    /**
     * Returns the glyph settings.
     */
    public GlyphSettings getGlyphSettings()
    {
        return (GlyphSettings)
            getClientServerObject("GlyphSettings");
    } // getGlyphSettings


    /**
     * Returns the VectorDisplayer animation manager.
     */
    @Override
    public VectorDisplayerAnimationManager getAnimationManager()
    {
        return (VectorDisplayerAnimationManager)
            getClientServerObject("AnimationManager");
    } // getAnimationManager


    /**
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getGeometricSpacing()}
     */
    @Deprecated
    public GeometricGlyphSpacingOption getGeometricSpacing()
    {
        return getGlyphSettings().getGeometricSpacing();
    } // getGeometricSpacing


    /**
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getUniformSpacing()}
     */
    @Deprecated
    public UniformGlyphSpacingOption getUniformSpacing()
    {
        return getGlyphSettings().getUniformSpacing();
    } // getUniformSpacing


    /*
     * Initializes the legend of this vector displayer once the scene is
     * initialized.
     */
    @Override
    protected void initializeSpecific()
    {
        // Construct the legend.
        if (_legend == null && getScene().isInitialized())
        {
            // Runs only once per lifetime of the cached legend, and only after the scene is
            // initialized. A call made before that is a no-op, and a later call does the work.
            _legend = getLegend();
            _legend.initialize();
        }
    } // initializeSpecific


    /**
     * Get the length mode.  The length of a glyph is computed according to the length mode.
     * This is a convenience function equivalent to getGlyphSettings().getLengthMode().
     * @returns the length mode as an integer representing VectorLengthMode
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getLengthMode()}
     * @sa setLengthMode()
     */
    @Deprecated
    public int getLengthMode()
    {
        // These int-based accessors hold no state of their own; they read and write the same
        // properties as GlyphSettings.
        return getGlyphSettings().getLengthMode();
    } // getLengthMode


    /**
     * Set the length mode.  The length of a glyph is computed according to the length mode.
     * This is a convenience function equivalent to getGlyphSettings().setLengthMode().
     * @param v the new length mode as an integer representing VectorLengthMode
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setLengthMode(VectorLengthMode)}
     * @sa getLengthMode()
     */
    @Deprecated
    public void setLengthMode( int v )
    {
        getGlyphSettings().setLengthMode(v);
    } // setLengthMode


    /**
     * Get the spacing mode.  The spacing is computed according to the spacing mode.
     * This is a convenience function equivalent to getGlyphSettings().getSpacingMode().
     * @returns the spacing mode as an integer representing ClassicGlyphSpacingMode
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getSpacingMode()}
     * @sa setSpacingMode()
     */
    @Deprecated
    public int getSpacingMode()
    {
        return getGlyphSettings().getSpacingMode();
    } // getSpacingMode


    /**
     * Set the spacing mode.  The spacing is computed according to the spacing mode.
     * This is a convenience function equivalent to getGlyphSettings().setSpacingMode().
     * @param v the new spacing mode as an integer representing ClassicGlyphSpacingMode
     * @sa getSpacingMode()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setSpacingMode(ClassicGlyphSpacingMode)}
     */
    @Deprecated
    public void setSpacingMode( int v )
    {
        getGlyphSettings().setSpacingMode(v);
    } // setSpacingMode


    /**
     * Get the scale mode.  The scale of a glyph is computed according to the scale mode.
     * This is a convenience function equivalent to getGlyphSettings().getScaleMode().
     * @returns the scale mode as an integer representing VectorScaleMode
     * @sa setScaleMode()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getScaleMode()}
     */
    @Deprecated
    public int getScaleMode()
    {
        return getGlyphSettings().getScaleMode();
    } // getScaleMode


    /**
     * Get the shading angle.
     * This is shown as a child only when smooth shading is on.
     */
    public double getShadingAngle()
    {
        // Stored as this displayer's own "ShadingAngle" property, not in GlyphSettings.
        // getChildren exposes it through a proxy only while smooth shading is on.
        return getDouble("ShadingAngle");
    } // getShadingAngle


    /**
     * Set the shading angle.
     * This is shown as a child only when smooth shading is on.
     * @param v Shading angle.
     */
    public void setShadingAngle(double v)
    {
        set("ShadingAngle", v);
    } // setShadingAngle


    /**
     * Set the scale mode.  The scale of a glyph is computed according to the scale mode.
     * This is a convenience function equivalent to getGlyphSettings().setScaleMode().
     * @param v the new scale mode as an integer representing VectorScaleMode
     * @sa getScaleMode()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setScaleMode(VectorScaleMode)} */
    @Deprecated
    public void setScaleMode( int v )
    {
        getGlyphSettings().setScaleMode(v);
    } // setScaleMode


    
    /**
     * Get the display mode enum
     * @return Display mode enumeration value
     */
    @StarBeanProperty(display="Display Mode", hint="The mode used to display the vector field",
        link = "DisplayMode")
    public VectorDisplayMode getDisplayModeEnum()
    {
        return getEnum("DisplayMode", VectorDisplayMode.class);
    }
    
    /**
     * Set the display mode enum
     * @param v Display mode enumeration value
     */
    public void setDisplayMode( VectorDisplayMode v )
    {
        set( "DisplayMode", v);
    } // setDisplayMode 
    
    
    /**
     * Get the display mode.
     * @returns the display mode as an integer representing VectorDisplayMode.
     *          @see setDisplayMode()
     * @deprecated use {@code getDisplayModeEnum().getValue()} */
    @Deprecated
    public int getDisplayMode()
    {
        // Derived from the enum property, so this always matches getDisplayModeEnum().
        return getDisplayModeEnum().getValue();
    } // getDisplayMode

    
    /**
     * Set the display mode.
     * @param v the new display mode as an integer representing VectorDisplayMode
     * @deprecated use {@code setDisplayMode(SerializableEnum.Utils.getElement(VectorDisplayMode.class, v))} 
     */
    @Deprecated
    public void setDisplayMode( int v )
    {
        // The int is mapped to a VectorDisplayMode element and stored through the enum setter, so
        // both forms write the same "DisplayMode" property.
        setDisplayMode(SerializableEnum.Utils.getElement(VectorDisplayMode.class, v));
    } // setDisplayMode


    /**
     * Get the vector shape style.
     * @returns the vector shape style as an integer representing VectorStyle
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getVectorStyle()}
     * @sa setVectorStyle()
     */
    @Deprecated
    public int getVectorStyle()
    {
        return getGlyphSettings().getVectorStyle();
    } // getVectorStyle


    /**
     * Set the vector shape style.
     * @param v the new vector shape style as an integer representing VectorStyle
     * @sa getVectorStyle()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setVectorStyle(VectorStyle)}
     */
    @Deprecated
    public void setVectorStyle( int v )
    {
        getGlyphSettings().setVectorStyle(v);
    } // setVectorStyle


    /**
     * Gets whether vectors are displayed in random order.
     * @returns @c true if vectors are randomly displayed, @c false otherwise.
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getRandom()} 
     * @sa setRandom()
     */
    @Deprecated
    public boolean getRandom()
    {
        return getGlyphSettings().getRandom();
    } // getRandom


    /**
     * Sets whether vectors are displayed in random order.
     * @param v @c true to display vectors randomly, @c false otherwise.
     * @sa getRandom()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setRandom(boolean)}
     */
    @Deprecated
    public void setRandom( boolean v )
    {
        getGlyphSettings().setRandom(v);
    } // setRandom

    
    /**
     * Get the vector projection mode.
     * @returns vector projection mode
     * @see #setConstrain(VectorProjectionMode)
     */
    @StarBeanProperty(display="Projection Mode",
                      hint="Normal or tangential projection of vectors",
                      link="Constrain")
    public VectorProjectionMode getConstrainEnum()
    {
        return getEnum("Constrain", VectorProjectionMode.class);
    }
    
    /**
     * Set the vector projection mode.
     * @param v vector projection mode
     */
    public void setConstrain(VectorProjectionMode v)
    {
        set("Constrain", v);
    }
    
    
    /**
     * Get the vector projection mode.
     * @returns vector projection mode as an integer representing VectorProjectionMode
     * @deprecated use getConstrainEnum().getValue()
     */
    @Deprecated
    public int getConstrain()
    {
        return getConstrainEnum().getValue();
    } // getConstrain


    /**
     * Set the vector projection mode.
     * @param v vector projection mode
     * @deprecated use setConstrain(SerializableEnum.Utils.getElement(VectorProjectionMode.class, v))
     */
    @Deprecated
    public void setConstrain( int v)
    {
    	setConstrain(SerializableEnum.Utils.getElement(VectorProjectionMode.class, v));
    } // setConstrain


    /**
     * Get the ratio of displayed to undisplayed vectors.
     * @returns the ratio of displayed to undisplayed vectors
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getOnRatio()}
     * @sa setOnRatio()
     */
    @Deprecated
    public int getOnRatio()
    {
        return getGlyphSettings().getOnRatio();
    } // getOnRatio


    /**
     * Set the ratio of displayed to undisplayed vectors.
     * @param v the ratio of displayed to undisplayed vectors
     * @sa getOnRatio()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setOnRatio(int)}
     */
    @Deprecated
    public void setOnRatio( int v )
    {
        getGlyphSettings().setOnRatio(v);
    } // setOnRatio


    /**
     * Get the vector tip scaling.
     * @returns tip scaling ratio
     * @sa  setTipScale()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getTipScale()} 
     */
    @Deprecated
    public double getTipScale()
    {
        return getGlyphSettings().getTipScale();
    } // getTipScale


    /**
     * Set vector tip scaling.
     * @param v tip scaling ratio
     * @sa getTipScale()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setTipScale(double)}
     */
    @Deprecated
    public void setTipScale( double v )
    {
        getGlyphSettings().setTipScale(v);
    } // setTipScale


    /**
     * Get the option for a constant tip scale.
     * @returns @c true is a constant tip scaling is used
     * @sa setConstantTipScale()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getConstantTipScale()} 
     */
    @Deprecated
    public boolean getConstantTipScale()
    {
        return getGlyphSettings().getConstantTipScale();
    } // getConstantTipScale


    /**
     * Set the option for a constant tip scale.
     * @param v @c true to use a constant tip scaling
     * @sa getConstantTipScale()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setConstantTipScale(boolean)}
     */
    @Deprecated
    public void setConstantTipScale( boolean v )
    {
        getGlyphSettings().setConstantTipScale(v);
    } // setConstantTipScale


    /** Gets the size of the vector for absolute scaling.
     * @return vector size
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getLength()}
     */
    @Deprecated
    public double getGlyphSizeSize()
    {
        return getGlyphSettings().getLength();
    } // getGlyphSizeSize


    /** Sets the size of the vector for absolute scaling.
     * @param size vector size
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setLength(double)}
     */
    @Deprecated
    public void setGlyphSizeSize(double size)
    {
    	getGlyphSettings().setLength(size);
    } // setGlyphSizeSize


    /** Sets the vector size .
     * @param v vector size
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setGlyphSize(star.base.neo.DoubleVector)}
     */
    @Deprecated
    public void setGlyphSize( DoubleVector v)
    {
        getGlyphSettings().setGlyphSize(v);
    } // setGlyphSize


    /**
     * Get the glyph units.  This is the units that vectors are displayed with.
     * This is a convenience function equivalent to getGlyphSettings().getAbsoluteUnits().
     * @returns the units used when drawing vectors
     * @sa setGlyphUnits()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getAbsoluteUnits()}
     */
    @Deprecated
    public Units getGlyphUnits()
    {
        return getGlyphSettings().getAbsoluteUnits();
    } // getGlyphUnits


    /**
     * Set the glyph units.  This is the units that vectors are displayed with.
     * This is a convenience function equivalent to getGlyphSettings().setAbsoluteUnits().
     * @param u the units used when drawing vectors
     * @sa getGlyphUnits()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setAbsoluteUnits(Units)}
     */
    @Deprecated
    public void setGlyphUnits( Units u )
    {
        getGlyphSettings().setAbsoluteUnits(u);
    } // setGlyphUnits


    /**
     * Get the direct units.  This is the units that direct vectors are displayed with.
     * This is a convenience function equivalent to getGlyphSettings().getDirectUnits().
     * @returns the units used when drawing vectors in Direct scale mode
     * @sa setDirectUnits()
     * @sa getScaleMode()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#getDirectUnits()}
     */
    @Deprecated
    public Units getDirectUnits()
    {
        return getGlyphSettings().getDirectUnits();
    } // getDirectUnits


    /**
     * Set the direct units.  This is the units that direct vectors are displayed with.
     * This is a convenience function equivalent to getGlyphSettings().setDirectUnits().
     * @param u the units used when drawing vectors in Direct scale mode
     * @sa getDirectUnits()
     * @sa setScaleMode()
     * @deprecated use {@link #getGlyphSettings()} and {@link GlyphSettings#setDirectUnits(Units)}
     */
    @Deprecated
    public void setDirectUnits( Units u )
    {
        getGlyphSettings().setDirectUnits(u);
    } // setDirectUnits


    /**
     * Gets the legend editor shipped off to the UI.
     */
    @Override
    public JWindow getToolbarEditor()
    {
        // A fresh editor is built on every call, replacing the previous reference.
        // updateToolbarItems acts only on the newest editor.
        toolbarEditor = new LegendEditor(this, getSimulation().getFieldFunctionManager());
        // The editor is preselected with the field function that a selection changes in the
        // current color mode.
        if (getVectorColorModeEnum() == VectorColorMode.SCALAR)
            toolbarEditor.selectFieldFunction(getColoringScalar().getFieldFunction());
        else
            toolbarEditor.selectFieldFunction(getVectorDisplayQuantity().getFieldFunction());
        return toolbarEditor;
    } // getToolbarEditor


    /**
     * Updates the toolbar editor items.
     */
    @Override
    public void updateToolbarItems()
    {
        // The null check covers calls made before any editor was requested or after cleanUpMyself.
        if (toolbarEditor != null)
            toolbarEditor.updateItems();
    } // updateToolbarItems


    /**
     * Creates the menu items for swapping field functions, delegating to a
     * vector or scalar menu creator depending on the color mode.
     */
    private class VectorDisplayerFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator
    {
        private VectorFieldFunctionPresenterMenuCreator _vectorPresenterMenuCreator;
        private ScalarFieldFunctionPresenterMenuCreator _scalarPresenterMenuCreator;

        /**
         * Constructor
         */
        public VectorDisplayerFieldFunctionPresenterMenuCreator(
            VectorDisplayer vd, FieldFunctionManager ffManager)
        {
            // The base creator is given the same manager and representation as the two delegates.
            // Menu work is still routed to a delegate through getActiveMenuCreator.
            super(ffManager, vd.getRepresentation());
            _vectorPresenterMenuCreator = new VectorFieldFunctionPresenterMenuCreator(ffManager,
                vd.getRepresentation());
            _scalarPresenterMenuCreator = new ScalarFieldFunctionPresenterMenuCreator(ffManager,
                vd.getRepresentation());
        } // VectorDisplayerFieldFunctionPresenterMenuCreator


        /**
         * Uses the appropriate delegate menu creator.
         */
        private FieldFunctionPresenterMenuCreator getActiveMenuCreator()
        {
            // The color mode is read on every call, so switching to or from SCALAR changes the
            // delegate without rebuilding this creator. Every mode other than SCALAR uses the
            // vector delegate.
            if (getVectorColorModeEnum() == VectorColorMode.SCALAR)
                return _scalarPresenterMenuCreator;
            else
                return _vectorPresenterMenuCreator;
        } // getActiveMenuCreator


        /*
         * Forwards to the active menu creator.
         */
        @Override
        public boolean includeItem(FieldFunctionPresenter presenter)
        {
            return getActiveMenuCreator().includeItem(presenter);
        } // includeItem


        /*
         * Forwards to the active menu creator.
         */
        @Override
        public JMenuItem createMenuItem(FieldFunctionPresenter ffp)
        {
            return getActiveMenuCreator().createMenuItem(ffp);
        } // createMenuItem


        /*
         * Forwards to the two delegates.
         */
        @Override
        public void setRepresentation(Representation rep)
        {
            // Both delegates are updated, not just the active one, so a later color-mode switch
            // finds the other one current. refresh() runs only after both are set.
            _vectorPresenterMenuCreator.setRepresentation(rep);
            _scalarPresenterMenuCreator.setRepresentation(rep);
            refresh();
        } // setRepresentation


        /*
         * Forwards to the two delegates.
         */
        @Override
        public void setSimulation(Simulation simulation)
        {
            // As with setRepresentation, both delegates are kept in step before refresh().
            _vectorPresenterMenuCreator.setSimulation(simulation);
            _scalarPresenterMenuCreator.setSimulation(simulation);
            refresh();
        } // setSimulation

    } // VectorDisplayerFieldFunctionPresenterMenuCreator


    /**
     * The PopupMenu for swapping field functions.
     */
    private class LegendEditor extends FieldFunctionPresenterMenu
    {
        /**
         * Constructor
         */
        public LegendEditor(VectorDisplayer vd,
            FieldFunctionManager ffManager)
        {
            super(new VectorDisplayerFieldFunctionPresenterMenuCreator(
                vd, ffManager));
        } // LegendEditor


        /*
         * Requests a FF change.
         */
        @Override
        protected void fieldFunctionPresenterSelected(
                final FieldFunctionCreator creator)
        {
            DisplayQuantity displayQuantity = null;
            // The target quantity follows the color mode. In SCALAR mode the coloring scalar
            // changes; in every other mode the vector quantity changes.
            if (getVectorColorModeEnum() == VectorColorMode.SCALAR)
            {
                // Only do work if it will produce a change.
                if (creator.toBeCreatedEquals
                    (getColoringScalar().getFieldFunction()))
                    return;

                displayQuantity = getColoringScalar();
            }
            else
            {
                // Only do work if it will produce a change.
                if (creator.toBeCreatedEquals
                    (getVectorDisplayQuantity().getFieldFunction()))
                    return;

                displayQuantity = getVectorDisplayQuantity();
            }

            // Reached only if the chosen getter returned null; nothing is changed then.
            if (displayQuantity == null)
                return;

            // On the event dispatch thread the task runs on a new thread so the UI is not blocked
            // while the field function changes.
            if (EdtUtils.isEDT())
            {
                // displayQuantity is assigned more than once, so it cannot be captured by the
                // anonymous class; this final copy is captured instead.
                final DisplayQuantity displayQ2 = displayQuantity;
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        setFieldFunctionSpecific(LegendEditor.this, displayQ2, creator);
                    } // run
                };
                t.start();
            }
            else
            {
                // Off the event dispatch thread the task runs synchronously on the caller's
                // thread.
                setFieldFunctionSpecific(LegendEditor.this, displayQuantity, creator);
            }
        } // fieldFunctionPresenterSelected


        /**
         * Updates the menu items for the displayer's current representation.
         */
        public void updateItems()
        {
            // The menu is rebuilt for the displayer's current representation through the creator's
            // setRepresentation, which updates both delegates.
            setRepresentation(getRepresentation());
        } // updateItems


        /*
         * The item list is not updated while presenters iterate.
         */
        @Override
        protected boolean checkForIterating()
        {
            return false;
        } // checkForIterating

    } // LegendEditor


    /**
     * Runs setFieldFunctionTask() for the given editor and handles its thrown exceptions.
     */
    private void setFieldFunctionSpecific(LegendEditor editor,
        DisplayQuantity displayQuantity, FieldFunctionCreator creator)
    {
        // The editor is disabled while the task runs. It is re-enabled both on success and after a
        // NeoException, but focus is only requested on success. The editor is the one the
        // selection was made in, so it must be non-null here.
        editor.setEnabled(false);
        try
        {
            displayQuantity.setFieldFunctionTask(creator);
        }
        catch (NeoException ex)
        {
            // The error goes to the error manager instead of being thrown, because this may run on
            // a detached thread with no caller to receive it.
            NeoErrorManager.getSingleton().notify(ex);
            editor.setEnabled(true);
            return;
        }
        editor.setEnabled(true);
        editor.requestFocus();
    } // setFieldFunctionSpecific


    /**
     * Queries the animation manager to determine whether it is in pulse mode.
     */
    private boolean isPulseAnimating()
    {
        VectorDisplayerAnimationManager am = getAnimationManager();
        // Compares the int mode with the base-class PULSE constant.
        if (am.getMode() == DisplayerAnimationManager.PULSE)
        {
            return true;
        }
        else
        {
            return false;
        }
    } // isPulseAnimating


    /**
     * Returns a collection of the vector displayer's children.
     */
    @Override
    public java.util.Collection<Object> getChildren()
    {
        // The base children are copied so the base list is not modified. The order that follows
        // is: preset settings (PRESET mode only), vector quantity, legend, coloring scalar (SCALAR
        // mode only), then LIC settings in LIC mode or glyph settings otherwise, then the
        // animation manager.
        ArrayList<Object> objects = new ArrayList<Object>(super.getChildren());
        if (getVectorColorModeEnum() == VectorColorMode.PRESET)
            objects.add(getPresetColorSettings());
        objects.add(getVectorDisplayQuantity());
        objects.add(getLegend());
        if (getVectorColorModeEnum() == VectorColorMode.SCALAR)
            objects.add(getColoringScalar());

        if (getDisplayModeEnum() == VectorDisplayMode.VECTOR_DISPLAY_MODE_LIC)
            objects.add(getLICSettings());
        else
            objects.add(getGlyphSettings());

        objects.add(getAnimationManager());

        if (getSmoothShade())
            objects.add(new ShadingAngleProxy(this, () -> getShadingAngle(), (v) -> setShadingAngle(v)));

        return objects;
    }

    /**
     * Returns the journal expression that refers to the given child.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // Children are matched by identity against fresh getter results. Anything unmatched
        // replaces the whole expression with the base class result instead of appending to the
        // prefix.
        String j = asJournalSymbol() + ".";
        if (child == getVectorDisplayQuantity())
            j += "getVectorDisplayQuantity()";
        else if (child == getLegend())
            j += "getLegend()";
        else if (child == getColoringScalar())
            j += "getColoringScalar()";
        else if (child == getPresetColorSettings())
            j += "getPresetColorSettings()";
        else if (child == getAnimationManager())
            j += "getAnimationManager()";
        else if (child == getLICSettings())
            j += "getLICSettings()";
        else if (child == getGlyphSettings())
            j += "getGlyphSettings()";
        else
            j = super.journalChild(child);
        return j;
    }

    @Override
    protected boolean addAdvancedRenderingNodesDisplayerSpecific()
    {
        // Per-displayer advanced rendering nodes are added for glyph display modes only, never for
        // LIC.
        return getDisplayModeEnum() 
                    != VectorDisplayMode.VECTOR_DISPLAY_MODE_LIC;
    }

    @Override
    protected boolean addPerDisplayerAdvancedMaterial()
    {
        // Advanced rendering tab shows per-object material only if we're not using presets.
        return getVectorColorModeEnum() != VectorColorMode.PRESET && 
                getScene() != null && getScene().getAdvancedRenderingEnabled();
    }
    
    /**
     * @return  the vector coloring mode as an enum representing VectorColorMode
     * 
     */
    @StarBeanProperty(display = "Color Mode", hint = "Method used to color the vectors",
        link = "ColorMode")
    public VectorColorMode getVectorColorModeEnum()
    {
        
         // This mode drives getChildren, the menu delegate, the field-function target and
         // getColoringDisplayQuantity.
         return getEnum("ColorMode", VectorColorMode.class);
    }

    public void setColorMode(VectorColorMode v)
    {
        set("ColorMode", v);
    }
    
    /**
     * 
     * Set the vector coloring mode.
     * @param v the vector coloring mode as an enum representing VectorColorMode
     * @deprecated use setColorMode(VectorColorMode)
     */
    @Deprecated
    public void setVectorColorModeEnum(VectorColorMode v)
    {
        setColorMode(v);
    }
    
    /**
     * @deprecated use getVectorColorModeEnum().getValue() instead
     * @return the vector coloring mode as an int representing VectorColorMode.
     */
    @Override
    @Deprecated
    public int getColorMode()
    {
        return getVectorColorModeEnum().getValue();
    }

    /**
     * 
     * Set the vector coloring mode.
     * @param v the vector coloring mode as an integer representing VectorColorMode
     * @deprecated use setColorMode(VectorColorMode)
     */
    @Override
    @Deprecated
    public void setColorMode(int v)
    {
        // The int is mapped to a VectorColorMode element, so the int and enum setters write the
        // same "ColorMode" property.
        setColorMode(SerializableEnum.Utils.getElement(VectorColorMode.class, v));
    }

    @Override
    @StarBeanProperty(expert = true, display = "Representation", hint = "Finite Volume or Surface Mesh representation")
    public Representation getRepresentation()
    {
        return super.getRepresentation();
    }

    @Override
    public DisplayQuantity getColoringDisplayQuantity()
    {
        // In SCALAR mode the coloring comes from the coloring scalar. In every other mode,
        // including PRESET, it comes from the vector quantity.
        return getVectorColorModeEnum() == VectorColorMode.SCALAR ? getColoringScalar() : getVectorDisplayQuantity();
    }
    
    private final static String DISPLAY_MODE_TAG = "DisplayMode";
    private final static String CONSTRAIN_TAG = "Constrain";

    /**
     * These int constants are taken from the enum when the class is initialized, so they always
     * equal the enum values.
     */
    @Deprecated
    public final static int COLOR_BY_VECTOR_MAGNITUDE = VectorColorMode.VECTOR.getValue();
    @Deprecated
    public final static int COLOR_USER_DEFINED = VectorColorMode.CONSTANT.getValue();
    @Deprecated
    public final static int COLOR_BY_REGION = VectorColorMode.REGION.getValue();
    @Deprecated
    public final static int COLOR_BY_SCALAR = VectorColorMode.SCALAR.getValue();
}
// class VectorDisplayer
