package star.vis;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.DataSource;
import star.common.DataSourceManager;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.Region;
import star.common.Representation;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class represents a geometrical shape.  When geometry appears in the scene it
 * has an associated <code>PartDisplayer</code>.
 *
 */
@StarBean(display="Geometry Displayer",
        hint="Geometry displayer: displays surfaces, meshes, outlines or "
        + "feature lines of parts or derived parts")
public class PartDisplayer extends Displayer
{
    /**
     *  Generic
     */
    public static final int GENERIC        = 0x00;

    /**
     *  Mesh display displayer
     */
    public static final int MESH_DISPLAY   = 0x01;

    /**
     *  Part finder displayer
     */
    public static final int PART_FINDER    = 0x02;

    /**
     *  Dummy displayer
     */
    public static final int DUMMY          = 0x03;

    /**
     * Bit flags for the drawn elements, separate from the type codes above; SURFACE and
     * MESH_DISPLAY share 0x01. Powers of two so they combine, e.g. SURFACE | OUTLINE = 0x05.
     */
    public static final int SURFACE        = 0x01;
    public static final int MESH           = 0x02;
    public static final int OUTLINE        = 0x04;
    public static final int FEATURE        = 0x08;

    /**
     * Maps each boundary added by setObjectsAndFind to the 3D region it came from; rebuilt on
     * every call.
     */
    private Hashtable<NamedObject, Region> regionsShown = new Hashtable<NamedObject, Region>();

    /**
     * Maps each part surface added by setObjectsAndFind to the geometry part that supplied it;
     * rebuilt on every call.
     */
    private Hashtable<PartSurface, GeometryPart> partsShown = new Hashtable<PartSurface, GeometryPart>();

