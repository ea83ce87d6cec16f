package star.vis;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JWindow;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.SerializableEnum;
import star.common.FieldFunction;
import star.common.FieldFunctionCreator;
import star.common.FieldFunctionManager;
import star.common.Representation;
import star.common.ScalarFieldFunctionPresenterMenu;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** Displays a stream (particle trace) of the current display quantity from the
 * current part.
 *
 */

@StarBean(display = "Streamline Displayer", hint = "Streamline displayer: displays scalar fields on streamlines", visualId = "DisplayerStreamlineNodeIcon")
public class StreamDisplayer extends Displayer implements ColoringProvider {

  ////////////////////////////////////////
  /// Public fields
  ////////////////////////////////////////

  @Deprecated
  public final static int LINE = 0;
  
  /**
   * The deprecated int modes are mapped to StreamDisplayerMode through its serialized value in
   * setMode(int).
   */
  @Deprecated
  public final static int RIBBON = 1;
  
  @Deprecated
  public final static int TUBE = 2;

  /**
   * Each mark is a distinct bit so they can be combined; getStreamMark builds such a combination.
   */
  public final static int MARK_NONE = 0x0;

  public final static int MARK_START = 0x01;

  public final static int MARK_END = 0x02;

  public final static int MARK_DIR = 0x04;

  /**
   * Convenience names for the orientation interface method
   */
  public final static String[] orientationNames = {
    StreamDisplayerOrientation.NORMALS.getPresentationName(),
    StreamDisplayerOrientation.VORTICITY.getPresentationName()
  };
  /**
   * Convenience orientation IDs for the orientation interface method
   */
  public final static int[] orientations = {
    StreamDisplayerOrientation.NORMALS.getValue(),
    StreamDisplayerOrientation.VORTICITY.getValue()
  };

  ////////////////////////////////////////
  /// Private fields
  ////////////////////////////////////////

  // legend for stream quantity
  private volatile Legend _legend = null;  // The legend object

  /**
   * These keys name both the stored properties and the StarBeanProperty links; changing one breaks
   * the other.
   */
  public static final String MODE_TAG = "mode";
  public static final String WIDTH_TAG = "width";
  public static final String ORIENTATION_TAG = "orientationVectors"; // Note the tag ("orientationVectors") and the setter/getter names below do not match.

  private static Vector<Class<?>> unsupported = null;

  // Scalar selection popup menu
  private ScalarSelector _scalarSelector = null;


  ////////////////////////////////////////
  /// Public methods
  ////////////////////////////////////////

