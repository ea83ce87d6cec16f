package star.common;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.common.graph.IModel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Model style describing fill color, background color, and fill pattern.
 * This object has deprecated methods continue to permit documented
 * usages. It should not be used for newly created objects.
 */
@StarBean(display = "Fill Style", hint ="Fill color, background color, and pattern")
public class FillStyle extends PlotStyle implements IModel {

  /**
   * Child and property keys. The value under SECONDARY_COLOR is a four-component vector: R, G, B
   * and alpha.
   */
  private static String PATTERN_OPTION = "FillPatternOption";
  private static String PATTERN_OPTION_INPUT = "FillPatternOptionInput";
  private static String SECONDARY_COLOR = "BackgroundColor";

  /**
   * Keys used to store model properties.
   */
  public enum FillStyleKey {
    /**
     * getKeys exposes these names as the model's property keys.
     */
    Color, BackgroundColor, Pattern, Visible
  }

  @Override
  public Object[] getKeys() {
    return FillStyleKey.values();
  }

  /**
   * Object key
   * @param key ClientServerObjectKey
   */
  public FillStyle(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the fill color
   * @return the fill color
   */
  @Override
  @StarBeanProperty(display="Color", hint="Set fill color")
  public Color getColor() {
    // Overridden only to attach the bean annotations; the behavior is the superclass's.
    return super.getColor();
  }

  /**
   * Get the opacity.
   * @return the opacity between 0 and 1
   */
  @Override
  @StarBeanProperty(display="Opacity", hint="Set the opacity.",
      booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider", value=true))
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getOpacity() {
    // Bounded to 0..1 for the slider editor.
    return super.getOpacity();
  }

  /**
   * Set the fill opacity.
   * @param opacity fill opacity between 0 and 1
   */
  @Override
  public void setOpacity(double opacity) {
    super.setOpacity(opacity);
  }

  ////////////////////////////
  //
  // Deprecated methods
  //
  ////////////////////////////

  @SuppressWarnings("javadoc")
  @Deprecated
  public Color getBackgroundColor() {
    // Alpha is dropped. The float Color constructor throws IllegalArgumentException if a channel
    // lies outside 0..1.
    double [] v = getBackgroundColorAsDouble();
    return new Color((float)v[0],(float)v[1],(float)v[2]);
  }

  @SuppressWarnings("javadoc")
  @Deprecated
  public double[] getBackgroundColorAsDouble() {
    // The stored vector must hold at least three components; only R, G and B are copied.
    double [] v = getDoubleVector(SECONDARY_COLOR).toDoubleArray();
    double[] colorChannelsOnly = new double[3];
    colorChannelsOnly[0] = v[0];
    colorChannelsOnly[1] = v[1];
    colorChannelsOnly[2] = v[2];
    return colorChannelsOnly;
  }

  @SuppressWarnings("javadoc")
  @Deprecated
  public void setBackgroundColor(Color c) {
    setBackgroundColor(new DoubleVector(c.getRGBColorComponents(null)));
  }

  /**
   * Set the background color.
   * @param v the background color
   */
  @SuppressWarnings("javadoc")
  @Deprecated
  public void setBackgroundColor(DoubleVector v) {

    // Only the R,G,B components may be given, but the stored
    // color has four components, so start from a default set

    double [] arg = {0,0,0,1};
    // Missing components keep the defaults and extra elements are ignored. For example, {0.2, 0.4}
    // is stored as {0.2, 0.4, 0, 1}, so alpha is always 1.
    if(v.size()>0)
      arg[0] = v.get(0).doubleValue();
    if(v.size()>1)
      arg[1] = v.get(1).doubleValue();
    if(v.size()>2)
      arg[2] = v.get(2).doubleValue();

    // The value is stored without the usual notification, then a single change event is fired
    // under SECONDARY_COLOR.
    setSilently(SECONDARY_COLOR, new DoubleVector(arg));
    firePropertyChange(SECONDARY_COLOR);

    // The journal records the vector as passed in, not the padded one, so a replay goes through
    // this same padding.
    NeoJournableArgument[] argsArray = { new DoubleVectorArg(v) };
    methodToJournal("setBackgroundColor", argsArray);

  }

  @SuppressWarnings("javadoc")
  @Deprecated
  public EnumeratedOptionInput getFillPatternOptionInput() {
    return getFillPatternOption().getSelectedInput();
  }

  @SuppressWarnings("javadoc")
  @Deprecated
  public void setFillPatternOptionInput(EnumeratedOptionInput newValue) {
    // The event is fired under PATTERN_OPTION_INPUT, not under the option's own key.
    getFillPatternOption().setSelectedInput(newValue);
    firePropertyChange(PATTERN_OPTION_INPUT);
  }

  /**
   * Retrieves a nested fill pattern option
   * @return the fill pattern object
   */
 @SuppressWarnings("javadoc")
 @Deprecated
  public FillPatternOption getFillPatternOption()
  {
    return (FillPatternOption) getClientServerObject(PATTERN_OPTION);
  }


  /**
   * Retrieves the Java style code to reference a child of this object.
   * @param child child clientServerObject
   * @return the string
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // The nested option is matched by identity; every other child is journaled by the superclass.
    if(child == getFillPatternOption())
      j += "getFillPatternOption()";
    else
      j = super.journalChild(child);
    return j;
  }


  /**
   * This method is a no-op.
   *
   * @param v ignored
   */
  @SuppressWarnings("javadoc")
  @Deprecated
  public void setVisible(boolean v) {
  }


  @SuppressWarnings("javadoc")
  @Deprecated
  public void setPattern(int pattern) {
    // Only NONE, SOLID and the three dotted patterns can be set here. Stripes, hatches and
    // out-of-range numbers all become SOLID.
    switch(pattern) {
      case FillPatternOption.NONE:
        getFillPatternOption().setSelected(FillPatternOption.NONE);
        break;
      case FillPatternOption.SOLID:
        getFillPatternOption().setSelected(FillPatternOption.SOLID);
        break;
      case FillPatternOption.DOT_25_PERCENT:
        getFillPatternOption().setSelected(FillPatternOption.DOT_25_PERCENT);
        break;
      case FillPatternOption.DOT_50_PERCENT:
        getFillPatternOption().setSelected(FillPatternOption.DOT_50_PERCENT);
        break;
      case FillPatternOption.DOT_75_PERCENT:
        getFillPatternOption().setSelected(FillPatternOption.DOT_75_PERCENT);
        break;
      default:
        //Solid is the default
        getFillPatternOption().setSelected(FillPatternOption.SOLID);
        break;
    }
  }

  @SuppressWarnings("javadoc")
  @Deprecated
  public int getPattern() {
    // Stripe and hatch selections are reported as SOLID, so only values 0 to 4 are ever returned.
    switch(getFillPatternOption().getSelected()) {
      case FillPatternOption.NONE:
        return FillPatternOption.NONE;
      case FillPatternOption.SOLID:
        return FillPatternOption.SOLID;
      case FillPatternOption.DOT_25_PERCENT:
        return FillPatternOption.DOT_25_PERCENT;
      case FillPatternOption.DOT_50_PERCENT:
        return FillPatternOption.DOT_50_PERCENT;
      case FillPatternOption.DOT_75_PERCENT:
        return FillPatternOption.DOT_75_PERCENT;
      default:
        //striped and hatched patterns
        break;
    }
    //Solid is the default
    return FillPatternOption.SOLID;
  }

}
