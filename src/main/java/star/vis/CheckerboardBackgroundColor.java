package star.vis;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Checkerboard Background",
          hint="Background Color",
          visualId="CheckerboardBackground")
public class CheckerboardBackgroundColor extends BackgroundColor {
    private static final String COLOR1_TAG = "Color1";
    private static final String COLOR2_TAG = "Color2";

    public CheckerboardBackgroundColor(ClientServerObjectKey key) {
        super(key);
    }


    public void setColor1(DoubleVector v) {
        set(COLOR1_TAG, v);
    }


    public DoubleVector getColor1() {
        return getDoubleVector(COLOR1_TAG);
    }

    /** GUI setter taking the color as a single Color value. */
    public void setColorColor1(Color c) {
        // The array is passed in, so getRGBColorComponents fills it with red, green and blue in
        // the 0.0 to 1.0 range.
        float[] value = {1.f, 1.f, 1.f};
        c.getRGBColorComponents(value);
        // Stored as three doubles, e.g. Color(255, 128, 0) becomes [1.0, about 0.502, 0.0].
        setColor1(new DoubleVector(value));
    }

    /** GUI getter to handle presentation value.
     * @return the red, green, blue doubles composited as a single color for GUI presentation.
     */
    @StarBeanProperty(display="Color 1",
                      hint="Checkerboard color 1",
                      link=COLOR1_TAG)
    public Color getColorColor1() {
        double[] c = getColor1().toDoubleArray();
        // Each stored component is narrowed to float; Color rejects any outside 0.0 to 1.0.
        return new Color((float) c[0], (float) c[1], (float) c[2]);
    }


    public void setColor2(DoubleVector v) {
        set(COLOR2_TAG, v);
    }


    public DoubleVector getColor2() {
        return getDoubleVector(COLOR2_TAG);
    }

    /** GUI setter taking the color as a single Color value. */
    public void setColorColor2(Color c) {
        // The array is filled with red, green and blue in the 0.0 to 1.0 range before it is
        // stored.
        float[] value = {1.f, 1.f, 1.f};
        c.getRGBColorComponents(value);
        setColor2(new DoubleVector(value));
    }

    /** GUI getter to handle presentation value.
     * @return the red, green, blue doubles composited as a single color for GUI presentation.
     */
    @StarBeanProperty(display="Color 2",
                      hint="Checkerboard color 2",
                      link=COLOR2_TAG)
    public Color getColorColor2() {
        double[] c = getColor2().toDoubleArray();
        // Same conversion as color 1: three floats, each required to lie within 0.0 to 1.0.
        return new Color((float) c[0], (float) c[1], (float) c[2]);
    }


    /**
     * The property sheet bounds the count between 1 and 100.
     */
    @StarBeanProperty(display="Squares per Color",
                      hint="Checkboard resolution where each color has an equal number of squares")
    @StarBeanBounded(min=1.0, max=100.0)
    public int getSquaresPerColor() {
        return getInt("SquaresPerColor");
    }


    public void setSquaresPerColor(int v) {
        set("SquaresPerColor", v);
    }
}