  public StreamDisplayer(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Removes the links and sublinks between this object and its children
   * and peers. Overridden version needed to clean up the scalar selector, too.
   */
  protected void cleanUpMyself() {
    // The selector is cleaned and dropped before the base cleanup; a later getToolbarEditor
    // creates a new one.
    if (_scalarSelector != null) {
      _scalarSelector.cleanUp();
      _scalarSelector=null;
    }
    super.cleanUpMyself();
  }

  /**
   * Removes the links and sublinks between this session object and its children
   * and peers. Overridden version needed to clean up legend, too.
   */
  public void cleanUp() {

    // Nulling the legend lets initializeSpecific fetch and initialize it again.
    if (_legend != null) {
      _legend.cleanUp();
      _legend=null;
    }

    super.cleanUp();
  }

  /** Hide all parts in the displayer's part selection.
   */
  public void hideAllParts() {
    super.hideAllParts();
  }

  /** Restore all hidden parts in the displayer's part selection.
   */
  public void restoreHiddenParts() {
    super.restoreHiddenParts();
  }

  public boolean hasFieldFunctions() {
    return true;
  }

  public ScalarDisplayQuantity getScalarDisplayQuantity() {
    // Children are looked up by name on every call, not cached.
    return (ScalarDisplayQuantity) getClientServerObject("ScalarDisplayQuantity");
  }

  /**
   * Get your legend
   *
   * @return The legend that describes the coloring data
   */
  public Legend getLegend() {
    return (Legend) getClientServerObject("Legend");
  }

  /**
   * Set the absolute position for the legend
   * 
   * @param v the desired position
   * @pre <code>v != null</code>
   * @see Legend#setPositionCoordinate
   */
  public void setLegendPosition(DoubleVector v) {
    getLegend().setPositionCoordinate(v);
  }

  /**
   * Get the absolute position for the legend
   * 
   * @return the legend position
   * @see Legend#getPositionCoordinate
   */
  public DoubleVector getLegendPosition() {
    return getLegend().getPositionCoordinate();
  }

  public StreamDisplayerAnimationManager getAnimationManager() {
    return (StreamDisplayerAnimationManager) getClientServerObject("AnimationManager");
  }
  
  public StreamMarkerSettings getStreamMarkerSettings() {
    return (StreamMarkerSettings) getClientServerObject("StreamMarkerSettings");
  }
  
  @Override
  public PresetColorSettings getPresetColorSettings() {
    return (PresetColorSettings) getClientServerObject("PresetColorSettings");
  }
  
  /**
   * Get a bitwise encoded flag indicate the streams markers to show.  Use in
   * conjunction with the MARK_X constants.<br/><br/>
   *
   * Ex:<br/>
   * <code>
   * if( (getStreamMark() & MARK_START) != 0 ) {
   *  // show start markers...
   * }
   * </code>
   *
   * @return A bitwise flag representing the markers to show.
   */
  public int getStreamMark() {
    // Each call reads the current marker settings. For example, start and end points shown give
    // MARK_START | MARK_END = 0x03.
    int mark = MARK_NONE;
    StreamMarkerSettings _streamMarkerSettings = getStreamMarkerSettings();
    if( _streamMarkerSettings.getShowStartPoints() ) {
      mark |= MARK_START;
    }
    if( _streamMarkerSettings.getShowEndPoints() ) {
      mark |= MARK_END;
    }
    if( _streamMarkerSettings.getShowIntermediate() ) {
      mark |= MARK_DIR;
    }
    return mark;
  }

  public boolean getUseTime() {
    return getStreamMarkerSettings().getUseTime();
  }
  public double getStepSize() {
    return getStreamMarkerSettings().getStepSize();
  }

  /**
   * Get the field function driving the local display quantity
   *
   * @return The field function driving the local display quantity
   * @see #setFieldFunction(star.common.FieldFunction)
   */
  public FieldFunction getFieldFunction() {
    return getScalarDisplayQuantity().getFieldFunction();
  }

  /**
   * Set the field function driving the local display quantity.  Note that
   * this operation happens in the calling thread.
   *
   * @param _fun The field function to drive the display quantity
   * @see #getFieldFunction()
   * @see star.common.FieldFunctionManager
   */
  public void setFieldFunction(FieldFunction _fun) {
    getScalarDisplayQuantity().setFieldFunction(_fun);
  }

  /**
   * @return The stream displayer mode
   */
  @StarBeanProperty(display = "Mode", hint = "Streamline Display Mode", link = MODE_TAG)
  public StreamDisplayerMode getModeEnum() {
    return getEnum(MODE_TAG, StreamDisplayerMode.class);
  }

  /**
   * Set the stream displayer mode
   *
   * @param v The stream displayer mode
   */
  public void setMode(StreamDisplayerMode v) {
    set(MODE_TAG, v);
  }

  /**
   * Set the stream displayer mode
   *
   * @param v The stream displayer mode
   * @internal
   */
  @Deprecated
  @Internal
  public void setmode(StreamDisplayerMode v) {
    setMode(v);
  }

  /**
   * @return The stream displayer mode
   */
  @Deprecated
  public int getMode() {
    return getModeEnum().getValue();
  }

  /**
   * Set the stream displayer mode
   *
   * @param v Either LINE, RIBBON, or TUBE
   */
  @Deprecated
  public void setMode(int v) {
    // The int is mapped to the enum constant whose serialized value matches it.
    setMode(SerializableEnum.Utils.<StreamDisplayerMode>getElement(StreamDisplayerMode.class, v));
  }

  /**
   * Set the stream width (used in Tube and Ribbon stream modes)
   *
   * @param w The desired stream width
   */
  public void setWidth(double w) {
    set(WIDTH_TAG, w);
  }

  /**
   * Get the stream width (used in Tube and Ribbon stream modes)
   *
   * @return The stream width
   */
  @StarBeanProperty(display = "Width", hint = "Width of streamline actor (diameter if tubes)", link = WIDTH_TAG)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.StreamDisplayer_Width)
  public double getWidth() {
    return getDouble(WIDTH_TAG);
  }

