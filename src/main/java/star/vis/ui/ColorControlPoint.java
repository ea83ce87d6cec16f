/*
 * Represents one color stop on the color bar, a position plus red, green and blue values, and
 * supplies the static math used to blend two stops. getInterpolatedControlPoint turns a position
 * between two stops into a blend factor. getInterpolatedColor then undoes each stop's ramp, blends
 * in RGB, HSV, Lab or Msh, converts the result back to RGB and reapplies the ramp. The converters
 * chain RGB to Lab to Msh and back. showUserDialog opens a modal color chooser that edits the stop
 * live, restores the old color on cancel, and saves and restores the dialog's settings.
 */
package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoStaticColorChooser;
import star.common.ComponentSettings;
import star.common.JTabbedPaneSerializer;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;
import star.vis.ColorUtils;
import star.vis.LookupTable;

public class ColorControlPoint extends ControlPoint {

    /**
     * Ramp modes read by rampColor and inverseRampColor; any other value leaves colors unchanged
     * in both.
     */
    public static final int RAMP_LINEAR = 0;
    public static final int RAMP_SCURVE = 1;
    public static final int RAMP_SQRT = 2;

    @StarField("<html>Position: %1$.2f<br>Red: %2$.2f<br>Green: %3$.2f<br>Blue: %4$.2f</html>")
    private static final String RGB_TOOLTIP = Localizer.getField("RGB_TOOLTIP");
    @StarField("Change Color")
    private static final String CHANGE_COLOR = Localizer.getField("CHANGE_COLOR");

    /**
     * Kept in [0, 1] when set through setColor(double, double, double), which the constructor
     * uses.
     */
    protected double _red, _green, _blue;

    public double getRed() {
        return _red;
    }

    public double getGreen() {
        return _green;
    }

    public double getBlue() {
        return _blue;
    }

    /**
     * Create a new ColorControlPoint, specifying 3 doubles from 0.0 to 1.0 and a position.
     */
    public ColorControlPoint(double red, double green, double blue, double position) {
        super(position);
        setColor(red, green, blue);
    }

    public String getToolTipText() {
        // Fills the localized template with position and the three components, each shown to two
        // decimals.
        return String.format(RGB_TOOLTIP, _position, _red, _green, _blue);
    }

    /**
     * Builds a new point at newPosition with the blended color. For example, p1 at 0.2, p2 at 0.6
     * and newPosition 0.3 give factor (0.3 - 0.2) / (0.6 - 0.2) = 0.25. A position outside the
     * pair gives a factor below 0 or above 1.
     */
    public static ColorControlPoint getInterpolatedControlPoint(
            ColorControlPoint p1, ColorControlPoint p2, double newPosition,
            int colorspace, int rampType) {
        // The "factor" is the position, normalized about p1 and p2's locations
        double factor = 0.5;
        // Equal positions would divide by zero, so the factor then stays at the midpoint value
        // 0.5.
        if (p1.getPosition() != p2.getPosition())
            factor = (newPosition - p1.getPosition())
                    / (p2.getPosition() - p1.getPosition());

        // Now we add the color, which depends on the color space used for interpolation
        double[] interpolatedColor = ColorControlPoint.getInterpolatedColor(
                p1, p2, factor, colorspace, rampType);

        return new ColorControlPoint(interpolatedColor[0],
                interpolatedColor[1], interpolatedColor[2], newPosition);
    }

    /**
     * Return this as a Color.
     */
    public Color getColor() {
        // The float Color constructor rejects components outside [0, 1]; setColor(double, double,
        // double) clamps into that range.
        return new Color((float) _red, (float) _green, (float) _blue);
    }

    /**
     * Applies the inverse ramp function to get from the RGBColor(s) on the
     * colorbar to the pre-ramp color.
     */
    public double[] getInverseRampColor(int rampType) {
        // Copies the fields into a fresh array because inverseRampColor overwrites its argument in
        // place; this leaves the point's own color untouched.
        double[] colorArray = new double[3];
        colorArray[0] = _red;
        colorArray[1] = _green;
        colorArray[2] = _blue;
        return inverseRampColor(colorArray, rampType);
    }

