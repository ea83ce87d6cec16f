package star.common.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.math.RoundingMode;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.ReadableDecimalFormat;

/**
 * A GUI slider for more precise double values.
 *
 * Although this class provides getDoubleValue() and setDoubleValue()
 * methods, it also inherits getValue() and setValue() methods that
 * deal with integers.  Additionally, the setMinimum() and setMaximum()
 * methods are overridden to throw UnsupportedOperationExceptions.
 *
 * Applications should use setDoubleValue(), getDoubleValue(), and getRange() exclusively.
 *
 */
public class StarSlider extends JSlider {

    /**
     * Default value to use for the maximum number of digits to display for the labels.
     */
    private static final int MAX_LABEL_LENGTH = 7;

    /**
     * Default value to use for the maximum number of decimal places to display for the labels
     */
    public static final int MAX_LABEL_DECIMAL_PLACES = 3;

    /**
     * Most of the methods in this class which take/return integers treat them as part of a [0, 2^31 - 1] slider range.
     * Double values are then mapped to the slider [0, 2^31 - 1] range based on whether the value is between [min, max]
     * or not.
     */
    private static final double SLIDER_RANGE = Integer.MAX_VALUE;

    /**
     * The thumb image is loaded once, when the class loads, and its width and height set the thumb
     * size.
     */
    public static final Image THUMB_IMAGE = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/thumb.png")).getImage();

    /**
     * This works out as floor(log10(2147483647)) = floor(9.33) = 9.
     */
    public static final int MAX_DECIMAL_PLACES = (int) Math.floor(Math.log10(SLIDER_RANGE));

    /**
     * The double range. The integer model always stays at 0..Integer.MAX_VALUE, and only these
     * bounds change.
     */
    private double min;

    private double max;

    private ReadableDecimalFormat formatter;


    /**
     * Creates an instance of this class given the following parameters:
     *
     * @param orientation The orientation of this slider, as defined in {@link JSlider}.
     * @param min The minimum value on the slider scale.
     * @param max The maximum value on the slider scale.
     * @param value The initial value to display on the slider.
     * @param maxDecimalPlaces Not used.
     * @param paintLabels Whether the text labels are displayed.
     */
    @Deprecated
    public StarSlider(final int orientation,
                      final double min,
                      final double max,
                      final double value,
                      final Integer maxDecimalPlaces,
                      final boolean paintLabels) {

        this(orientation, min, max, value, paintLabels);
    }

    /**
     * Creates an instance of this class given the following parameters:
     *
     * @param orientation The orientation of this slider, as defined in {@link JSlider}.
     * @param min The minimum value on the slider scale.
     * @param max The maximum value on the slider scale.
     * @param value The initial value to display on the slider.
     * @param paintLabels Whether the text labels are displayed.
     */
    public StarSlider(final int orientation,
                      final double min,
                      final double max,
                      final double value,
                      final boolean paintLabels) {

        // The integer bounds are fixed here, and setMinimum and setMaximum throw. The formatter is
        // built before setRange and setPaintLabels, because the labels use it.
        super(orientation, 0, Integer.MAX_VALUE, 0);
        formatter = new ReadableDecimalFormat(MAX_LABEL_DECIMAL_PLACES, MAX_LABEL_LENGTH);

        setBorder(NeoGui.createSpacedBorder(2));
        setRange(min, max);
        // This must run after setRange, because the conversion depends on min and max.
        setDoubleValue(value);
        setPaintLabels(paintLabels);
    }

    @Override
    public void updateUI() {

        // A BasicSliderUI is installed on every UI update, so the thumb image is drawn under any
        // look-and-feel. Only static fields are used, so it also works when JSlider's constructor
        // calls it before the fields are set.
        setUI(new BasicSliderUI(this) {

                @Override
                public void paintThumb(Graphics g) {
                    // Drawing is done on a copy of the Graphics, so the translate does not leak
                    // into the rest of the painting. The copy is disposed after use.
                    Graphics2D g2d = (Graphics2D)g.create();
                    // Draw the thumb image at the thumb's position
                    g2d.translate(thumbRect.x, thumbRect.y);
                    g2d.drawImage(THUMB_IMAGE, 0, 0, null);
                    g2d.dispose();

                }

                @Override
                protected Dimension getThumbSize() {
                    return new Dimension(THUMB_IMAGE.getWidth(null), THUMB_IMAGE.getHeight(null));
                }
            });
    }

    /**
     * Get the number of digits that will be displayed after the decimal place for the label.
     *
     * This method is deprecated.  This property no longer does anything.
     * This method returns a constant value and should not be relied upon to return
     * any particular value.
     *
     * @return {@link #MAX_DECIMAL_PLACES}
     */
    @Deprecated
    public int getDecimalPlaces() {
        return MAX_DECIMAL_PLACES;
    }

    /**
     * Specify whether labels are shown for the various min/max/range values of the slider.
     *
     * @param paint Whether the labels should be displayed.
     */
    @Override
    public void setPaintLabels(final boolean paint) {

        // The labels are rebuilt only when painting is switched on. While it is on, setRange keeps
        // them current.
        if (paint) {
            updateLabelTable();
        }
        super.setPaintLabels(paint);
    }

