package star.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.ui.FilledSymbolShapeOptionEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.BubblePlotConstantColor;

/**
 * <code>BubbleStyle</code> holds the settings that specify the bubble style,
 * such as symbol shape, border, opacity and fill mode.
 *
 */
@StarBean(display = "Bubble Style",
  hint = "Bubble plot style")
public abstract class BubbleStyle extends ConstantColorProxyStyle
{
  private static final String BORDER_COLOR_TAG = "BorderColor";
  private static final String BORDER_WIDTH_TAG = "BorderWidth";
  private static final String SYMBOL_SHAPE_TAG = "SymbolShape";
  
  protected final static String COLOR_CHANNEL_TAG = "ColorChannel";
  protected final static String SIZE_CHANNEL_TAG = "SizeChannel";
  @Internal
  public final static String FILL_MODE_TAG = "FillMode";
  
  /**
   * The width is a fraction of the symbol size, so 1.0 is the upper limit.
   */
  private static final double MIN_BORDER_WIDTH = 0;
  private static final double MAX_BORDER_WIDTH = 1.0;

  /**
   * Model constructor.
   * @param key Model descriptor.
   */
  public BubbleStyle(ClientServerObjectKey key)
  {
    super(key);
  }
    
  /**
   * @return the color channel.
   */
  public abstract <T extends DataSetColorChannelBase> T getColorChannel();
  
  /**
   * @return the size channel.
   */
  public abstract DataSetSizeChannelBase getSizeChannel();
  
  @StarBeanProperty(display = "Shape",
                    hint = "Specify the symbol shape.",
                    editor=FilledSymbolShapeOptionEditor.class)
  public SymbolShapeOption.Type getSymbolShape()
  {
    return getEnum(SYMBOL_SHAPE_TAG, SymbolShapeOption.Type.class);
  }

  public void setSymbolShape(final SymbolShapeOption.Type newOption)
  {
    set(SYMBOL_SHAPE_TAG, newOption);
  }
  
  /**
   * @return the border width.
   */
  @StarBeanProperty(display = "Border Width",
                   hint = "Set the bubble border width, as a fraction of the overall symbol size.")
  @StarBeanBounded(min=MIN_BORDER_WIDTH, max=MAX_BORDER_WIDTH)
  public double getBorderWidth()
  {
    return getDouble(BORDER_WIDTH_TAG);
  }
  
  /**
   * Sets the border width.
   *
   * @param width the border width
   */
  public void setBorderWidth(double width)
  {
    set(BORDER_WIDTH_TAG, width);
  }
  
  /**
   * The opacity of the bubble plot. A value of 1.0 makes 
   * the bubble plot opaque and a value of 0.0 makes the 
   * bubble plot invisible.
   * <p>
   * This method is overridden here so that the opacity can be
   * a key for a UI slider
   * @return Opacity of the bubble plot
   */
  @Override
  @StarBeanProperty(display = "Opacity",
                   hint = "Set the  opacity.",
                   booleanValues = {@StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)})
  @StarBeanBounded(min=0.0, max=1.0)
  public double getOpacity()
  {
    return super.getOpacity();
  }
  
  /**
   * Sets the opacity
   * @param opacity
   */
  @Override
  public void setOpacity(double opacity)
  {
    super.setOpacity(opacity);
  }
  
  @StarBeanProperty(display = "Border Color",
                   hint = "Set the border pen color.")
  public Color getBorderColor()
  {
    double[] v = getBorderColorAsDouble();
    // Color's float constructor throws IllegalArgumentException if a component is outside 0..1.
    return new Color((float)v[0], (float)v[1], (float)v[2]);
  }

  private double[] getBorderColorAsDouble()
  {
    DoubleVector v = getDoubleVector(BORDER_COLOR_TAG);
    // The stored vector holds RGBA, and only the first three components are kept here.
    v.setSize(3);
    return v.toDoubleArray();
  }

  public void setBorderColor(Color c)
  {
    // getRGBColorComponents drops the alpha of c, so alpha is always stored as 1.0.
    this.setBorderColor(new DoubleVector(c.getRGBColorComponents(null)));
  }

  public void setBorderColor(DoubleVector v)
  {
    // Missing components default to 0 and extra components are ignored. e.g. (0.5) is stored as
    // (0.5, 0, 0, 1). Alpha is always 1.0.
    double[] rgba = { 0.0, 0.0, 0.0, 1.0 };
    if (v.size() > 0) {
      rgba[0] = v.get(0);
    }
    if (v.size() > 1) {
      rgba[1] = v.get(1);
    }
    if (v.size() > 2) {
      rgba[2] = v.get(2);
    }
    set(BORDER_COLOR_TAG, new DoubleVector(rgba));
  }  
  
  /**
   * @return the color fill mode
   */
  @StarBeanProperty(display = "Color Fill Mode",
		            hint = "Color Fill mode of the bubbles.")
  public FillMode getFillMode()
  {
    return getEnum(FILL_MODE_TAG, FillMode.class);
  }
  
  /**
   * Sets the fill mode
   *
   * @param mode the fill mode
   */
  public void setFillMode(FillMode mode)
  {
    set(FILL_MODE_TAG, mode);
  }
  
  /**
   * Notified if the color channel object has changed.
   *
   * @param args For documentation only.
   */
  @Internal
  public void notifyChildrenChanged(NeoProperty args)
  {
    // A change to a child is reported as a fill mode change, which getChildren depends on.
    NeoProperty propChange = new NeoProperty();
    propChange.put("property", FILL_MODE_TAG);
    firePropertyChange(propChange);
    getChangedObservable().notifyObservers();
  }
  
  /**
   * @return the constant color object.
   */
  public BubblePlotConstantColor getConstantColorObject()
  {
     // Each call returns a new wrapper around the constant color proxy.
     return new BubblePlotConstantColor(getConstantColorProxy());
  }
  
  @Override
  public boolean isEmpty()
  {
    return false;
  }
  
  @Override
  public Collection<Object> getChildren()
  {
    // Order is inherited children, then the size channel, then the color object for the fill mode.
    // NO_FILL adds no color object.
    ArrayList<Object> objects = new ArrayList<Object>(super.getChildren());
    
    objects.add(getSizeChannel());
    
    // add color object based on fill mode.
    
    if (getFillMode() == FillMode.CONSTANT) {
      objects.add(getConstantColorObject());      
    }
    else if(getFillMode() == FillMode.VARIABLE) {
      objects.add(getColorChannel());
    }
    return objects;
  }
  
  /**
   * Returns the journal form of the specified child
   * @param child
   * @return the journal form of the child
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    if (child == getSizeChannel())
      j += "getSizeChannel()";
    else if (child == getColorChannel())
      j += "getColorChannel()";
    else
      j = super.journalChild(child);
    return j;
  }
  
  /**
   * Enum for the bubble fill modes.
   */
  public static enum FillMode implements Localizable, SerializableEnum
  {
    /**
     * These integers are what getValue reports, and each mode must keep a distinct one.
     */
    @StarField("None")
    NO_FILL(0),
    @StarField("Constant")
    CONSTANT(1),
    @StarField("Variable")
    VARIABLE(2);

    private final int value;
    private final String presentationName;
    FillMode(int value)
    {
      this.value = value;
      // The presentation name is resolved once, when the enum is initialized.
      this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue()
    {
      return value;
    }

    @Override
    public String getPresentationName()
    {
      return presentationName;
    }

    @Override
    public String toString()
    {
      return getPresentationName();
    }
  }
}
