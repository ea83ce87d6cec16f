/*
 * Configures a Cartesian grid annotation: spacing mode, units, text and grid colors, line
 * thickness, precision, opacity and tags, all stored as tagged properties. The spacing mode
 * decides which of the two spacing child objects appears in the tree. Every property change fired
 * through firePropertyChange also notifies the changed observable. Colors are stored as RGB
 * DoubleVectors and converted to and from java.awt.Color. Deprecated int accessors translate the
 * spacing mode to and from its enum through the enum's serialized value.
 */
package star.vis;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Units;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Scene Grid Annotation",
          hint = "Displays a Cartesian grid")
public class SceneGrid extends Annotation {
  /**
   * Integer mode codes for callers that still use the deprecated int forms of getSpacingMode and
   * setSpacingMode.
   */
  @Deprecated
  static public final int DISPLAY = 0;
  @Deprecated
  static public final int MODEL = 1;
  private static final String SPACING_MODE_TAG = "SpacingMode";
  private static final String DISPLAY_SPACING_TAG = "SceneGridDisplaySpacing";
  private static final String MODEL_SPACING_TAG = "SceneGridModelSpacing";
  private static final String UNITS_TAG = "Units";
  private static final String TEXT_COLOR_TAG = "TextColor";
  private static final String GRID_COLOR_TAG = "GridColor";
  private static final String LINE_THICKNESS_TAG = "LineThickness";
  private static final String PRECISION_TAG = "Precision";

  public SceneGrid(ClientServerObjectKey key) {
    super(key);
  }
  