  /**
   * Get the stream orientation (applies only to Ribbons)
   *
   * @return The mode of stream orientation (Normals or Vorticity)
   */
  @StarBeanProperty(display = "Orientation", hint = "Orientation of Stream Ribbons", link = ORIENTATION_TAG)
  public StreamDisplayerOrientation getOrientationVectorsEnum() {
    return getEnum(ORIENTATION_TAG, StreamDisplayerOrientation.class);
  }

  /**
   * Set the stream orientation (applies only to Ribbons)
   *
   * @param v The mode of stream orientation (Normals or Vorticity)
   */
  public void setOrientationVectors(StreamDisplayerOrientation v) {
    // Orientation is stored only in RIBBONS mode; otherwise the call is ignored, so the mode must
    // be set first.
    if (getModeEnum() == StreamDisplayerMode.RIBBONS) {
      set(ORIENTATION_TAG, v);
    }
  }

  /**
   * Set the stream orientation (applies only to Ribbons)
   *
   * @param v The mode of stream orientation (Normals or Vorticity)
   * @internal
   */
  @Deprecated
  @Internal
  public void setorientationVectors(StreamDisplayerOrientation v) {
    setOrientationVectors(v);
  }

  /**
   * Get the stream orientation (applies only to Ribbons)
   *
   * @return The mode of stream orientation (Normals or Vorticity)
   */
  @Deprecated
  public int getOrientationVectors() {
    return getOrientationVectorsEnum().getValue();
  }

  /**
   * Set the stream orientation (applies only to Ribbons)
   *
   * @param v The mode of stream orientation (Normals or Vorticity)
   */
  @Deprecated
  public void setOrientationVectors(int v) {
    setOrientationVectors(SerializableEnum.Utils.<StreamDisplayerOrientation>getElement(StreamDisplayerOrientation.class, v));
  }

  /**
   * Get the stream orientation (applies only to Ribbons)
   *
   * @return The mode of stream orientation (Normals or Vorticity)
   */
  @Deprecated
  public int getOrientation() {
    return getOrientationVectors();
  }

  /**
   * Set the stream orientation (applies only to Ribbons)
   *
   * @param w The mode of stream orientation (Normals or Vorticity)
   */
  @Deprecated
  public void setOrientation(int w) {
    setOrientationVectors(w);
  }
  
  /**
   * If the scene's animation is currently playing or recording, update the
   * scene pipeline.
   */
  public void reconfigureAnimation() {
    // Requires a scene. The pipeline is rebuilt only while the animation plays or records.
    AnimationDirector ad = getScene().getAnimationDirector();

    if( ad.getIsPlaying() || ad.getIsRecording() ) {
      getScene().updatePipeline();
    }
  }
  
  @Override
  public JWindow getToolbarEditor() {
    // Any previous selector is cleaned before a new window is built, so only the latest one is
    // live. Every call creates a fresh window.
    if (_scalarSelector!=null) {
      _scalarSelector.cleanUp();
    }
    _scalarSelector=new ScalarSelector(this.getSimulation().getFieldFunctionManager(), this.getRepresentation());
    _scalarSelector.selectFieldFunction(getScalarDisplayQuantity().getFieldFunction());
    return _scalarSelector;
  }
  