    /**
     * Creates an (internal use only) instance of the object.
     *
     * @param key (internal use only) handle to objects on the server side.
     */
    public PartDisplayer(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     *  Return StarJournal equivalency
     *
     *  @return StarJournal equivalency
     */

    @Override
    public String asJournal()
    {
        // The part-finder and creator displayers are reached through scene accessors, so the
        // journal refers to them that way instead of through the base form.
        if (getType() == PART_FINDER)
        {
            return getTypeCast(getScene().asJournalSymbol()
                               +".getHighlightDisplayer()");
        }
        else if (getScene().isCreatorDisplayer(this))
        {
            return getTypeCast(getScene().asJournalSymbol()
                               +".getCreatorDisplayer()");
        }
        return super.asJournal();
    }

    /**
     * Gets the Animation Manager for this <code>Displayer</code>
     * @return The Animation Manager
     */
    @Override
    public DisplayerAnimationManager getAnimationManager()
    {
        return (DisplayerAnimationManager) getClientServerObject("AnimationManager");
    }

    /**
     * For internal use only.
     */
    @Override
    public boolean isTemporary()
    {
        // Only DUMMY displayers are temporary; isNodeVisible hides the same type.
        return getType() == DUMMY;
    }

    /**
     * Sets the type
     */
    public void setType(int type)
    {
        // Stored with setSilently, unlike the display properties below, which use set.
        setSilently("clientType", type);
    }

    /**
     * Returns the type.
     */
        public int getType()
    {
        return getInt("clientType");
    }

    /**
     * Get whether or not this part should be drawn with a mesh.
     *
     * @return True if the part should be drawn with a mesh.
     */
    @StarBeanProperty(display="Mesh", hint="Display mesh lines")
    @StarBeanAnimationProperty(screenplayProperty=ScreenplayProperty.PartDisplayer_Mesh)
    public boolean getMesh()
    {
        return getBoolean("Mesh");
    }

    /**
     * Set whether or not this part should be drawn with a mesh.
     *
     * @param v The new value
     */
    public void setMesh(boolean v)
    {
        set("Mesh", v);
    }

    /**
     * Get whether or not the outline is drawn for this part.
     *
     * @return True if the part outline should be drawn
     */
    @StarBeanProperty(display="Outline", hint="Display perimeter outline")
    @StarBeanAnimationProperty(screenplayProperty=ScreenplayProperty.PartDisplayer_Outline)
    public boolean getOutline()
    {
        return getBoolean("Outline");
    }

    /**
     * Set whether or not the outline is drawn for this part.
     *
     * @param v The new value
     */
    public void setOutline(boolean v)
    {
        set("Outline", v);
    }

    /**
     * Get whether or not feature lines are drawn for this part
     *
     * @return True if the feature lines should be drawn
     */
    @StarBeanProperty(display="Feature Lines", hint="Display feature lines")
    @StarBeanAnimationProperty(screenplayProperty=ScreenplayProperty.PartDisplayer_Features)
    public boolean getFeatures()
    {
        return getBoolean("Features");
    }

    /**
     * Set whether or not the feature lines are drawn for this part
     *
     * @param v The new value
     */
    public void setFeatures(boolean v)
    {
        set("Features", v);
    }

    /**
     * Get the minimum angle between neighboring elements before a feature edge
     * will be drawn.  This is in degrees.
     *
     * @return The angle
     */
    public double getFeatureAngle()
    {
        return getDouble("FeatureAngle");
    }

    /**
     * Set the minimum angle between neighboring elements before a feature edge
     * will be drawn.  This is in degrees.
     *
     * @param v The angle
     */
    @Deprecated
    public void setFeatureAngle(Double v)
    {
        set("FeatureAngle", v.doubleValue());
    }

    /**
     * Set the minimum angle between neighboring elements before a feature edge
     * will be drawn.  This is in degrees.
     *
     * @param v The angle
     */
    public void setFeatureAngle(double v)
    {
        set("FeatureAngle", v);
    }

    /**
     * Get the minimum angle between neighboring elements before a corner
     * will be smooth shaded.  This is in degrees.
     *
     * @return The angle
     */
    public double getShadingAngle()
    {
        return getDouble("ShadingAngle");
    }

    /**
     * Set the minimum angle between neighboring elements before a corner
     * will be smooth shaded.  This is in degrees.
     *
     * @param v The angle
     */
    public void setShadingAngle(double v)
    {
        set("ShadingAngle", v);
    }

    /**
     * Return whether or not this part should be drawn with a surface.
     *
     * @return True if a surface should be drawn
     */
    @StarBeanProperty(display="Surface", hint="Display shaded surface")
    @StarBeanAnimationProperty(screenplayProperty=ScreenplayProperty.PartDisplayer_Surface)
    public boolean getSurface()
    {
        return getBoolean("Surface");
    }

    /**
     * Set whether or not this part should be drawn with a surface.
     *
     * @param v The new value
     */
    public void setSurface(boolean v)
    {
        set("Surface", v);
    }

    /**
     * Get the factor by which to shrink the mesh elements
     */
    @StarBeanProperty(display="Element Shrink", hint="Element shrink factor.",
                      booleanValues={@StarBeanProperty.BooleanValue(key="Use_Slider", value=true)})
    @StarBeanAnimationProperty(screenplayProperty=ScreenplayProperty.PartDisplayer_ElementShrink)
    @StarBeanBounded(min=0.0, max=1.0)
    public double getShrinkFactor()
    {
        return getDouble("ShrinkFactor");
    }

    /**
     * Set the factor by which to shrink the mesh elements
     */
    public void setShrinkFactor(double v)
    {
        set("ShrinkFactor", v);
    }

    @Override
    public boolean hasFieldFunctions()
    {
        return false;
    }

    @Override
    public JComponent getToolbarEditor()
    {
        return null;
    }

    @Override
    protected void initializeSpecific()
    {
        // Nothing to do.
    }

    /**
     * Expands sources into the objects actually drawn: 3D regions become their boundaries,
     * geometry parts become their part surfaces, and anything else is kept as given.
     */
    public void setObjectsAndFind(Collection sources)
    {
        // Check if animation is in progress
        AnimationDirector ad = getScene().getAnimationDirector();
        // While the scene animation plays or records, nothing changes: the displayed parts and
        // both maps keep their previous contents.
        boolean isAnimating = ad.getIsPlaying() || ad.getIsRecording();

        // Return immediately if so
        if (isAnimating)
        {
            return;
        }

        Vector<NamedObject> v = new Vector<NamedObject>();

        // Clear the list of regions shown
        regionsShown.clear();
        // Both maps are cleared before rebuilding so entries from an earlier call do not survive.
        partsShown.clear();

        Iterator it = sources.iterator();

        while (it.hasNext())
        {
            // sources is a raw collection; an element that is not a NamedObject throws
            // ClassCastException here.
            NamedObject ds = (NamedObject) it.next();

            // If this is a region add its boundaries
            if (ds instanceof Region)
            {
                Region r = (Region)ds;
                // Only 3D regions are replaced by their boundaries. Other regions are shown as
                // themselves and get no regionsShown entry.
                if (r.getSimulation().getRepresentationManager().is3D(r))
                {
                    Collection bds = r.getBoundaryManager().getObjects();
                    Iterator it2 = bds.iterator();
                    while (it2.hasNext())
                    {
                        Boundary b = (Boundary)it2.next();
                        // A boundary already collected keeps the first region mapped to it.
                        if (!v.contains(b))
                        {
                            v.add(b);
                            regionsShown.put(b, r);
                        }
                    }
                }
                else
                {
                    if (!v.contains(ds))
                    {
                        v.add(ds);
                    }
                }
            }
            else if (ds instanceof GeometryPart)
            {
                GeometryPart p = (GeometryPart) ds;
                Collection<PartSurface> surfaces = p.getPartSurfaces();
                for (PartSurface s: surfaces)
                {
                    // A surface listed by several geometry parts is added once and maps to the
                    // first part that listed it.
                    if (!v.contains(s))
                    {
                        v.add(s);
                        partsShown.put(s, p);
                    }
                }
            }
            else
            {
                // Added without the duplicate check, so an object repeated in sources stays
                // repeated here.
                v.add(ds);
            }
        }

        setDisplayerParts(v);
    }

    @Override
    public Collection<DataSource> getDataSources()
    {
        // The part finder shows whatever parts are visible, each resolved through getDataSource
        // below.
        if (getType() == PART_FINDER)
        {
            return getDataSources(getVisibleParts().getObjects());
        }
        return super.getDataSources();
    }

    @Override
    public DataSource getDataSource(NamedObject obj)
    {
        // For the part finder, the representation is chosen in priority order. First, a surface or
        // mesh PartDisplayer already showing obj. Then any surface PartDisplayer, or a scalar
        // displayer not in NODE_LINES fill mode. Last, the newest representation.
        if (getType() == PART_FINDER)
        {
            Representation rep = null;
            // Copied so the chosen representation can be removed without altering the manager's
            // own collection.
            Collection<Representation> reps =
                new Vector<Representation>(getSimulation().
                                           getRepresentationManager().getObjects());

            // First, try to find a displayer that is surface or mesh
            Collection displayers = getScene().getDisplayersContaining(obj);
            if (displayers.size() > 0)
            {
                for (Iterator it = displayers.iterator();
                     it.hasNext(); )
                {
                    Displayer d = (Displayer)it.next();
                    if (d instanceof PartDisplayer)
                    {
                        PartDisplayer pd = (PartDisplayer) d;
                        if (pd.getSurface() || pd.getMesh())
                        {
                            rep = pd.getRepresentation();
                            break;
                        }
                    }
                }
            }
            // Then, try to find a displayer that is either surface
            // or node scalar
            if (rep == null)
            {
                for (Iterator iterator = getScene().
                         getDisplayerManager().getObjects().iterator();
                     iterator.hasNext(); )
                {
                    Displayer d = (Displayer) iterator.next();
                    if ((d instanceof PartDisplayer) &&
                        ((PartDisplayer) d).getSurface())
                    {
                        rep = d.getRepresentation();
                        break;
                    }
                    else if ((d instanceof ScalarDisplayer) &&
                        (((ScalarDisplayer)d).getFillModeEnum() !=
                         ScalarFillMode.NODE_LINES))
                    {
                        rep = d.getRepresentation();
                        break;
                    }
                }
            }
            // Finally fall back to the newest representation
            if (rep == null)
            {
                rep = getSimulation().getRepresentationManager().getNewestRep();
            }

            // In case no data source exists for rep,
            // try the other representations
            DataSourceManager mgr = getSimulation().getDataSourceManager();
            if (rep != null)
            {
                DataSource ds = mgr.getDataSource(obj, rep);
                if (ds != null)
                {
                    return ds;
                }
                // Removed so the fallback loop does not query the same representation twice.
                reps.remove(rep);
            }
            // Tries every remaining representation in the manager's order and returns the first
            // data source found.
            for (Representation rrep: reps)
            {
                DataSource ds = mgr.getDataSource(obj, rrep);
                if (ds != null)
                {
                    return ds;
                }
            }
        }
        // Reached for non-finder types, and for the part finder when no representation yields a
        // data source.
        return super.getDataSource(obj);
    }

    @Override
    public Collection<DataSource> getDataSources(Collection<NamedObject> parts)
    {
        if (getType() == PART_FINDER)
        {
            Vector<DataSource> sources = new Vector<DataSource>();
            for (NamedObject no: parts)
            {
                // Each object is resolved by the part-finder rules. Objects with no data source
                // are dropped, so the result can be shorter than parts.
                DataSource ds = getDataSource(no);
                if (ds != null)
                {
                    sources.add(ds);
                }
            }
            return sources;
        }
        return super.getDataSources(parts);
    }

    /**
     * Returns true only if this is not a temporary displayer.
     */

    @Override
    public boolean isNodeVisible()
    {
        if (getType() == DUMMY)
        {
            return false;
        }
        return true;
    }

    /**
     * Common code for journal commands related to PartDisplayer.
     *
     * @param child child object
     * @return journal record
     */


    @Override
    public String journalChild(ClientServerObject child)
    {
        // The prefix is discarded when the child is neither the animation manager nor the part
        // color settings; the base class then builds the whole string.
        String j = asJournalSymbol() + ".";
        if (child == getAnimationManager())
        {
            j += "getAnimationManager()";
        }
        else if (child == getPartColorSettings())
        {
            j += "getPartColorSettings()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public Collection<Object> getChildren()
    {
        // Copied so the insertions below leave the base collection unchanged.
        Vector<Object> objects = new Vector<>(super.getChildren());

        if (getMesh() || getOutline() || getFeatures())
        {
            // Mesh color is shown whenever mesh, outline or feature lines are on. The
            // feature-angle proxy is inserted in front of it afterwards, giving: feature angle,
            // mesh color, base children.
            objects.add(0, super.getMeshColorObject());
        }
        if (getFeatures())
        {
            objects.add(0, new FeatureAngleProxy(this::getFeatureAngle, this::setFeatureAngle));
        }
        // At most one of the preset or part color settings is added, since the color mode holds a
        // single value.
        if (getColorModeEnum() == PartColorMode.PRESET)
        {
            objects.add(getPresetColorSettings());
        }
        if (getColorModeEnum() == PartColorMode.PART)
        {
            objects.add(getPartColorSettings());
        }
        objects.add(getAnimationManager());
        if (getSmoothShade())
        {
            objects.add(new ShadingAngleProxy(this, this::getShadingAngle, this::setShadingAngle));
        }

        return objects;
    }

    public PartColorSettings getPartColorSettings()
    {
       return (PartColorSettings) getClientServerObject("PartColorSettings");
    }

    @Override
    protected boolean addPerDisplayerAdvancedMaterial()
    {
        // No per-displayer advanced material in preset mode, without a scene, or with advanced
        // rendering off. The null check must stay before getScene() is dereferenced.
        return getColorModeEnum() != PartColorMode.PRESET
                && getScene() != null
                && getScene().getAdvancedRenderingEnabled();
    }

    /**
     * Overridden only to attach the bean property annotation; the value comes from the base class.
     */
    @StarBeanProperty(display="Color Mode",
            hint="Override default part color",
            link="ColorMode")
    @Override
    public PartColorMode getColorModeEnum()
    {
        return super.getColorModeEnum();
    }

    /**
     * Overridden only to expose the representation as an expert bean property.
     */
    @StarBeanProperty(expert=true, display="Representation",
            hint="Finite Volume or Mesh representation")
    @Override
    public Representation getRepresentation()
    {
        return super.getRepresentation();
    }

}
