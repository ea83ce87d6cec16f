package star.common;

import com.klg.jclass.chart.JCLineStyle;

import java.awt.Color;

import star.base.neo.IntVector;
import star.locale.annotation.StarBean;

/**
 * Deprecated-style adapter over AxisLabels. Every property reads or writes the labels' grid
 * fields, so several AxisGrid instances over the same labels share one state.
 */
@StarBean(display = "Grid", hint = "Grid properties")
public class AxisGrid {

    /** The labels holding the grid properties.*/
    private AxisLabels _labels;

    /**
     * Create a new grid for the specified axis.
     * @param labels the label object containing the grid.
     */
    public AxisGrid(AxisLabels labels) {
        _labels = labels;
    }

    /**
     * Gets the visibility of the grid.
     *
     * @return The visibility of the grid
     */
    public boolean getVisible() {
        return _labels.getGridVisible();
    }

    /**
     * Sets the visibility of the grid.
     *
     * @param visible grid visibility
     */
    public void setVisible(boolean visible) {
        _labels.setGridVisible(visible);
    }

    /**
     * Get the color of the grid.
     *
     * @return the grid color
     */
    public Color getColor() {
        return _labels.getGridColor();
    }

    /**
     * Gets the grid color components as integers.
     *
     * @return The grid's color components as an array of integers.
     */
    public int[] getColorAsInt() {
        return _labels.getGridColorAsInt();
    }

    /**
     * Set the grid color from an integer array of RGB elements.
     *
     * @param vals the grid color elements
     */
    public void setColor(IntVector vals) {
        _labels.setGridColor(vals);
    }

    /**
     * Set the grid color from a java Color object.
     *
     * @param color the grid color
     */
    public void setColor(Color color) {
        _labels.setGridColor(color);
    }

    /**
     * Get the width of the grid line.
     *
     * @return the width of the grid line
     */
    public int getWidth() {
        return _labels.getGridWidth();
    }

    /**
     * Set the width of the grid line.
     *
     * @param width the width of the grid line
     */
    public void setWidth(int width) {
        _labels.setGridWidth(width);
    }

    /** Gets the line pattern option.
     * @return The line pattern option.
     */
    public EnumeratedOptionInput getLinePatternOptionInput() {
        // Reads the selected input of the labels' grid line pattern option.
        // setLinePatternOptionInput writes back to that same option.
        return _labels.getGridLinePatternOption().getSelectedInput();
    }

    /** Set the line pattern option.
     * @param newValue The new value of the Line Pattern option.
     */
    public void setLinePatternOptionInput(EnumeratedOptionInput newValue) {
        _labels.getGridLinePatternOption().setSelectedInput(newValue);
    }

    /** Gets the pattern for the grid line.
     * @return The line pattern.
     */
    public LinePatternOption getLinePatternOption() {
        return _labels.getGridLinePatternOption();
    }

    /**
     * Get the grid line style.
     *
     * @return the grid line style
     */
    public JCLineStyle getLineStyle() {
        // Built from the width, color and pattern as they are at call time. Later changes to the
        // labels do not reach a style already returned.
        return new JCLineStyle(getWidth(), getColor(), getPattern());
    }

    /** Gets the spacing is default flag.
     * @return The spacing is default flag.
     * @deprecated
     */
    @Deprecated
    public boolean getSpacingIsDefault() {
        return this._labels.getNumSpacingIsDefault();
    }

    /** Set the spacing is default flag.
     * @param isDefault The spacing is default flag.
     * @deprecated
     */
    @Deprecated
    public void setSpacingIsDefault(boolean isDefault) {
        this._labels.setNumSpacingIsDefault(isDefault);
    }

    /** Gets the spacing value.
     * @return The spacing value.
     * @deprecated
     */
    @Deprecated
    public double getSpacing() {
        return this._labels.getNumSpacing();
    }

    /** Set the spacing value.
     * @param spacing The new spacing value.
     * @deprecated
     */
    @Deprecated
    public void setSpacing(double spacing) {
        this._labels.setNumSpacing(spacing);
    }

    /**
     * Get the pattern for the grid line style.
     *
     * @return the pattern for the grid line style
     * @deprecated
     */
    @Deprecated
    public int getPattern() {
        // Selections 0 to 5 map to themselves. Any other selection reads as 0.
        switch(getLinePatternOption().getSelected()) {
        case LinePatternOption.NONE: return LinePatternOption.NONE;
        case LinePatternOption.SOLID: return LinePatternOption.SOLID;
        case LinePatternOption.DASH: return LinePatternOption.DASH;
        case LinePatternOption.DOT: return LinePatternOption.DOT;
        case LinePatternOption.DASH_DOT: return LinePatternOption.DASH_DOT;
        case LinePatternOption.DASH_DOT_DOT: return LinePatternOption.DASH_DOT_DOT;
        default:  return LinePatternOption.NONE;
        }
    }

    /**
     * Set the pattern for the grid line style.
     *
     * @param v the pattern for the grid line style
     * @deprecated
     */
    @Deprecated
    public void setPattern(int v) {
        // Values 0 to 5 select the same index, but any other value selects 1, not 0. So
        // setPattern(9) followed by getPattern() returns 1, while an unknown stored selection
        // reads back as 0.
        switch(v) {
        case LinePatternOption.NONE: getLinePatternOption().setSelected(LinePatternOption.NONE);
        break;
        case LinePatternOption.SOLID: getLinePatternOption().setSelected(LinePatternOption.SOLID);
        break;
        case LinePatternOption.DASH: getLinePatternOption().setSelected(LinePatternOption.DASH);
        break;
        case LinePatternOption.DOT: getLinePatternOption().setSelected(LinePatternOption.DOT);
        break;
        case LinePatternOption.DASH_DOT: getLinePatternOption().setSelected(LinePatternOption.DASH_DOT);
        break;
        case LinePatternOption.DASH_DOT_DOT: getLinePatternOption().setSelected(LinePatternOption.DASH_DOT_DOT);
        break;
        default: getLinePatternOption().setSelected(LinePatternOption.SOLID);
        break;
        }
    }
}
