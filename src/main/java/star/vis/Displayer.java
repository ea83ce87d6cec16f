/*
 * Base for an object that draws a chosen set of simulation parts in a Scene; concrete subclasses
 * supply the toolbar editor, field-function check and scene-specific setup. Most settings are
 * named properties read and written through get/set with string keys, and the setters check ranges
 * before writing. Parts live in three groups: input parts, visible parts and hidden parts. Methods
 * ending in Task, and the part, opacity and cancel calls, send named commands whose arguments
 * always carry this displayer under "Displayer". A shared listener follows the current
 * VisTransform and recenters the camera on the axisymmetric embedding whenever that transform
 * reports a camera-adapt change.
 */
package star.vis;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.common.DataSource;
import star.common.DataSourceManager;
import star.common.FilterModel;
import star.common.PartGroup;
import star.common.PartManager;
import star.common.Region;
import star.common.Representation;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Simulation;
import star.common.SimulationObject;
import star.common.Vector3;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusEditor;
import star.vis.datafocus.DataFocusTarget;

@StarBean(display = "Displayer", hint = "Displayer")
public abstract class Displayer extends SimulationObject implements DataFocusTarget, ScreenplayComponentNameProvider
{
  /**
   * Kept only in this client object and never written with set(), so it is not one of the named
   * properties; starts at 0 and is changed only by setUpdateFrequency.
   */
  protected int updateFrequency;
  /**
   * initialize() sets this before it initializes the scene, so a nested initialize() call made
   * during that work returns at once instead of starting the setup again.
   */
  protected volatile boolean initialized;
  /**
   * A client-side flag only; it starts true and is never sent as a property.
   */
  private boolean canDelete;

  public static final String REPEAT_IDEALIZATION = "RepeatIdealization";
  public static final String SHADING_ANGLE = "ShadingAngle";
  public static final String VISIBILITY_OVERRIDE_MODE = "VisibilityOverrideMode";
  /**
   * Opacity sent by makeTransparent(true) as a temporary override; the stored Opacity property is
   * left as it is.
   */
  public static final double TRANSPARENT_OPACITY = 0.2;
  private static final String FACE_CULL_MODE_TAG = "FaceCullMode";
  private static final String DATA_FOCUS_VIS_SETTINGS_TAG = "DataFocusVisSettings";

  /**
   * Hooks the camera listener onto whatever transform is already set; if there is none yet,
   * setTransform attaches it later.
   */
  public Displayer(ClientServerObjectKey key)
  {
    super(key);

    updateFrequency = 0;
    initialized = false;
    canDelete = true;

    attachListeners();
  }

  /**
   * cleanUpMyself runs before the base disconnect, so the actors, the transform listener and the
   * clean-up subject are shut down first.
   */
  @Override
  public void disconnect()
  {
    cleanUpMyself();
    super.disconnect();
  }

  /**
   * _actors stays null until getActors() is first called, so it is finished only if it was
   * created. This can run twice, from cleanUp and then from disconnect.
   */
  protected void cleanUpMyself()
  {
    if (_actors != null)
      _actors.finish();
    removeListenerFromCameraAdaptChanges();
    _cleanUpObservable.finish();
  }

  /**
   * Observers are told before teardown; if the order were reversed, the subject would already be
   * finished when they were notified.
   */
  public void cleanUp()
  {
    _cleanUpObservable.notifyObservers(this);
    cleanUpMyself();
  }

  public void addCleanUpObserver(NeoObserver obs)
  {
    _cleanUpObservable.addObserver(obs);
  }

  public void removeCleanUpObserver(NeoObserver obs)
  {
    _cleanUpObservable.deleteObserver(obs);
  }

  /**
   * A single listener instance, so the object removed in removeListenerFromCameraAdaptChanges is
   * the same one that was attached.
   */
  private TransformCameraAdaptListener _transformCameraAdaptListener = new TransformCameraAdaptListener();

  private void attachListeners()
  {
    attachListenerToCameraAdaptChanges();
  }

  /**
   * Uses the transform currently set; the overload below takes a transform that has not yet been
   * read back through getTransform.
   */
  private void attachListenerToCameraAdaptChanges()
  {
    VisTransform transform = getTransform();
    if (transform != null) {
      transform.attachListenerToCameraAdaptChanges(_transformCameraAdaptListener);
    }
  }

  private void attachListenerToCameraAdaptChanges(VisTransform transform)
  {
    if (transform != null) {
      transform.attachListenerToCameraAdaptChanges(_transformCameraAdaptListener);
    }
  }

  /**
   * Must run while the old transform is still current, which is why setTransform calls it before
   * it changes VisTransform.
   */
  private void removeListenerFromCameraAdaptChanges()
  {
    VisTransform transform = getTransform();
    if (transform != null) {
      transform.removeListenerFromCameraAdaptChanges(_transformCameraAdaptListener);
    }
  }

  public abstract boolean hasFieldFunctions();

  //---------------------------------------------
  // Displayer API
  //---------------------------------------------
  public abstract Component getToolbarEditor();

  /** Makes sure that the scene has been created and everything else that needs to be done
   *  prior to being of use to the user. If this has already been called, it does nothing. <br>
   *  <b>NOTE:</b> calls <code>initializeAndWait()</code> on {@link #getScene() Scene}. */
  public void initialize()
  {
    if(!initialized){
      initialized = true;
      getScene().initializeAndWait();
      initializeSpecific();
    }
  }
  protected abstract void initializeSpecific();

