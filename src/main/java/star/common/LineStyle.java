package star.common;

import java.awt.Color;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.DataSet;
import star.common.graph.IModel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A line style for a connection between data points.
 */

@StarBean(display = "Line Style",
          hint    = "Line color, style and width")
public class LineStyle
        extends PlotStyle
        implements IModel
{
    /**
     * Name of the child object that holds the selected line pattern.
     */
    private static final String LINE_PATTERN_OPTION = "LinePatternOption";
    /**
     * Enumeration for LineStyle keys.
     */
    public enum LineStyleKey
    {
        /**
         * getKeys returns these in declaration order. The LineWidth name must stay equal to
         * LINE_WIDTH, because the getter reads by this name and the setter writes by that one.
         */
        Style,
        LineWidth,
        Color,
        Cap,
        Join,
        Size,
        Visible;
    }

    public LineStyle(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Object[] getKeys()
    {
        return LineStyleKey.values();
    }

    /**
     * @return Style of line.
     */
    @StarBeanProperty(display = "Style",
                      hint    = "Specify the line style.",
                      instanceValues = @StarBeanProperty.InstanceValue(
                          key    = "listCellRenderer",
                          value  = LinePatternOptionRenderer.class))
    public LinePatternOption.Type getLinePatternOptionInput()
    {
        // Returns the Type selected in the LinePatternOption child. The listCellRenderer instance
        // value makes the property editor draw each choice as a stroked line.
        return getLinePatternOption().getSelectedElement();
    }

    /**
     * The line pattern input.
     *
     * @param newValue
     *            the desired line pattern.
     */
    public void setLinePatternOptionInput(LinePatternOption.Type newValue)
    {
        getLinePatternOption().setSelected(newValue);
    }

    public LinePatternOption getLinePatternOption()
    {
        return (LinePatternOption) getClientServerObject(LINE_PATTERN_OPTION);
    }

    /**
     * @return Color of line (as a java.awt.Color object).
     */
    @Override
    @StarBeanProperty(display = "Color",
                      hint    = "Set the line color.",
                      index = 2)
    public Color getColor()
    {
        return super.getColor();
    }

    /**
     * @return color opacity.
     */
    @Override
    @StarBeanProperty(display = "Opacity",
                      hint    = "Set the line opacity.",
                      index = 3,
                      booleanValues = @StarBeanProperty.BooleanValue(
                              key = "Use_Slider",
                              value = true))
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getOpacity()
    {
        return super.getOpacity();
    }

    @Override
    public void setOpacity(double opacity)
    {
        super.setOpacity(opacity);
    }

    /**
     * @internal
     */
    @Internal
    public static final double MIN_LINE_WIDTH = 1;
    /**
     * @internal
     */
    @Internal
    public static final double MAX_LINE_WIDTH = 100;

    /**
     * Property name written by setLineWidth. It must equal LineStyleKey.LineWidth.name(), which
     * getLineWidth reads.
     */
    public static final String LINE_WIDTH = "LineWidth";

    /**
     * @return Width of line.
     */
    @StarBeanProperty(display = "Width",
                      hint = "Set the line width.",
                      index = 1)
    @StarBeanBounded(min = MIN_LINE_WIDTH, max = MAX_LINE_WIDTH)
    public double getLineWidth()
    {
        return getDouble(LineStyleKey.LineWidth.name());
    }

    /**
     * Sets width of the line.
     *
     * @param v The new width of the line.
     */
    public void setLineWidth(double v)
    {
        set(LINE_WIDTH, v);
    }

    /**
     * @deprecated Use {@link LineStyle#getLineWidth()}.
     * @return The width of the line.
     */
    @Deprecated
    public int getWidth()
    {
        // Truncates toward zero and then clamps to at least 1, so 2.7 gives 2 and 0.5 gives 1.
        return Math.max(1, (int)getLineWidth());
    }

    /**
     * @deprecated Use {@link LineStyle#setLineWidth(double)}.
     * @param v The new width of the line.
     */
    @Deprecated
    public void setWidth(int v)
    {
        // Values below 1 become 1, so 0 or -3 both store a width of 1.0.
        setLineWidth(Math.max(1, v));
    }

    public DataSet getDataSet()
    {
        // The parent must be a DataSet, or the cast throws ClassCastException.
        return (DataSet)getParent();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Only the exact LinePatternOption child gets its own accessor; any other child is left to
        // the superclass.
        if (child == getLinePatternOption())
        {
            j += "getLinePatternOption()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * @deprecated Use {@link LineStyle#getLinePatternOptionInput()}.
     *
     * @return Style of line.
     */
    @Deprecated
    public int getStyle()
    {
        // Each legacy int maps to itself. Any selection outside 0 to 5 reports 0, which is NONE.
        switch (getLinePatternOption().getSelected())
        {
            case LinePatternOption.NONE:
                return 0;

            case LinePatternOption.SOLID:
                return 1;

            case LinePatternOption.DASH:
                return 2;

            case LinePatternOption.DOT:
                return 3;

            case LinePatternOption.DASH_DOT:
                return 4;

            case LinePatternOption.DASH_DOT_DOT:
                return 5;

            default:
                return 0;
        }
    }

    /**
     * @deprecated Use {@link LineStyle#setLinePatternOptionInput(LinePatternOption.Type)}.
     */
    @Deprecated
    public void setStyle(int v)
    {
        // The cases cover 0 to 5 out of numeric order. Any other value selects SOLID, whereas
        // getStyle reports unknown selections as 0.
        switch (v)
        {
            case 0:
                getLinePatternOption().setSelected(LinePatternOption.NONE);
                break;

            case 2:
                getLinePatternOption().setSelected(LinePatternOption.DASH);
                break;

            case 1:
                getLinePatternOption().setSelected(LinePatternOption.SOLID);
                break;

            case 3:
                getLinePatternOption().setSelected(LinePatternOption.DOT);
                break;

            case 4:
                getLinePatternOption().setSelected(LinePatternOption.DASH_DOT);
                break;

            case 5:
                getLinePatternOption().setSelected(LinePatternOption.DASH_DOT_DOT);
                break;

            default:
                getLinePatternOption().setSelected(LinePatternOption.SOLID);
        }
    }

    /**
     * @deprecated No effect on line drawing.
     * @param v whether or not the line is visible.
     */
    @Deprecated
    public void setVisible(boolean v)
    {
        // do nothing.
    }

    /**
     * @deprecated Not needed, no effect on line drawing.
     * @return join style of line.
     */
    @Deprecated
    public int getJoin()
    {
        // Always 0, whatever Join value may be stored.
        return 0;
    }

    /**
     * @deprecated Not needed, no effect on line drawing.
     * @param b join style of line.
     */
    @Deprecated
    public void setJoin(int b)
    {
        // No operation.
    }

    /**
     * @deprecated Not needed, no effect on line drawing.
     * @return cap style of line.
     */
    @Deprecated
    public int getCap()
    {
        // Always 0, whatever Cap value may be stored.
        return 0;
    }

    /**
     * @deprecated Not needed, no effect on line drawing.
     * @param i cap style of line.
     */
    @Deprecated
    public void setCap(int i)
    {
        // No operation.
    }

}