  // Other overrides
  @Override
  public boolean canCopy() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> childObjects = new Vector<Object>();
    // Only the spacing child that matches the current mode is listed; the other one stays
    // reachable through its getter.
    switch (getSpacingModeEnum()) {
      case DISPLAY:
        childObjects.add(getDisplaySpacing());
        break;
      case MODEL:
        childObjects.add(getModelSpacing());
        break;
    }
    return childObjects;
  }

  /**
   * Overridden only to attach bean metadata, namely bounds of 0 to 1 and a screenplay animation
   * property, and then delegates unchanged.
   */
  @Override
  @StarBeanProperty(display = "Opacity",
          hint = "Text opacity")
  @StarBeanBounded(min = 0.0,
          max = 1.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Annotation_Opacity)
  public double getOpacity() {
    return super.getOpacity();
  }

  /**
   * Paired with the annotated getter so the bean property on this class is writable.
   */
  @Override
  public void setOpacity(double opacity) {
    super.setOpacity(opacity);
  }


  public SceneGridDisplaySpacing getDisplaySpacing() {
    return (SceneGridDisplaySpacing)getClientServerObject(DISPLAY_SPACING_TAG);
  }
  
  public SceneGridModelSpacing getModelSpacing() {
    return (SceneGridModelSpacing)getClientServerObject(MODEL_SPACING_TAG);
  }
  
  /**
   * After the usual property change, changed observers are also notified. This applies to every
   * property fired here, including the "Redo" from RedoAnnotation.
   */
  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }

  @Internal
  @Deprecated
  public void RedoAnnotation(NeoProperty args) {
    // Fires a "Redo" property change, which also triggers a changed notification; args is not
    // read.
    this.firePropertyChange("Redo");
  }

  @StarBeanProperty(display = "Spacing Mode",
                    hint = "Display or Model",
                    link = "SpacingMode")
  public SceneGridSpacingMode getSpacingModeEnum() {
    return getEnum(SPACING_MODE_TAG, SceneGridSpacingMode.class);
  }
  
  public void setSpacingMode(SceneGridSpacingMode mode) {
    set(SPACING_MODE_TAG, mode);
  }

  @Deprecated
  public int getSpacingMode() {
    return getSpacingModeEnum().getValue();
  }

  @Deprecated
  public void setSpacingMode(int mode) {
    // Converts the integer to the SceneGridSpacingMode constant whose serialized value matches it,
    // then uses the enum setter.
    setSpacingMode(SerializableEnum.Utils.getElement(SceneGridSpacingMode.class, mode));
  }

  @StarBeanProperty(editor = SceneGridUnitsEditor.class,
                    display = "Units",
                    hint = "Grid Display Units")
  public Units getUnits() {
    return (Units)getClientServerObject(UNITS_TAG);
  }

  public void setUnits(Units units) {
    set(UNITS_TAG, units);
  }

  @StarBeanProperty(display = "Text Color",
                    hint = "Grid text color")
  public Color getTextColor() {
    // Reads the first three stored components as red, green and blue, narrows them to float, and
    // builds an opaque Color.
    double[] clrv = this.getTextColorAsDouble();
    return new Color((float) clrv[0], (float) clrv[1], (float) clrv[2]);
  }

  public void setTextColor(DoubleVector color) {
    set(TEXT_COLOR_TAG, color);
  }

  public void setTextColor(Color tclr) {
    // The white starting values are overwritten by getRGBColorComponents, and any alpha is
    // dropped. For example, pure red becomes the vector [1.0, 0.0, 0.0].
    float value[] = {1.0f, 1.0f, 1.0f};
    tclr.getRGBColorComponents(value);
    double v[] = {value[0], value[1], value[2]};
    this.setTextColor(new DoubleVector(v));
  }

  @StarBeanProperty(display = "Grid Color",
                    hint = "Grid line color")
  public Color getGridColor() {
    double[] clrv = this.getGridColorAsDouble();
    return new Color((float) clrv[0], (float) clrv[1], (float) clrv[2]);
  }

  public void setGridColor(DoubleVector color) {
    set(GRID_COLOR_TAG, color);
  }

  public void setGridColor(Color gclr) {
    // Converts the color in the same way as setTextColor: the starting values are overwritten,
    // only RGB is kept, and alpha is lost.
    float value[] = {1.0f, 1.0f, 1.0f};
    gclr.getRGBColorComponents(value);
    double v[] = {value[0], value[1], value[2]};
    this.setGridColor(new DoubleVector(v));
  }

  public void setLineThickness(double thickness) {
    set(LINE_THICKNESS_TAG, thickness);
  }

  @StarBeanProperty(display = "Line Thickness",
                    hint = "Grid line thickness")
  public double getLineThickness() {
    return this.getDouble(LINE_THICKNESS_TAG);
  }

  @StarBeanProperty(display = "Precision",
                    hint = "Grid coordinate precision")
  public int getPrecision() {
    return getInt(PRECISION_TAG);
  }

  public void setPrecision(int precision) {
    set(PRECISION_TAG, precision);
  }

  public double[] getGridColorAsDouble() {
    return getDoubleVector(GRID_COLOR_TAG).toDoubleArray();
  }

  public double[] getTextColorAsDouble() {
    return getDoubleVector(TEXT_COLOR_TAG).toDoubleArray();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Identity match against the two spacing children, producing "<symbol>.getDisplaySpacing()" or
    // "<symbol>.getModelSpacing()"; any other child uses the superclass wording.
    String j = asJournalSymbol() + ".";
    if(child == getDisplaySpacing()) {
      j = j + "getDisplaySpacing()";
    } else if(child == getModelSpacing()) {
      j = j + "getModelSpacing()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  @Override
  @StarBeanProperty(expert = false, display = "Tags",
                    hint = "Tags", index = 1000,
                    link = "TagGroup")
  public ObjectSelectorInput getTagsInput() {
    // Builds a tag selector from the application's root object, preselecting the objects currently
    // in this annotation's tag group.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    ModelDescriptor descriptor = new SelectorDescriptor.Builder(root,
                    FilterModel.TagFilterModel)
                    .selected(getTagGroup().getObjects())
                    .build();
    return new ObjectSelectorInput(descriptor);
  }

  @Override
  public void setTagsInput(ObjectSelectorInput input) {
    // Replaces the tag group's contents with whatever instances were selected in the input.
    getTagGroup().setObjects(input.getSelectedInstances());
  }

}