  /**
   * Calls initialize first so the scene exists before the input group is queried; isPartHidden
   * does the same for the hidden group.
   */
  public boolean hasPart(NamedObject ds)
  {
    initialize();
    return getInputParts().has(ds);
  }

  public boolean isPartHidden(NamedObject ds)
  {
    initialize();
    return getHiddenParts().has(ds);
  }
  public Representation getRepresentation()
  {
    return (Representation)getClientServerObject("Representation");
  }

  //resets the 2D state of the scene's interactor before the representation changes
  public void setRepresentation(Representation r)
  {
    // The interactor can be absent, so the 2D reset is skipped when there is none; the
    // representation is written only after the reset.
    GenericInteractor gi = getScene().getGenericInteractor();
    if (gi != null)
      gi.reset2D();
    set("Representation", r);
  }

  //if this is some mixture of 3D and 2D contents, returns false
  @Internal
  public boolean areContents2D()
  {
    // For a representation that describes regions, any 3D region gives false, so a 2D plus 3D mix
    // is false and only 2D regions give true. For any other representation the answer is simply
    // !is3D().
    Representation rep=getRepresentation();
    if(rep==null)
      return false;//Representation may be null
    
    if(rep.describesRegions()){
      if(rep.isAtLeastOne3D())
        return false;
      return rep.isAtLeastOne2D();
    }
    
    return !rep.is3D();
  }
  
  public Scene getScene()
  {
    return (Scene)getClientServerObject("Scene");
  }

  /**
   * The base has no animation manager; getAnimationEnabled checks for this null.
   */
  public DisplayerAnimationManager getAnimationManager()
  {
    return null;
  }

  @Deprecated
  public PartGroup getParts()
  {
    return getVisibleParts();
  }

  public PartGroup getVisibleParts()
  {
    return (PartGroup)getClientServerObject("Collector");
  }

  public PartGroup getHiddenParts()
  {
    return (PartGroup)getClientServerObject("HiddenSources");
  }

  public PartGroup getInputParts()
  {
    return (PartGroup)getClientServerObject("InputParts");
  }

  /**
   * A lone DataFocus is always accepted. Any other collection goes to the input group's check,
   * including a DataFocus mixed with other objects and an empty collection.
   */
  public boolean acceptsDrop(Collection<? extends CsoKeyProvider> objects)
  {
    if (objects.size() == 1 && objects.toArray()[0] instanceof DataFocus)
      return true;
    else
      return getInputParts().isValid(objects);
  }

  /**
   * Created lazily on first request and reused afterward; cleanUpMyself finishes it only if this
   * has happened.
   */
  public ActorManager getActors()
  {
    if (_actors == null)
      _actors = new ActorManager(this);

    return _actors;
  }

  /**
   * Relies on hasHiddenParts, so HIDE_ALL_PARTS with an empty visible group counts as all hidden
   * even when the hidden group itself is empty.
   */
  public boolean allHidden()
  {
    return getVisibleParts().isEmpty() && hasHiddenParts();
  }

  //---------------------------------------------
  // Implementation
  //---------------------------------------------
  /* Hide existing displayable objects from visibility */
  public void hideParts(Collection<NamedObject> srcs)
  {
    // Only objects now in the visible group are passed on; anything else in srcs is skipped. The
    // filtered list goes to the hidden group in a single addParts call.
    PartGroup collector = getVisibleParts();
    ArrayList<NamedObject> remove = new ArrayList<NamedObject>();
    for (NamedObject obj : srcs) {
      if (collector.has(obj)) {
        remove.add(obj);
      }
    }
    getHiddenParts().addParts(remove);
  }

  /** Hide all existing displayable objects except this selection. */
  public void showOnlyParts(Collection<NamedObject> srcs)
  {
    // Example: visible {A,B,C} and srcs {B,D}, where D is not an input part. B is restored, A and
    // C are hidden, and D is ignored. Regions are first expanded to their boundaries, so a 3D
    // region selects its boundaries.
    ArrayList<NamedObject> nonRegions = replaceRegionsWithBoundaries(srcs);
    ArrayList<NamedObject> hidden = new ArrayList<NamedObject>(getVisibleParts().getParts());
    ArrayList<NamedObject> visible = new ArrayList<NamedObject>();
    for (NamedObject obj : nonRegions) {
      if (getInputParts().has(obj)) {
        hidden.remove(obj);
        visible.add(obj);
      }
    }
    for (NamedObject o : visible) {
      restoreHiddenPart(o);
    }
    hideParts(hidden);
  }

  /**
   * Order is preserved. A Region becomes all its boundaries only when a representation exists and
   * calls that region 3D; a 3D region with four boundaries adds four entries. Other regions and
   * all non-regions pass through unchanged.
   */
  public ArrayList<NamedObject> replaceRegionsWithBoundaries(Collection<NamedObject> srcs)
  {
    ArrayList<NamedObject> ret = new ArrayList<NamedObject>();
    for (NamedObject obj : srcs) {
      if (obj instanceof Region) {
        Region reg = (Region)obj;
        Representation r = getRepresentation();
        if (r != null && r.is3D(reg)) {
          ret.addAll(reg.getBoundaryManager().getBoundaries());
        }
        else {
          ret.add(obj);
        }
      }
      else {
        ret.add(obj);
      }
    }
    return ret;
  }

  //---------------------------------------------
  // Core API
  //---------------------------------------------
  public void hidePart(NamedObject part)
  {
    // Unlike hideParts, this does not check whether the part is currently visible.
    getHiddenParts().addPart(part);
  }

