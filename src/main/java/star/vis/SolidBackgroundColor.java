/*
 * Stores the background color as an RGB DoubleVector under the Color key and converts it to and
 * from java.awt.Color.
 */
package star.vis;

import java.awt.Color;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Solid Background color geometry for the viewer; This is essentially an RGB
 * representation of a color, stored as a doublevector
 *
 */
@StarBean(display = "Solid Background", hint = "Background Color", visualId = "SolidBackgroundIcon")
public class SolidBackgroundColor extends BackgroundColor
{

    private static final String COLOR_TAG = "Color";

    /**
     * constructor
     */
    public SolidBackgroundColor(ClientServerObjectKey key)
    {
        super(key);
    }

    public void setColor(DoubleVector v)
    {
        this.set(COLOR_TAG, v);
    }

    public DoubleVector getColor()
    {
        return this.getDoubleVector(COLOR_TAG);
    }

    public void setColorColor(Color c)
    {
        // getRGBColorComponents overwrites all three entries with c's red, green and blue in 0..1
        // and leaves out alpha, so the initial ones are always replaced.
        float[] value = {1.0f, 1.0f, 1.0f};
        c.getRGBColorComponents(value);
        this.setColor(new DoubleVector(value));
    }

    @StarBeanProperty(display = "Color", hint = "Background color", link = COLOR_TAG)
    public Color getColorColor()
    {
        // The first three components are read as floats in 0..1; for example, a stored {0.0, 0.5,
        // 1.0} gives a Color with red 0, green 128 and blue 255.
        double[] c = this.getColor().toDoubleArray();
        return new Color((float) c[0], (float) c[1], (float) c[2]);
    }

}