    ///////////////////
    // COLOR SPACE CONVERSIONS
    // Conversions between RGB, HSV, Lab and Msh, used for color interpolation
    public static double[] convertRgbToHsv(double[] rgb) {
        // Returns hue, saturation and value, with hue as a fraction of a full turn in [0, 1). Pure
        // red (1, 0, 0) gives hue 0, pure green 1/3 and pure blue 2/3.
        double onethird = 0.333333333333333333;
        double onesixth = 0.166666666666666667;
        double twothird = 0.666666666666666667;
        // We need to calculate a hue, saturation, and value.
        // Assume r, g, and b are contained in the set [0, 1]
        double r = rgb[0];
        double g = rgb[1];
        double b = rgb[2];
        double h;
        double s;
        double cmax, cmin;

        // cmin starts at r, so a g that raises cmax cannot also lie below cmin, and the else-if
        // branches miss no case.
        cmax = r;
        cmin = r;
        if (g > cmax) {
            cmax = g;
        } else if (g < cmin) {
            cmin = g;
        }
        if (b > cmax) {
            cmax = b;
        } else if (b < cmin) {
            cmin = b;
        }
        // At this point, cmax and cmin are the R, G, or B component that's
        // largest
        // or smallest, respectively

        double v = cmax;
        if (v > 0.0) {
            s = (cmax - cmin) / cmax;
        } else {
            s = 0.0;
        }
        // Grays have s 0 and cmax equal to cmin, so hue is computed only for positive s, which
        // avoids dividing by zero.
        if (s > 0.0) {
            if (r == cmax) {
                h = onesixth * (g - b) / (cmax - cmin);
            } else if (g == cmax) {
                h = onethird + onesixth * (b - r) / (cmax - cmin);
            } else {
                h = twothird + onesixth * (r - g) / (cmax - cmin);
            }
            // Only the red-max branch can go negative: magenta (1, 0, 1) gives 1/6 * (0 - 1) =
            // -1/6, which wraps to 5/6.
            if (h < 0.0)
                h += 1.0;
        } else {
            h = 0.0;
        }

        double[] result = new double[3];
        result[0] = h;
        result[1] = s;
        result[2] = v;
        return result;
    }

    /**
     * Converts RGB in [0, 1] to L*a*b*; black comes out as L 0, and white as L near 100 with a and
     * b near 0.
     */
    public static double[] convertRgbToLab(double[] rgb) {
        // first we convert rgb to xyz
        double[] xyz = new double[3];
        double[] rgbTemp = new double[3];
        double[] lab = new double[3];

        // Linearizes each channel as the sRGB transfer curve does: a straight division at or below
        // 0.04045 and a power curve above it.
        rgbTemp[0] = (rgb[0] > 0.04045) ? Math.pow(((rgb[0] + 0.055) / 1.055), 2.4)
                : (rgb[0] / 12.92);
        rgbTemp[1] = (rgb[1] > 0.04045) ? Math.pow(((rgb[1] + 0.055) / 1.055), 2.4)
                : (rgb[1] / 12.92);
        rgbTemp[2] = (rgb[2] > 0.04045) ? Math.pow(((rgb[2] + 0.055) / 1.055), 2.4)
                : (rgb[2] / 12.92);

        rgbTemp[0] = rgbTemp[0] * 100.0;
        rgbTemp[1] = rgbTemp[1] * 100.0;
        rgbTemp[2] = rgbTemp[2] * 100.0;

        // Maps linear RGB, scaled to 0–100, to XYZ; white (100, 100, 100) lands at about (95.05,
        // 100, 108.9), which the divisions below bring to about 1 on each axis.
        xyz[0] = rgbTemp[0] * 0.4124 + rgbTemp[1] * 0.3576 + rgbTemp[2]
                * 0.1805;
        xyz[1] = rgbTemp[0] * 0.2126 + rgbTemp[1] * 0.7152 + rgbTemp[2]
                * 0.0722;
        xyz[2] = rgbTemp[0] * 0.0193 + rgbTemp[1] * 0.1192 + rgbTemp[2]
                * 0.9505;

        // now xyz to L*a*b conversion
        xyz[0] /= 95.047;
        xyz[1] /= 100.0;
        xyz[2] /= 108.883;
        // Values above 0.008856 take the cube root and smaller ones a linear segment; for black
        // the segment's offset makes 116 * x - 16 come out as 0.
        for (int index = 0; index < 3; index++)
            xyz[index] = (xyz[index] > 0.008856) ? Math.pow(xyz[index],
                    0.3333333333333333) : ((7.787 * xyz[index]) + 0.13793103448275862);

        lab[0] = 116.0 * xyz[1] - 16.0;
        lab[1] = 500.0 * (xyz[0] - xyz[1]);
        lab[2] = 200.0 * (xyz[1] - xyz[2]);
        return lab;
    }