  public void hideAllParts()
  {
    Collection<NamedObject> remove = getVisibleParts().getObjects();
    getHiddenParts().addParts(remove);
  }

  /**
   * Unlike allHidden, this ignores the visibility override mode and looks only at whether the two
   * groups are empty.
   */
  protected boolean isHidden()
  {
    return getVisibleParts().getObjects().isEmpty() && !getHiddenParts().getObjects().isEmpty();
  }

  public void removePart(NamedObject part)
  {
    getInputParts().removePart(part);
  }

  public void addPart(NamedObject part)
  {
    getInputParts().addPart(part);
  }

  public void removeParts(Collection<NamedObject> parts)
  {
    getInputParts().removeParts(parts);
  }

  /**
   * The input group is filtered by a command that this call waits on.
   */
  public void filterInputParts()
  {
    NeoProperty args = new NeoProperty();
    args.put("Displayer", this);
    executeAndWait("DisplayerFilterInputParts", args);
  }

  public void setCanDelete(boolean v) {canDelete = v;}
  public boolean canDelete() {return canDelete;}

  @StarBeanProperty(expert = true, display = "Line Width", hint = "Line Width")
  @StarBeanBounded(min = 0.0, max = 10.0)
  public double getLineWidth()
  {
    return getDouble("LineWidth");
  }

  /**
   * The range 0 to 10 is inclusive. A value outside it opens an error dialog and leaves LineWidth
   * unchanged, with no exception; point size (0 to 60) and opacity (0 to 1) follow the same
   * pattern.
   */
  public void setLineWidth(double v)
  {
    if (v < 0.0 || v > 10.0) {
      new ErrorDialog("Line width must be between 0 to 10.").show();
    }
    else {
      set("LineWidth", v);
    }
  }

  @StarBeanProperty(expert = true, display = "Point Size", hint = "Point size in pixels")
  @StarBeanBounded(min = 0.0, max = 60.0)
  public int getPointSize()
  {
    return getInt("PointSize");
  }

  public void setPointSize(int v)
  {
    if (v < 0 || v > 60) {
      new ErrorDialog("Point size must be between 0 to 60.").show();
    }
    else {
      set("PointSize", v);
    }
  }

  @StarBeanProperty(display = "Opacity", hint = "Opacity Level", 
      booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = 0.0, max = 1.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Displayer_Opacity)
  public double getOpacity()
  {
    return getDouble("Opacity");
  }

  public void setOpacity(double v)
  {
    if (v < 0.0 || v > 1.0) {
      new ErrorDialog("Values must range from 0 to 1.").show();
    }
    else {
      set("Opacity", v);
    }
  }

  @StarBeanProperty(expert = true, display = "Smooth Shade", hint = "Smooth Shade Surfaces")
  public boolean getSmoothShade()
  {
    return getBoolean("SmoothShade");
  }

  public void setSmoothShade(boolean v)
  {
    set("SmoothShade", v);
  }

  @StarBeanProperty(expert = true, display = "Ignore Clip", hint = "Ignore scene clipping planes")
  public boolean getIgnoreClip()
  {
    return getBoolean("IgnoreClip");
  }

  public void setIgnoreClip(boolean v)
  {
    set("IgnoreClip", v);
  }

  @StarBeanProperty(display = "Face Culling", hint = "Cull front or back facing polygons", expert = true, link = FACE_CULL_MODE_TAG)
  public FaceCullMode getFaceCullModeEnum()
  {
    return getEnum(FACE_CULL_MODE_TAG, FaceCullMode.class);
  }

  /**
   * These deprecated ints only mirror the enum values for callers that still use int modes.
   */
  @Deprecated
  public static final int FACE_CULL_NONE = FaceCullMode.NONE.getValue();
  @Deprecated
  public static final int FACE_CULL_FRONT = FaceCullMode.FRONT.getValue();
  @Deprecated
  public static final int FACE_CULL_BACK = FaceCullMode.BACK.getValue();

  public void setFaceCullMode(FaceCullMode v)
  {
    set(FACE_CULL_MODE_TAG, v);
  }

  @Deprecated
  public int getFaceCullMode()
  {
    return getFaceCullModeEnum().getValue();
  }

  @Deprecated
  public void setFaceCullMode(int v)
  {
    // The int is mapped to its FaceCullMode element through SerializableEnum.Utils before the enum
    // setter is called.
    setFaceCullMode(SerializableEnum.Utils.getElement(FaceCullMode.class, v));
  }