    private void updateLabelTable() {

        setLabelTable(createStandardLabels());
    }


    private Hashtable<Integer, JComponent> createStandardLabels() {

        return createStandardLabels(0, 0);
    }

    /**
     * The increment and start arguments are ignored. The table always holds exactly two labels,
     * min at getMinimum() and max at getMaximum(). Min is rounded up and max is rounded down, so
     * neither label shows a value outside the range.
     */
    @Override
    public Hashtable<Integer, JComponent> createStandardLabels(final int increment,
                                                               final int start) {

        Hashtable<Integer, JComponent> labelTable = new Hashtable<Integer, JComponent>(2);
        labelTable.clear();

        JLabel minLabel = new JLabel(formatter.readableFormat(min, RoundingMode.CEILING));
        labelTable.put(new Integer(getMinimum()), minLabel);

        JLabel maxLabel = new JLabel(formatter.readableFormat(max, RoundingMode.FLOOR));
        labelTable.put(new Integer(getMaximum()), maxLabel);

        return labelTable;
    }

    /**
     * Set the range of values for this slider.
     *
     * @param min The minimum value on the slider range.
     * @param max The maximum value on the slider range.
     */
    public void setRange(final double min, final double max) {

        // The integer position is not moved, so getDoubleValue then maps the same position onto
        // the new range.
        this.min = min;
        this.max = max;
        if (getPaintLabels()) {
            updateLabelTable();
        }
    }

    /**
     * Set the range of values for this slider.
     *
     * @param range A ScalarRange object which provides the min and max values for this slider.
     */
    public void setRange(final ScalarRange range) {

        setRange(range.getMin(), range.getMax());
    }

    /**
     * Not supported; use {@link #setRange(double, double)} instead.
     */
    @Override
    public void setMinimum(final int min) {
        throw new UnsupportedOperationException("Please use setRange(double, double) to set min/max values");
    }

    @Override
    public void setMaximum(final int min) {
        throw new UnsupportedOperationException("Please use setRange(double, double) to set min/max values");
    }

    /**
     * Return the double value associated with the current integer slider value.
     *
     * @return The double value of the slider.
     */
    public double getDoubleValue() {

        return fromSliderValue(getValue());
    }

    /**
     * Set the slider value using a double value.
     *
     * @param value The double value that will be displayed by the slider.
     */
    public void setDoubleValue(final double value) {

        setValue(toSliderValue(value));
    }

    /**
     * Convert a given double value to its corresponding integer slider value,
     * which is some integer from [0, Integer.MAX_VALUE].
     *
     * Values in this range represent how far (by %-age) between the minimum and maximum
     * value the given value is with 0 being the minimum value and Integer.MAX_VALUE being
     * the maximum.  Linear interpolation is used, and values reaching or exceeding max
     * are given the value Integer.MAX_VALUE.
     *
     * This is a protected method and it is up to implementing developers to expose or use it
     * as they see fit.
     *
     * @param value The double value to convert to an integer slider value.
     * @return The corresponding integer slider value to the given double value.
     */
    protected int toSliderValue(final double value) {

        double portion = Double.NaN;
        // Any value at or above max maps to the top position. For min 0, max 10 and value 2.5, the
        // portion is 0.25, and round(0.25 * 2147483647) = 536870912.
        if (value < min) {
            portion = 0.0;
        } else if (value < max) {
            portion = Math.abs(value - min) / Math.abs(max - min);
        } else {
            portion = 1.0;
        }
        int sliderValue = (int)Math.round(portion * SLIDER_RANGE) + getMinimum();
        // The result is capped at getMaximum().
        return sliderValue < getMaximum() ? sliderValue : getMaximum();
    }

    /**
     * Convert a given integer slider value to its corresponding double value.
     *
     * This is a protected method and it is up to implementing developers to expose or use it
     * as they see fit.
     *
     * @param value The integer slider value to convert.
     * @return The corresponding double value, limited to [min, max].
     */
    protected double fromSliderValue(final int value) {

        // The two ends return min and max exactly, without formatting.
        if (value <= getMinimum()) {
            return min;
        }
        if (value >= getMaximum()) {
            return max;
        }
        double portion = Math.abs((double) value - getMinimum()) / SLIDER_RANGE;
        // Format to a readable value, rounding toward the middle of the range
        RoundingMode roundingMode = portion > 0.5 ? RoundingMode.FLOOR : RoundingMode.CEILING;
        final Double readableValue = Double.valueOf(formatter.readableFormat(portion * (max - min) + min,
                                                                             roundingMode));
        if (readableValue < min) {
            return min;
        } else if (readableValue > max) {
            return max;
        } else {
            return readableValue;
        }
    }

    /**
     * Return the range of values the slider currently represents.
     *
     * @return The min and max of this slider in the form of a {@link ScalarRange} object.
     */
    public ScalarRange getRange() {
        // A new ScalarRange is built on each call.
        return new ScalarRange(min, max);
    }
}