    /**
     * Converts Lab to polar form: M is the vector length, s the angle from the L axis in radians,
     * and h the hue angle from atan2 in [-π, π]. Near-zero M or s sets s or h to 0 rather than
     * taking acos or atan2 of a degenerate vector.
     */
    public static double[] convertLabToMsh(double[] lab) {
        double L = lab[0];
        double a = lab[1];
        double b = lab[2];
        double M = Math.sqrt(L * L + a * a + b * b);
        double s = (M > 0.001) ? Math.acos(L / M) : 0.0;
        double h = (s > 0.001) ? Math.atan2(b, a) : 0.0;
        double[] msh = new double[3];
        msh[0] = M;
        msh[1] = s;
        msh[2] = h;
        return msh;
    }

    /**
     * Inverse of convertLabToMsh, rebuilding L, a and b from the length and the two angles.
     */
    public static double[] convertMshToLab(double[] msh) {
        double M = msh[0];
        double s = msh[1];
        double h = msh[2];
        double L, a, b;
        L = M * Math.cos(s);
        a = M * Math.sin(s) * Math.cos(h);
        b = M * Math.sin(s) * Math.sin(h);
        double[] lab = new double[3];
        lab[0] = L;
        lab[1] = a;
        lab[2] = b;
        return lab;
    }

    /**
     * Returns the smaller angle between two radian hues, in [0, π]. For example, 3.0 and -3.0
     * differ by 6.0, which is above π, so the result is 2π - 6.0, about 0.283.
     */
    public static double mshAngleDiff(double a1, double a2) {
        // Accounting for the possibility of negative angles here
        double adiff;
        adiff = Math.abs(a1 - a2);
        while (adiff >= 2.0 * Math.PI)
            adiff -= 2.0 * Math.PI;
        if (adiff > Math.PI)
            adiff = 2.0 * Math.PI - adiff;
        return adiff;
    }

    /**
     * Computes the hue for an unsaturated endpoint of magnitude unsaturatedM from the saturated
     * point msh. The callers in this file pass an msh with s above 0.05, so M and sin(s) in the
     * divisor are nonzero.
     */
    public static double mshAdjustHue(double[] msh, double unsaturatedM) {
        double hueSpin;
        // If the saturated point's M is within 0.1 of unsaturatedM, or above it, the hue is
        // returned unchanged. Otherwise M is below unsaturatedM, so the square root gets a
        // positive argument.
        if (msh[0] >= unsaturatedM - 0.1)
            return msh[2];
        else {
            hueSpin = msh[1] * Math.sqrt(unsaturatedM * unsaturatedM - msh[0]
                    * msh[0])
                    / (msh[0] * Math.sin(msh[1]));
            // The spin is added or subtracted depending on which side of the fixed threshold the
            // hue lies.
            if (msh[2] > -0.9424777960769379)
                return msh[2] + hueSpin;
            else
                return msh[2] - hueSpin;
        }
    }