  @Override
  public void updateToolbarItems() {
    // Does nothing until getToolbarEditor has created a selector.
    if (_scalarSelector!=null) {
      _scalarSelector.setRepresentation(this.getRepresentation());
      _scalarSelector.refresh();
    }
  }
  
  private class ScalarSelector extends ScalarFieldFunctionPresenterMenu {
    public ScalarSelector(final FieldFunctionManager fieldFunctionManager, final Representation rep) {
      super(fieldFunctionManager, rep);
    }
    protected void fieldFunctionPresenterSelected(final FieldFunctionCreator creator) {
        // Keep the field function change off the EDT
        if (EdtUtils.isEDT()) {
           // Each selection starts a new thread, so two quick selections may be applied in either
           // order.
           Thread t=new Thread() {
              public void run() {
                StreamDisplayer.this.setFieldFunction(creator);
              }
           };
           t.start();
        } else {
          StreamDisplayer.this.setFieldFunction(creator);
        }
    }
    protected boolean checkForIterating() {
      return false;
    }
  }
  /**
   * Errors go to the error manager instead of being thrown, because this may run on the background
   * thread above.
   */
  private void setFieldFunction(FieldFunctionCreator creator) {
    try {
      getScalarDisplayQuantity().setFieldFunctionTask(creator);
    }
    catch (NeoException ex) {
      NeoErrorManager.getSingleton().notify(ex);
    }
  }

  @Override
  public Collection<Object> getChildren() {
    final Vector<Object> objects = new Vector<Object>(super.getChildren());
    // Preset colour settings are a child only in PRESET mode. The remaining children are always
    // added, in this order.
    if( getStreamColorModeEnum() == StreamColorMode.PRESET ) {
      objects.add(getPresetColorSettings());
    }

    objects.add(getScalarDisplayQuantity());
    objects.add(getLegend());
    objects.add(getAnimationManager());
    objects.add(getStreamMarkerSettings());
    return objects;
  }
  
  @Override
  protected boolean addPerDisplayerAdvancedMaterial() {
    // A per-displayer advanced material is added only when the colour mode is not PRESET, a scene
    // exists, and advanced rendering is on.
    return getStreamColorModeEnum() != StreamColorMode.PRESET && getScene()!=null && 
        getScene().getAdvancedRenderingEnabled();
  }
  
  @Override
  @StarBeanProperty(expert = true, display = "Representation", hint = "Finite Volume representation")
  public Representation getRepresentation() {
    return super.getRepresentation();
  }

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Children are matched by identity. Anything unmatched is journalled by the superclass.
    if (child == getScalarDisplayQuantity())
      j += "getScalarDisplayQuantity()";
    else if (child == getLegend())
      j += "getLegend()";
    else if (child == getAnimationManager())
      j += "getAnimationManager()";
    else if (child == getStreamMarkerSettings())
      j += "getStreamMarkerSettings()";
    else if( child == getPresetColorSettings() )
      j += "getPresetColorSettings()";
    else
      j = super.journalChild(child);

    return j;
  }

  @StarBeanProperty(display = "Color Mode", hint = "Override Default Part Color", link = "ColorMode")
  public StreamColorMode getStreamColorModeEnum() {
    return getEnum("ColorMode", StreamColorMode.class);
  }

  public void setColorMode(StreamColorMode v) {
    set("ColorMode", v);
  }

  @Deprecated
  public int getColorMode() {
    return getStreamColorModeEnum().getValue();
  }

  @Deprecated
  public void setColorMode(int v) {
    setColorMode(SerializableEnum.Utils.<StreamColorMode>getElement(StreamColorMode.class, v));
  }
  
  protected void initializeSpecific() {
    // The legend is initialized once, and only after the scene is initialized. Until then it stays
    // null and the next call retries.
    if (_legend == null && getScene().isInitialized()){
      _legend = getLegend();
      _legend.initialize();
    }
  }

  ////////////////////////////////////////
  /// ColoringProvider interface
  ////////////////////////////////////////
  public DisplayQuantity getColoringDisplayQuantity() {
    return getScalarDisplayQuantity();
  }
  
}
