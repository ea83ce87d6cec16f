package star.vis;

import java.awt.Color;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Two-color gradient background. Colors are stored as DoubleVector RGB in [0,1], and the Color
 * accessors convert to and from java.awt.Color.
 */
@StarBean(display = "Gradient Background", hint = "Background Color", visualId = "GradientBackgroundIcon")
public class GradientBackgroundColor extends BackgroundColor {

    /**
     * Mode types.
     */
    @Deprecated
    public static final int TB = GradientMode.TOP_BOTTOM.getValue();
    @Deprecated
    public static final int BT = GradientMode.BOTTOM_TOP.getValue();
    @Deprecated
    public static final int LR = GradientMode.LEFT_RIGHT.getValue();
    @Deprecated
    public static final int RL = GradientMode.RIGHT_LEFT.getValue();

    @Deprecated
    public static final int RADIAL = GradientMode.RADIAL.getValue();

    private static final String MODE_TAG = "Mode";
    private static final String COLOR1_TAG = "Color1";
    private static final String COLOR2_TAG = "Color2";

    /**
     * @param key The key for this object.
     */
    public GradientBackgroundColor(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Set the color of the first gradient endpoint, RGB values in [0,1].
     *
     * @param v the color of the first gradient endpoint, RGB values in [0,1].
     */
    public void setColor1(DoubleVector v) {
        set(COLOR1_TAG, v);
    }

    /**
     * @return The value of the color of the first gradient endpoint, RGB values in [0,1]
     */
    public DoubleVector getColor1() {
        return getDoubleVector(COLOR1_TAG);
    }

    /**
     * Set the color of the second gradient endpoint, RGB values in [0,1].
     *
     * @param v the color of the second gradient endpoint, RGB values in [0,1].
     */
    public void setColor2(DoubleVector v) {
        set(COLOR2_TAG, v);
    }

    /**
     * @return The value of the color of the second gradient endpoint, RGB values in [0,1].
     */
    public DoubleVector getColor2() {
        return getDoubleVector(COLOR2_TAG);
    }

    @StarBeanProperty(display = "Gradient Mode", hint = "Mode", link = "Mode")
    public GradientMode getModeEnum() {
        return getEnum(MODE_TAG, GradientMode.class);
    }

    public void setMode(GradientMode v) {
        set(MODE_TAG, v);
    }


    @Deprecated
    public int getMode() {
        return getModeEnum().getValue();
    }

    @Deprecated
    public void setMode(int v) {
        setMode(SerializableEnum.Utils.getElement(GradientMode.class, v));
    }


    @StarBeanProperty(display="Color 1", hint = "Gradient color 1", link = "Color1")
    public Color getColorColor1() {
        // Only the first three components are read. Components outside [0,1] make the float Color
        // constructor throw IllegalArgumentException.
        double[] c = getColor1().toDoubleArray();
        return new Color((float) c[0], (float) c[1], (float) c[2]);
    }

    public void setColorColor1(Color c) {
        // getRGBColorComponents overwrites all three starting 1s, and the Color's alpha is
        // dropped. Example: Color.RED is stored as [1.0, 0.0, 0.0].
        float[] value = new float[]{1, 1, 1};
        c.getRGBColorComponents(value);
        setColor1(new DoubleVector(value));
    }


    @StarBeanProperty(display="Color 2", hint = "Gradient color 2", link = "Color2")
    public Color getColorColor2() {
        double[] c = getColor2().toDoubleArray();
        return new Color((float) c[0], (float) c[1], (float) c[2]);
    }

    public void setColorColor2(Color c) {
        float[] value = new float[]{1, 1, 1};
        c.getRGBColorComponents(value);
        setColor2(new DoubleVector(value));
    }


}