    /**
     * Reverses convertRgbToLab, then fits the result into displayable RGB: channels above 1 are
     * scaled down together and negatives are clamped to 0.
     */
    public static double[] convertLabToRGB(double[] lab) {

        // first we convert L*a*b to xyz
        double[] xyz = new double[3];
        double[] rgb = new double[3];

        xyz[1] = (lab[0] + 16.0) / 116.0;
        xyz[0] = lab[1] / 500.0 + xyz[1];
        xyz[2] = xyz[1] - lab[2] / 200.0;

        // Cubes each value, except that values whose cube is at most 0.008856 go back through the
        // linear segment.
        for (int i = 0; i < 3; i++)
            xyz[i] = (Math.pow(xyz[i], 3) > 0.008856) ? Math
                    .pow(xyz[i], 3) : ((xyz[i] - 0.13793103448275862) / 7.787);

        // Multiplies back by the white values, then divides by 100, leaving XYZ on the 0–1 scale
        // the matrix below expects.
        xyz[0] *= 95.047;
        xyz[1] *= 100.0;
        xyz[2] *= 108.883;

        // now xyz to sRGB conversion
        xyz[0] /= 100.0;
        xyz[1] /= 100.0;
        xyz[2] /= 100.0;

        // Matrix from XYZ to linear RGB; out-of-gamut colors give components below 0 or above 1
        // here.
        rgb[0] = xyz[0] * 3.2406 + xyz[1] * -1.5372 + xyz[2] * -0.4986;

        rgb[1] = xyz[0] * -0.9689 + xyz[1] * 1.8758 + xyz[2] * 0.0415;

        rgb[2] = xyz[0] * 0.0557 + xyz[1] * -0.2040 + xyz[2] * 1.0570;

        double maxVal = -1.0;

        // Reapplies the transfer curve and tracks the largest result in maxVal. Negative
        // components fail the 0.0031308 test and take the 12.92 branch, so Math.pow never gets a
        // negative base.
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] > 0.0031308) ? 1.055 * Math.pow(rgb[i],
                    0.4166666666666667) - 0.055 : 12.92 * rgb[i];
            if (rgb[i] > maxVal) {
                maxVal = rgb[i];
            }
        }

        // Dividing all three by the largest brings the peak to 1 and keeps their ratios. For
        // example, (1.2, 0.6, -0.1) becomes (1, 0.5, -0.083), and the clamp below then yields (1,
        // 0.5, 0).
        if (maxVal > 1.0) {
            rgb[0] /= maxVal;
            rgb[1] /= maxVal;
            rgb[2] /= maxVal;
        }

        // Clamp negative components to zero
        if (rgb[0] < 0.0)
            rgb[0] = 0.0;
        if (rgb[1] < 0.0)
            rgb[1] = 0.0;
        if (rgb[2] < 0.0)
            rgb[2] = 0.0;

        return rgb;
    }

    /**
     * Set the color from an existing Color.
     *
     * @param c the existing Color.
     */
    public void setColor(Color c) {
        // Each 0–255 component from Color goes through ColorUtils.normalize; unlike the double
        // overload, no clamp is applied here.
        _red = ColorUtils.normalize(c.getRed());
        _green = ColorUtils.normalize(c.getGreen());
        _blue = ColorUtils.normalize(c.getBlue());
    }

    /**
     * Set the color to an RGB triplet of doubles, clamped to the range [0, 1].
     */
    public void setColor(double red, double green, double blue) {
        // Clamps each component, so 1.3 becomes 1.0 and -0.2 becomes 0.
        _red = Math.min(Math.max(0, red), 1.0);
        _green = Math.min(Math.max(0, green), 1.0);
        _blue = Math.min(Math.max(0, blue), 1.0);
    }

    /**
     * Four entries per point, in the order position, red, green, blue.
     */
    public DoubleVector getValueArray() {
        DoubleVector values = new DoubleVector();

        values.add(_position);
        values.add(_red);
        values.add(_green);
        values.add(_blue);

        return values;
    }

    public Color getHandleColor() {
        return getColor(); // Transparency not applicable here
    }

    /**
     * Ramps the given array in place and returns that same array. The S-curve keeps 0, 0.5 and 1
     * fixed and maps 0.25 to 0.5 * (1 + cos(0.75π)), about 0.146; the square root maps 0.25 to
     * 0.5.
     */
    public static double[] rampColor(double[] color, int rampMode) {
        switch (rampMode) {
            case RAMP_LINEAR:
                // nothing to do here
                break;
            case RAMP_SCURVE:
                color[0] = 0.5 * (1.0 + Math.cos((1.0 - color[0]) * Math.PI));
                color[1] = 0.5 * (1.0 + Math.cos((1.0 - color[1]) * Math.PI));
                color[2] = 0.5 * (1.0 + Math.cos((1.0 - color[2]) * Math.PI));
                break;
            case RAMP_SQRT:
                color[0] = Math.sqrt(color[0]);
                color[1] = Math.sqrt(color[1]);
                color[2] = Math.sqrt(color[2]);
                break;
        }
        return color;
    }

    /**
     * Undoes rampColor in place: the S-curve branch maps 0.146 back to about 0.25, and the square
     * branch maps 0.5 back to 0.25. acos needs 1 - 2c in [-1, 1], which holds for components in
     * [0, 1].
     */
    public static double[] inverseRampColor(double[] color, int rampMode) {
        switch (rampMode) {
            case RAMP_LINEAR:
                // nothing to do here
                break;
            case RAMP_SCURVE:
                double invPi = 1.0 / Math.PI;
                color[0] = invPi * Math.acos(1.0 - 2 * color[0]);
                color[1] = invPi * Math.acos(1.0 - 2 * color[1]);
                color[2] = invPi * Math.acos(1.0 - 2 * color[2]);
                break;
            case RAMP_SQRT:
                color[0] = color[0] * color[0];
                color[1] = color[1] * color[1];
                color[2] = color[2] * color[2];
                break;
        }
        return color;
    }

    /**
     * Blends two stops at the given factor, where 0 leans fully to c1 and 1 fully to c2. Each
     * endpoint is taken out of ramp space, blended in the chosen space, and the result is ramped
     * again. A colorspace matching no case leaves the zero-filled array, which every ramp keeps at
     * 0, so the result is black.
     */
    public static double[] getInterpolatedColor(ColorControlPoint c1,
                                                ColorControlPoint c2, double factor, int colorspace, int rampMode) {
        double[] color = new double[3];
        double[] color1 = c1.getInverseRampColor(rampMode);
        double[] color2 = c2.getInverseRampColor(rampMode);

        switch (colorspace) {
            case LookupTable.RGB:
                color[0] = color2[0] * factor + color1[0] * (1 - factor);
                color[1] = color2[1] * factor + color1[1] * (1 - factor);
                color[2] = color2[2] * factor + color1[2] * (1 - factor);
                break;
            case LookupTable.HSV:
            case LookupTable.HSVW: // HSV with hue wrapping
            {
                double[] hsv1 = convertRgbToHsv(color1);
                double[] hsv2 = convertRgbToHsv(color2);

                // With hue wrapping, a gap above half a turn is closed by moving the larger hue
                // down by 1, so the blend goes the short way round. Hues 0.9 and 0.1 become -0.1
                // and 0.1: factor 0.5 gives 0, and factor 0.25 gives -0.05, wrapped to 0.95. Plain
                // HSV passes through 0.5 instead.
                if ((colorspace == LookupTable.HSVW)
                        && (Math.abs(hsv1[0] - hsv2[0]) > 0.5)) {
                    if (hsv1[0] > hsv2[0])
                        hsv1[0] = hsv1[0] - 1.0;
                    else
                        hsv2[0] = hsv2[0] - 1.0;
                }

                double[] hsvResult = new double[3];

                hsvResult[0] = hsv2[0] * factor + hsv1[0] * (1f - factor);
                if (hsvResult[0] < 0.0)
                    hsvResult[0] += 1.0f;
                hsvResult[1] = hsv2[1] * factor + hsv1[1] * (1.0 - (float) factor);
                hsvResult[2] = hsv2[2] * factor + hsv1[2] * (1.0 - (float) factor);
                // Converts back to RGB through AWT's HSB support, in float precision.
                Color newColor = Color.getHSBColor((float) hsvResult[0],
                        (float) hsvResult[1], (float) hsvResult[2]);
                float[] rgbResult = new float[3];
                newColor.getRGBColorComponents(rgbResult);
                color[0]=rgbResult[0];
                color[1]=rgbResult[1];
                color[2]=rgbResult[2];

                break;
            }
            // Blends the three Lab components linearly, then returns to RGB with the gamut fitting
            // of convertLabToRGB.
            case LookupTable.LAB: { // smooth, interpolated in Lab
                double[] lab1, lab2, labTemp;
                labTemp = new double[3];
                lab1 = convertRgbToLab(color1);
                lab2 = convertRgbToLab(color2);

                for (int i = 0; i < 3; i++)
                    labTemp[i] = lab2[i] * factor + lab1[i] * (1 - factor);

                color = convertLabToRGB(labTemp);
                break;
            }
            case LookupTable.DIV: { // sharp, interpolated in Msh
                double[] msh1, msh2, mshTmp;

                msh1 = convertLabToMsh(convertRgbToLab(color1));
                msh2 = convertLabToMsh(convertRgbToLab(color2));

                // If both colors are saturated and their hues are far apart,
                // pass through an unsaturated midpoint
                if ((msh1[1] > 0.05) && (msh2[1] > 0.05)
                        && (mshAngleDiff(msh1[2], msh2[2]) > 1.0367255756846319)) {
                    // Splits the blend at factor 0.5 around an unsaturated point with M 95. Below
                    // the split, c1 blends toward that point with the factor doubled, so 0.3
                    // becomes 0.6. Above it, the point blends toward c2 with 2 * factor - 1, so
                    // 0.8 becomes 0.6.
                    if (factor < 0.5f) {
                        msh2[0] = 95.0f;
                        msh2[1] = 0.0f;
                        msh2[2] = 0.0f;
                        factor *= 2.0f;
                    } else {
                        msh1[0] = 95.0f;
                        msh1[1] = 0.0f;
                        msh1[2] = 0.0f;
                        factor = 2.0f * factor - 1;
                    }
                }

                // After a split, one side has s 0 and the other s above 0.05, so one of these
                // branches runs. Either way, the unsaturated side takes a hue derived from the
                // saturated side.
                if ((msh1[1] < 0.05) && (msh2[1] > 0.05)) {
                    // If color1 is unsaturated, adjust the hue
                    msh1[2] = mshAdjustHue(msh2, msh1[0]);
                } else if ((msh2[1] < 0.05) && (msh1[1] > 0.05)) {
                    // If color2 is unsaturated, adjust the hue
                    msh2[2] = mshAdjustHue(msh1, msh2[0]);
                }

                // Plain linear blend of M, s and h with the factor, which may have been rescaled
                // by the split above.
                mshTmp = new double[3];
                mshTmp[0] = (1.0f - factor) * msh1[0] + factor * (msh2[0]);
                mshTmp[1] = (1.0f - factor) * msh1[1] + factor * (msh2[1]);
                mshTmp[2] = (1.0f - factor) * msh1[2] + factor * (msh2[2]);

                color = convertLabToRGB(convertMshToLab(mshTmp));
                break;
            }
        }
        // Reapplies the ramp that was removed at the start.
        color = rampColor(color, rampMode);
        return color;
    }

    /**
     * Opens the same dialog with no palette list.
     */
    public boolean showUserDialog(Component component,NeoObservable observable){
        return showUserDialog(null,component,observable);
    }

    /**
     * Opens a modal chooser preset to this point's color and returns only after the dialog closes,
     * with true on every path. Chooser edits apply to this point as they happen, OK keeps the
     * chooser's color, and Cancel restores the color from before opening.
     */
    public boolean showUserDialog(List<ColorPalette> colorPalettes,Component _parentComponent,
                                  NeoObservable changedObservable) {
        // Create a color chooser
        JColorChooser _chooser = NeoStaticColorChooser.getStaticChooser(colorPalettes,Boolean.FALSE);
        _chooser.setColor(getColor());

        // Remember the original color so it can be restored on cancel.
        final Color _originalColor = getColor();

        // The model listener applies each selection at once and notifies changedObservable when
        // one was given, so observers can redraw while the dialog is open.
        ColorSelectionModel model = _chooser.getSelectionModel();

        // Create a listener which will be notified of color changes
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ColorSelectionModel aModel = (ColorSelectionModel) evt.getSource();
                if (aModel != null) {

                    setColor(aModel.getSelectedColor());
                    if(changedObservable!=null)
                        changedObservable.notifyObservers();
                }
            }
        };
        // Assign the listener
        model.addChangeListener(listener);

        // Both OK and Cancel save the dialog settings first; they read dialogSettings when
        // clicked, by which time it has been assigned below.
        ActionListener okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogSettings.save();
                setColor(_chooser.getColor());
            }
        };

        // Define a listener to restore original color
        ActionListener cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogSettings.save();
                setColor(_originalColor);
            }
        };

        // Create a dialog with the OK and cancel listeners
        JDialog dialog = JColorChooser.createDialog(_parentComponent, CHANGE_COLOR, true,
                _chooser, okListener, cancelListener);

        // Keeps the dialog from being shrunk below its initial preferred size.
        dialog.setMinimumSize(dialog.getPreferredSize());

        // Settings are keyed by a prefix from the chooser's class name, get a serializer for
        // tabbed panes, and are restored before the dialog is shown.
        dialogSettings = new ComponentSettings(dialog, _chooser);
        dialogSettings
                .registerSettingSerializerObjects(new JTabbedPaneSerializer(JTabbedPane.class));
        dialogSettings.setPrefix(_chooser.getClass().getSimpleName());
        dialogSettings.restore();
        // Display the dialog
        dialog.setVisible(true);
        // The dialog is modal, so setVisible blocks until it closes, and disposal happens only
        // afterwards.
        dialog.dispose();
        return true;
    }


    /**
     * Settings of the most recently opened dialog; assigned in showUserDialog and saved by its OK
     * and Cancel listeners.
     */
    private ComponentSettings dialogSettings;
}