  @StarBeanProperty(display = "Part Visibility", hint = "Override visibility for all parts in the displayer", 
      expert = true, link = "VisibilityOverrideMode")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Displayer_VisibilityOverride)
  public DisplayerVisibilityOverride getVisibilityOverrideModeEnum()
  {
    return getEnum(VISIBILITY_OVERRIDE_MODE, DisplayerVisibilityOverride.class);
  }

  /**
   * Deprecated int forms of the three override modes, taken from their enum values.
   */
  @Deprecated
  public static final int VISIBILITY_DEFAULT   = DisplayerVisibilityOverride.USE_PART_PROPERTY.getValue();
  @Deprecated
  public static final int VISIBILITY_ON        = DisplayerVisibilityOverride.SHOW_ALL_PARTS.getValue();
  @Deprecated
  public static final int VISIBILITY_OFF       = DisplayerVisibilityOverride.HIDE_ALL_PARTS.getValue();

  public void setVisibilityOverrideMode(DisplayerVisibilityOverride v)
  {
    set(VISIBILITY_OVERRIDE_MODE, v);
  }

  @Deprecated
  public int getVisibilityOverrideMode()
  {
    return getVisibilityOverrideModeEnum().getValue();
  }

  @Deprecated
  public void setVisibilityOverrideMode(int v)
  {
    setVisibilityOverrideMode(SerializableEnum.Utils.getElement(DisplayerVisibilityOverride.class, v));
  }

  public boolean getFrontfaceCulling()
  {
    return getFaceCullModeEnum() == FaceCullMode.FRONT;
  }

  /**
   * false always sets NONE, whatever mode was active. With BACK set, setFrontFaceCulling(false)
   * still clears back culling; setBackfaceCulling behaves the same way.
   */
  public void setFrontFaceCulling(boolean v)
  {
    setFaceCullMode(v ? FaceCullMode.FRONT : FaceCullMode.NONE);
  }

  public boolean getBackfaceCulling()
  {
    return getFaceCullModeEnum() == FaceCullMode.BACK;
  }

  public void setBackfaceCulling(boolean v)
  {
    setFaceCullMode(v ? FaceCullMode.BACK : FaceCullMode.NONE);
  }

  @Deprecated
  public boolean getImmediateModeRendering()
  {
    return getBoolean("ImmediateModeRendering");
  }

  @Deprecated
  public void setImmediateModeRendering(boolean v)
  {
    set("ImmediateModeRendering", v);
  }

  /**
   * Each constant stores its int value and looks up its presentation name through Localizer once,
   * when the enum is initialized.
   */
  public enum SpecularHighlightColorEnum implements Localizable, SerializableEnum
  {
    @StarField("Material")
    Material(0),
    @StarField("Light")
    Light(1);
    private final int value;
    private final String presentationName;

    private SpecularHighlightColorEnum(int value)
    {
      this.value = value;
      presentationName = Localizer.getField(name());
    }

    public int getValue()
    {
      return value;
    }

    public String getPresentationName()
    {
      return presentationName;
    }
  }

  @StarBeanProperty(expert = true, display = "Specular Highlight Mode", hint = "Set the specular highlight color to either the material or the light color")
  public SpecularHighlightColorEnum getSpecularHighlightColorMode()
  {
    return getEnum("SpecularHighlightColorMode", SpecularHighlightColorEnum.class);
  }

  public void setSpecularHighlightColorMode(SpecularHighlightColorEnum value)
  {
    set("SpecularHighlightColorMode", value);
  }

  /**
   * Anything other than exactly four values is ignored without notice. The first three are clamped
   * to [0,1] and the fourth to [0,100]; for example (1.5, -0.2, 0.5, 250) is stored as (1.0, 0.0,
   * 0.5, 100).
   */
  public void setLighting(DoubleVector vals)
  {
    if (vals.isEmpty() || vals.size() != 4) return;

    DoubleVector clampedVals = new DoubleVector();
    clampedVals.setSize(4);
    clampedVals.set(0, Math.max(Math.min(vals.get(0).doubleValue(), 1.0), 0.0));
    clampedVals.set(1, Math.max(Math.min(vals.get(1).doubleValue(), 1.0), 0.0));
    clampedVals.set(2, Math.max(Math.min(vals.get(2).doubleValue(), 1.0), 0.0));
    clampedVals.set(3, Math.max(Math.min(vals.get(3).doubleValue(), 100.0), 0.0));

    set("Lighting", clampedVals);
  }

  @StarBeanProperty(expert = true, editor = SurfaceLightingEditor.class, display = "Lighting", hint = "Surface lighting")
  public DoubleVector getLighting()
  {
    return getDoubleVector("Lighting");
  }

  public DataFocusVisSettings getDataFocusVisSettings()
  {
    return (DataFocusVisSettings)getClientServerObject("DataFocusVisSettings");
  }

  @Override
  @StarBeanProperty(expert = true, display = "Data Focus", hint = "Select a data focus", editor = DataFocusEditor.class)
  public DataFocus getDataFocus()
  {
    return (DataFocus)getClientServerObject("DataFocus");
  }

  @Override
  public void setDataFocus(DataFocus f)
  {
    set("DataFocus", f);
  }

  public AdvancedRenderingEffects getAdvancedRenderingEffects()
  {
    return (AdvancedRenderingEffects)getClientServerObject("AdvancedRenderingEffects");
  }

  protected boolean addAdvancedRenderingNodesDisplayerSpecific()
  {
    return true;
  }

  /**
   * Subclass nodes are asked for only when a scene exists and has advanced rendering enabled;
   * getChildren lists the effects object only when this returns true.
   */
  protected boolean addAdvancedRenderingNodes()
  {
    if (getScene() != null && getScene().getAdvancedRenderingEnabled()) {
      return addAdvancedRenderingNodesDisplayerSpecific();
    }
    return false;
  }

  protected boolean addPerDisplayerAdvancedMaterial()
  {
    return false;
  }

  /**
   * Data sources come from the visible parts, not the input parts, and use the current
   * representation, which may be null.
   */
  public Collection<DataSource> getDataSources()
  {
    DataSourceManager mgr = getSimulation().getDataSourceManager();
    return mgr.getDataSources(getVisibleParts().getObjects(), getRepresentation());
  }

  public DataSource getDataSource(NamedObject obj)
  {
    DataSourceManager mgr = getSimulation().getDataSourceManager();
    return mgr.getDataSource(obj, getRepresentation());
  }

  public Collection<DataSource> getDataSources(Collection<NamedObject> parts)
  {
    DataSourceManager mgr = getSimulation().getDataSourceManager();
    return mgr.getDataSources(parts, getRepresentation());
  }

  public DoubleVector getBoundingBox()
  {
    return getDoubleVector("BoundingBox");
  }

  public void setUpdateFrequency(int freq)
  {
    updateFrequency = freq;
  }

  public int getUpdateFrequency()
  {
    return updateFrequency;
  }

  /**
   * Kept as a no-op: it always reports false, and setFrozen ignores its argument.
   */
  @Deprecated
  public boolean getFrozen()
  {
    return false;
  }

  @Deprecated
  public void setFrozen(boolean f)
  {
  }

  /**
   * SHOW_ALL_PARTS or HIDE_ALL_PARTS both go back to USE_PART_PROPERTY, and USE_PART_PROPERTY goes
   * to HIDE_ALL_PARTS, so toggling never selects SHOW_ALL_PARTS.
   */
  public void toggleVisibility()
  {
    DisplayerVisibilityOverride mode = getVisibilityOverrideModeEnum();
    if (mode != DisplayerVisibilityOverride.USE_PART_PROPERTY) {
      setVisibilityOverrideMode(DisplayerVisibilityOverride.USE_PART_PROPERTY);
    }
    else {
      setVisibilityOverrideMode(DisplayerVisibilityOverride.HIDE_ALL_PARTS);
    }
  }

  /**
   * SHOW_ALL_PARTS always gives false. HIDE_ALL_PARTS always gives true. USE_PART_PROPERTY gives
   * true only if the hidden group is non-empty.
   */
  public boolean hasHiddenParts()
  {
    DisplayerVisibilityOverride mode = getVisibilityOverrideModeEnum();
    if (mode == DisplayerVisibilityOverride.SHOW_ALL_PARTS) {
      return false;
    }

    return !getHiddenParts().isEmpty() || mode == DisplayerVisibilityOverride.HIDE_ALL_PARTS;
  }

  public boolean isTemporary() {return false;}

  /** Restores Contours, Curves, Outlines, Surfaces etc. Does nothing if they are not in
   *  the list of hidden parts. */
  public void restoreHiddenPartsTask(Collection<NamedObject> hiddenParts)
  {
    // Only requested parts that are in the hidden group are resent; if none are, no command is
    // sent. Unlike the no-argument task, this leaves the hidden group as it is.
    ArrayList<NamedObject> hiddenHas = new ArrayList<NamedObject>();
    for (NamedObject obj : hiddenParts) {
      if (getHiddenParts().has(obj)) {
        hiddenHas.add(obj);
      }
    }
    if (!hiddenHas.isEmpty()) {
      addPartsTask(hiddenHas);
    }
  }

  /**
   * The hidden objects are read before the group is emptied; clearing first would leave nothing to
   * move into the visible group.
   */
  public void restoreHiddenParts()
  {
    Collection<NamedObject> hidden = getHiddenParts().getObjects();
    getVisibleParts().addParts(hidden);
    getHiddenParts().setObjects(new ArrayList<NamedObject>());
  }

  /** Restores all hidden parts. */
  public void restoreHiddenPartsTask()
  {
    // The hidden group is cleared only after triggerPartUpdate has waited for its command to
    // finish.
    Collection<NamedObject> hidden = getHiddenParts().getObjects();
    addPartsTask(hidden);

    getHiddenParts().setObjects(new ArrayList<NamedObject>());
  }

  /**
   * Adds the part to the visible group only if it is hidden; the hidden group itself is not
   * changed here.
   */
  public void restoreHiddenPart(NamedObject ds)
  {
    Collection<NamedObject> hidden = getHiddenParts().getObjects();
    if (hidden.contains(ds)) {
      getVisibleParts().addPart(ds);
    }
  }

  public void addParts(Collection<NamedObject> objs)
  {
    getInputParts().addParts(objs);
  }

  public void addPartTask(NamedObject ds)
  {
    Vector<NamedObject> parts = new Vector<NamedObject>();
    parts.add(ds);
    addPartsTask(parts);
  }

  public void addPartsTask(Collection<NamedObject> visibleParts)
  {
    addPartsTask(visibleParts, new Vector<NamedObject>());
  }

  /**
   * The collections are copied into Vectors because triggerPartUpdate accepts only Vectors.
   */
  public void addPartsTask(Collection<NamedObject> visibleParts, Collection<NamedObject> hiddenParts)
  {
    // Send parts to server to display.
    triggerPartUpdate(new Vector<NamedObject>(visibleParts), new Vector<NamedObject>(hiddenParts));
  }

  /** Restores hidden part. Does nothing if this part is not in the list of hidden parts. */
  public void restoreHiddenPartTask(NamedObject ds)
  {
    Collection<NamedObject> hidden = getHiddenParts().getObjects();
    if (hidden.contains(ds)) {
      addPartTask(ds);
    }
  }

  public VisTransform getVisTransform()
  {
    return getTransform();
  }

  public void setVisTransform(VisTransform t)
  {
    setTransform(t);
  }

  /**
   * The listener always leaves the old transform first. An MPrimeThetaTransform is never stored:
   * it builds a warp surface from the visible parts and sets Identity if the current transform is
   * not already one, without reattaching the listener. Any other transform is stored and listened
   * to.
   */
  public void setTransform(VisTransform trans)
  {
    removeListenerFromCameraAdaptChanges();
    if (trans instanceof MPrimeThetaTransform) {
      createMPrimeThetaWarpPart((MPrimeThetaTransform)trans);
      VisTransform currentTransform = getTransform();
      if (!(currentTransform instanceof IdentityTransform)) {
        VisTransform identity = getSimulation().getTransformManager().getObject("Identity");
        set("VisTransform", identity);
      }
    }
    else {
      set("VisTransform", trans);
      attachListenerToCameraAdaptChanges(trans);
    }
  }

  @StarBeanProperty(expert = true, display = "Transform", hint = "Visual transform", link = "VisTransform")
  @StarBeanAnimationProperty(operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence")
  public ObjectSelectorInput getVisTransformInput()
  {
    // The current transform is preselected in a selector that requires exactly one transform.
    VisTransform transf = getTransform();
    ArrayList<VisTransform> selected = new ArrayList<VisTransform>();      
    selected.add(transf);
      SelectorDescriptor descriptor =
          new SelectorDescriptor.Builder(getSimulation(), FilterModel.VisTransformFilterModel)
              .selectionType(ModelDescriptor.SelectionType.SingleRequired)
              .selected(selected)
              .build();
      return new ObjectSelectorInput(descriptor);
  }

  /** Use empty to pick "Identity" */
  public void setVisTransformInput(ObjectSelectorInput i)
  {
    setTransform((VisTransform)i.getSelectedInstances().stream().findFirst()
        .orElse((ClientServerObject)getSimulation().getTransformManager().
            getTransformsFilteredBy(new Class<?>[] {IdentityTransform.class}).iterator().next()));
  }

  protected static final String USE_IDEALIZATIONS = "UseIdealizations";

  @StarBeanProperty(expert = true, display = "Account for Periodic Repeat Idealization", hint = "Replicate geometry of parts associated with periodic repeat idealizations")
  public boolean getUseIdealizations()
  {
    return getBoolean(USE_IDEALIZATIONS);
  }

  public void setUseIdealizations(boolean value)
  {
    set(USE_IDEALIZATIONS, value);
  }

  /**
   * The new surface copies the transform's coordinate system, rotation origin, tangential axis and
   * rotation axis. The visible parts are then removed from the input group and replaced by the
   * surface alone.
   */
  protected void createMPrimeThetaWarpPart(MPrimeThetaTransform trans)
  {
    Simulation sim = getSimulation();
    PartManager mgr = sim.getPartManager();
    Vector<NamedObject> sources = new Vector<NamedObject>(getVisibleParts().getParts());
    MPrimeThetaWarpSurface created = mgr.createMPrimeThetaWarpSurface(sources);
    created.setCoordinateSystem(trans.getCoordinateSystem());
    created.setRotationOriginInput(trans.getRotationOriginInput());
    created.setTangentialAxisInput(trans.getTangentialAxisInput());
    created.setRotationAxisInput(trans.getRotationAxisInput());
    removeParts(getVisibleParts().getParts());

    addPart(created);
  }

  /**
   * The stored value is an object key, which is resolved to the transform each time.
   */
  public VisTransform getTransform()
  {
    return (VisTransform) getObjectKey("VisTransform").getObject();
  }
  
  /**
   * Sends a temporary override of 0.2 or 1.0 rather than changing Opacity; restoreOpacity sends
   * Override false to remove it.
   */
  public void makeTransparent(boolean transparent)
  {
    NeoProperty args = new NeoProperty();
    args.put("Override", true);
    args.put("Opacity", transparent ? TRANSPARENT_OPACITY : 1.0);
    args.put("Displayer", this);
    execute("OverrideDisplayerOpacity", args);

  }

  public void restoreOpacity()
  {
    NeoProperty args = new NeoProperty();
    args.put("Override", false);
    args.put("Displayer", this);
    execute("OverrideDisplayerOpacity", args);

  }

  public void setDisplayerColor(DoubleVector v)
  {
    set("DisplayerColor", v);
  }

  public DoubleVector getDisplayerColor()
  {
    return getDoubleVector("DisplayerColor");
  }
  
  /**
   * Unlike setDisplayerColor, this also fires a MeshColor property change after the write.
   */
  public void setMeshColor(DoubleVector v)
  {
    set("MeshColor", v);
    firePropertyChange("MeshColor");
  }

  public DoubleVector getMeshColor()
  {
    return getDoubleVector("MeshColor");
  }
  
  /**
   * getRGBColorComponents fills the three-entry array with 0..1 components and drops alpha, so the
   * initial ones are overwritten. For example, Color(255,0,0) becomes (1.0, 0.0, 0.0).
   */
  public void setDisplayerColorColor(Color c)
  {
    float[] value = new float[]{1, 1, 1};
    c.getRGBColorComponents(value);
    setDisplayerColor(new DoubleVector(value));
  }

  /**
   * The first three stored entries are used as float components; AWT's Color constructor throws
   * IllegalArgumentException if any of them is outside 0..1.
   */
  public Color getDisplayerColorColor()
  {
    double[] c = getDisplayerColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }
  
  public void setMeshColorColor(Color c)
  {
    float[] value = new float[]{1, 1, 1};
    c.getRGBColorComponents(value);
    setMeshColor(new DoubleVector(value));
  }

  public Color getMeshColorColor()
  {
    double[] c = getMeshColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }
  

  protected static final String COLOR_MODE_TAG = "ColorMode";
  
  public PartColorMode getColorModeEnum()
  {
    return getEnum(COLOR_MODE_TAG, PartColorMode.class);
  }

  public void setColorMode(PartColorMode v)
  {
    set(COLOR_MODE_TAG, v);
  }
  
  @Deprecated
  public int getColorMode()
  {
    return getColorModeEnum().getValue();
  }

  @Deprecated
  public void setColorMode(int v)
  {
    setColorMode(SerializableEnum.Utils.getElement(PartColorMode.class, v));
  }
  
  /**
   * Children are matched by identity in a fixed order, and the first match wins. For the hidden
   * group the result is the journal symbol followed by ".getHiddenParts()"; an unmatched child is
   * handed to the base class.
   */
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getInputParts()) {
      j += "getInputParts()";
    }
    else if (child == getVisibleParts()) {
      j += "getVisibleParts()";
    }
    else if (child == getHiddenParts()) {
      j += "getHiddenParts()";
    }
    else if (child == getDataFocusVisSettings()) {
      j += "getDataFocusVisSettings()";
    }
    else if (child == getAdvancedRenderingEffects()) {
      j += "getAdvancedRenderingEffects()";
    }
    else if (child == getPresetColorSettings()) {
      j += "getPresetColorSettings()";
    } else if(child == getIdealizationRotationAngleQuantity()) {
      j += "getIdealizationRotationAngleQuantity()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }

  public boolean isGraphicsObject()
  {
    return true;
  }

  //---------------------------------------------
  // Client/Server-specific
  //---------------------------------------------
  public void triggerDisplayerUpdate() {}

  public void triggerPartUpdate(Vector<? extends NamedObject> visibleParts)
  {
    triggerPartUpdate(visibleParts, new Vector<NamedObject>());
  }

  /**
   * Waits for the server command to finish, then records the additions on the visible and hidden
   * groups' journals.
   */
  public void triggerPartUpdate(Vector<? extends NamedObject> visibleParts, Vector<? extends NamedObject> hiddenParts)
  {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "VisibleParts", visibleParts);
    NeoCommandHelper.addClientServerObjectsTo(args, "HiddenParts", hiddenParts);
    args.put("Displayer", this);
    executeAndWait("TriggerPartUpdate", args);

    getVisibleParts().journalAddParts(visibleParts);
    getHiddenParts().journalAddParts(hiddenParts);
  }

  /**
   * The parent must be a DisplayerManager, or the cast throws ClassCastException.
   */
  public void Delete()
  {
    ((DisplayerManager)getParent()).serverDeleteDisplayer(this);
  }

  /**
   * The input group's journal is written after the command is sent; the groups themselves are not
   * changed locally here.
   */
  public void setDisplayerParts(List<? extends NamedObject> inputs)
  {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", inputs);
    args.put("Displayer", this);
    execute("SetDisplayerParts", args);

    getInputParts().journalSetParts(inputs);
  }

  public void cancelTask()
  {
    NeoProperty args = new NeoProperty();
    args.put("Displayer", this);
    execute("CancelTask", args);
  }

  /**
   * The arguments are ignored; change observers are notified with no payload.
   */
  public void notifyChildrenChanged(NeoProperty args)
  {
    getChangedObservable().notifyObservers();
  }

  public void notifyTaskFinished(NeoProperty args)
  {
    firePropertyChange("taskFinished");
  }

  //---------------------------------------------
  // GUI-specific
  //---------------------------------------------
  public void updateToolbarItems() {}

  /**
   * Each call returns a new UserColor around the same shared proxy, so all of them edit
   * DisplayerColor.
   */
  public UserColor getUserColor()
  {
    return new UserColor(_userColorProxy);
  }

  public PresetColorSettings getPresetColorSettings()
  {
    return (PresetColorSettings)getClientServerObject("PresetColorSettings");
  }

  public MeshColor getMeshColorObject()
  {
    return new MeshColor(_meshColorProxy);
  }

  /**
   * An animation-enabled representation wins at once. Otherwise the animation manager is consulted
   * only if it exists and is connected, and the base manager is null.
   */
  public boolean getAnimationEnabled()
  {
    if (getRepresentation() != null && getRepresentation().isAnimationEnabled()) {
      return true;
    }
    DisplayerAnimationManager mgr = getAnimationManager();
    if (mgr != null && mgr.isConnected()) {
      return mgr.hasAnimationEnabled();
    }
    return false;
  }

  public void updateAnimation(double time) {}

  public boolean isEmpty()
  {
    return false;
  }

  /**
   * Children come in a fixed order: actors; the user color only in CONSTANT color mode; the
   * data-focus settings only when both the focus and the settings exist; the effects when advanced
   * nodes apply; and a new idealization proxy on each call while idealizations are on.
   */
  public Collection<Object> getChildren()
  {
    ArrayList<Object> objects = new ArrayList<Object>();
    objects.add(getActors());
    if (getColorModeEnum() == PartColorMode.CONSTANT) {
      objects.add(getUserColor());
    }
    if (getDataFocus() != null && getDataFocusVisSettings() != null) {
      objects.add(getDataFocusVisSettings());
    }
    if (addAdvancedRenderingNodes()) {
      objects.add(getAdvancedRenderingEffects());
    }
    if (getUseIdealizations()) {
      objects.add(new PeriodicRepeatIdealizationProxy(this));
    }
    return objects;
  }

  /**
   * The three fields below are set by their initializers before the constructor body runs, so they
   * exist by the time attachListeners and the later setup use them.
   */
  private ActorManager _actors = null;
  private UserColorProxy _userColorProxy = new UserColorProxy();
  private MeshColorProxy _meshColorProxy = new MeshColorProxy();
  private NeoSubject _cleanUpObservable = new NeoSubject();

  public boolean isNodeVisible()
  {
    return true;
  }

  /** Supplies the displayer color to a color editor.*/
  private class UserColorProxy implements ColorProxy
  {
    public void setColor(Color c)
    {
      setDisplayerColorColor(c);
    }

    public Color getColor()
    {
      return getDisplayerColorColor();
    }

    public ClientServerObject getClientServerObject()
    {
      return Displayer.this;
    }
  }
  
  /** Supplies the mesh color to a color editor.*/
  private class MeshColorProxy implements ColorProxy
  {
    public void setColor(Color c)
    {
      setMeshColorColor(c);
    }

    public Color getColor()
    {
      return getMeshColorColor();
    }

    public ClientServerObject getClientServerObject()
    {
      return Displayer.this;
    }
  }

  /**
   * Orders named objects by their object keys' string form, ignoring case, so keys that differ
   * only in case compare as equal.
   */
  private static class KeyComparator implements Comparator<NamedObject>
  {
    public int compare(NamedObject obj1, NamedObject obj2)
    {
      String s1 = obj1.getObjectKey().toString();
      String s2 = obj2.getObjectKey().toString();
      return s1.compareToIgnoreCase(s2);
    }
  }

  /**
   * Calls Delete immediately; despite the name, nothing is deferred.
   */
  @Deprecated
  public void deleteLater()
  {
    Delete();
  }

  /**
   * The single dependent provider is a fresh UserColor.
   */
  public Collection<ScreenplayComponentNameProvider> getDependentScreenplayComponentNameProviders() {
    return Arrays.asList(getUserColor());
  }

  /**
   * The arguments are ignored in both reset handlers; the first recenters on the embedding, and
   * the second does a plain camera reset.
   */
  public void resetCameraToEmbeddingTransform(NeoProperty args)
  {
    resetCameraForEmbeddingTransform();
  }

  public void resetCameraFromEmbeddingTransform(NeoProperty args)
  {
    getScene().resetCamera();
  }


  /**
   * The work is queued through the scene's view-change task. The server is used only when its
   * proxy is not busy. When bounds exist, the camera starts at (0,0,1) facing the origin with +y
   * up, and the view is centered on those bounds with a factor of 1.
   */
  public void resetCameraForEmbeddingTransform()
  {
    Scene tempScene = getScene();
    if (tempScene != null) {
      tempScene.doViewChangeTask(new Runnable()
      {
        @Override
        public void run()
        {
            boolean useServer = !getRootObject().getServer().getServerProxy().isBusy();
          double[] bounds = getScene().getAxisymmetricEmbeddingBoundingBox(useServer);
            if (bounds != null) {
              Vector3 location = new Vector3(0.0, 0.0, 1.0);
              Vector3 up = new Vector3(0.0, 1.0, 0.0);
              Vector3 focalPoint = new Vector3(0.0, 0.0, 0.0);
              getScene().centerViewOnBoundsWithInitialLocation(bounds, 1, useServer, location, up, focalPoint);
            }
        }
      });
    }
  }

  /**
   * Every event from the transform triggers a recenter; the event's name and values are not looked
   * at.
   */
  private class TransformCameraAdaptListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      resetCameraForEmbeddingTransform();
    }
  }
  public static final String PERIODIC_IDEALIZATION_MODE = "IdealizationModeEnum";

  public PeriodicRepeatIdealizationProxy.PeriodicIdealizationMode getIdealizationModeEnum() {
    return getEnum(PERIODIC_IDEALIZATION_MODE, PeriodicRepeatIdealizationProxy.PeriodicIdealizationMode.class);
  }

  public void setIdealizationModeEnum(PeriodicRepeatIdealizationProxy.PeriodicIdealizationMode v) {
    set(PERIODIC_IDEALIZATION_MODE, v);
  }

  public static final String PERIODIC_IDEALIZATION_REPEAT_COUNT = "PeriodicIdealizationRepeatCount";
  /**
   * The count is stored as given, with no range check.
   */
  public int getPeriodicIdealizationRepeatCount() {return getInt(PERIODIC_IDEALIZATION_REPEAT_COUNT); }
  public void setPeriodicIdealizationRepeatCount(int value) {set(PERIODIC_IDEALIZATION_REPEAT_COUNT, value);}

  public static final String PERIODIC_IDEALIZATION_MAX_ANGLE = "PeriodicIdealizationMaxAngle";
  public ScalarPhysicalQuantity getIdealizationRotationAngleQuantity() {return (ScalarPhysicalQuantity) getClientServerObject(PERIODIC_IDEALIZATION_MAX_ANGLE);}
  public ScalarPhysicalQuantityInput getPeriodicIdealizationMaxAngle()
  {
    final ScalarPhysicalQuantity angle = getIdealizationRotationAngleQuantity();

    return angle.getInput();
  }

  /**
   * A negative constant is replaced with the definition "0" on the caller's own input object
   * before it is assigned; for example -15 becomes 0 while 30 is kept. A non-constant input gives
   * null here and is passed on unchanged.
   */
  public void setPeriodicIdealizationMaxAngle(ScalarPhysicalQuantityInput value)
  {
    Double checkValue = value.isConstantValue();

    if(checkValue != null && checkValue < 0.0)
    {
      value.setDefinition("0");
    }

    final ScalarPhysicalQuantity angle = getIdealizationRotationAngleQuantity();
    angle.setInput(value);
  }
}
