/*
 * Exposes the symbol appearance of a plot data set as annotated bean properties: shape, color,
 * size and stroke width. Size and stroke width are read and written as named values on the
 * inherited client-server state, while the shape is held by a child SymbolShapeOption object found
 * under the ShapeOption key. The deprecated style, spacing and visible members keep older
 * integer-code callers working by translating codes to and from shape option indices or by doing
 * nothing. Journal text for the shape child is built relative to this object's own journal symbol.
 */
package star.common;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.DataSet;
import star.common.graph.IModel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Symbol Style", hint="Symbol color, shape, and size")
public class SymbolStyle extends PlotStyle implements IModel 
{

  /**
   * getKeys returns these values in declaration order.
   */
  public enum SymbolStyleKey
  {
    Style,
    Size,
    Color,
    Visible,
    StrokeWidth,
    Spacing
  }


  private static final String SIZE = "Size";
  private static final String SHAPE_OPTION_KEY = "ShapeOption";
  private static final String SYMBOL_SHAPE_OPTION_INPUT = "SymbolShapeOptionInput";
  private static final String WIDTH = "StrokeWidth";
  /**
   * These bounds feed the StarBeanBounded annotations on getSize and getStrokeWidth;
   * MAX_STROKE_WIDTH is Integer.MAX_VALUE widened to double.
   */
  private static final int MIN_SYMBOL_SIZE = 1;
  private static final int MAX_SYMBOL_SIZE = 20000;
  private static final double MIN_STROKE_WIDTH = 1.0;
  private static final double MAX_STROKE_WIDTH = Integer.MAX_VALUE;


  public SymbolStyle(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Object[] getKeys()
  {
    return SymbolStyleKey.values();
  }


/**
  * Gets the symbolShapeOptionInput property (SymbolShapeOption.Type) based on the symbolShapeOption child.

  */
  @StarBeanProperty(display="Shape", hint="Specify the symbol shape.", link="ShapeOption", index=0)
  public SymbolShapeOption.Type getSymbolShapeOptionInput()
  {
    return getSymbolShapeOption().getSelectedElement();
  }

/**
  * Sets the symbolShapeOptionInput property (SymbolShapeOption.Type) to a new value of Type selected.

  */
  public void setSymbolShapeOptionInput(SymbolShapeOption.Type newValue)
  {
    // The shape child is updated before the change is fired, so listeners that read
    // getSymbolShapeOptionInput already see the new type.
    getSymbolShapeOption().setSelected(newValue);
    firePropertyChange(SYMBOL_SHAPE_OPTION_INPUT);
  }

/**
  * Gets the symbolShapeOption property (SymbolShapeOption).

  */
  public SymbolShapeOption getSymbolShapeOption()
  {
    // The child is looked up by key on every call instead of being cached, and the cast throws
    // ClassCastException if the child under ShapeOption is not a SymbolShapeOption.
    return (SymbolShapeOption) getClientServerObject(SHAPE_OPTION_KEY);
  }


/**
  * Gets the color property (Color).

  */
  @Override
  @StarBeanProperty(display="Color", hint="Set the line color.")
  public Color getColor()
  {
    return super.getColor();
  }


/**
  * Gets the size property (int).

  */
  @StarBeanProperty(display="Size", hint="Set symbol size.")
  @StarBeanBounded(min=MIN_SYMBOL_SIZE, max=MAX_SYMBOL_SIZE)
  public int getSize()
  {
    return getInt(SIZE);
  }

/**
  * Sets the size property (int) to a new value.

  */
  public void setSize(int v)
  {
    set(SIZE, v);
  }


/**
  * Gets the strokeWidth property (double).

  */
  @StarBeanProperty(display="Width", hint="Set symbol stroke width.")
  @StarBeanBounded(min=MIN_STROKE_WIDTH, max=MAX_STROKE_WIDTH)
  public double getStrokeWidth()
  {
    return getDouble(WIDTH);
  }

/**
  * Sets the strokeWidth property (double) to a new value.

  */
  public void setStrokeWidth(double width)
  {
    set(WIDTH, width);
  }

  @Deprecated
  @StarBeanBounded(min=1.0)
  public int getSpacing()
  {
    // This always returns 1 here; SymbolStyleWithSpacing overrides it to return a stored value.
    return 1;
  }


/**
  * Ignored; this style has no spacing.
 */
  @Deprecated
  public void setSpacing(int space)
  {
  }


  @Override  
  public String journalChild(ClientServerObject child)
  {
    // The prefix is kept only for the shape child; for any other child the whole result is
    // replaced by the parent class's journal text.
    String j = asJournalSymbol() + ".";
    if (child == getSymbolShapeOption())
      j += "getSymbolShapeOption()";
    else
      j = super.journalChild(child);
    return j;
  }

/**
  * Gets the dataSet property (DataSet).

  */
  public DataSet getDataSet()
  {
    // The parent is cast, so this throws ClassCastException when the style's parent is not a
    // DataSet.
    return (DataSet)getParent();
  }


  @Deprecated
  public void setVisible(boolean v)
  {
  }

  /**
   * Maps the selected shape option index to the legacy style code.
   */
  @Deprecated
  public int getStyle()
  {
    // Shape indices 3 and 4 both give code 8, and index 9 or any unlisted index gives 9; for
    // example, index 6 gives code 2.
    switch (getSymbolShapeOption().getSelected())
    {
      case 0:
        return 0;
      case 1:
        return 7;
      case 2:
        return 6;
      case 3:
      case 4:
        return 8;
      case 5:
        return 5;
      case 6:
        return 2;
      case 7:
        return 10;
      case 8:
        return 1;
      case 10:
        return 3;
      case 11:
        return 4;
      default:
        return 9;
    }
  }

  /**
   * Maps a legacy style code to the shape option index.
   */
  @Deprecated
  public void setStyle(int v)
  {
    // For listed codes this reverses getStyle, but code 8 always selects index 3, so a shape at
    // index 4 becomes index 3 after getStyle followed by setStyle. Code 9 and every unlisted code
    // select index 9.
    switch (v)
    {
      case 0:
        getSymbolShapeOption().setSelected(0);
        break;
      case 1:
        getSymbolShapeOption().setSelected(8);
        break;
      case 2:
        getSymbolShapeOption().setSelected(6);
        break;
      case 3:
        getSymbolShapeOption().setSelected(10);
        break;
      case 4:
        getSymbolShapeOption().setSelected(11);
        break;
      case 5:
        getSymbolShapeOption().setSelected(5);
        break;
      case 6:
        getSymbolShapeOption().setSelected(2);
        break;
      case 7:
        getSymbolShapeOption().setSelected(1);
        break;
      case 8:
        getSymbolShapeOption().setSelected(3);
        break;
      case 10:
        getSymbolShapeOption().setSelected(7);
        break;
      default:
        getSymbolShapeOption().setSelected(9);
        break;
    }
  }
}
