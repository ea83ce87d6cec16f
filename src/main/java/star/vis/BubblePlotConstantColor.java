/*
 * Supplies the constant fill color for bubble plots as a UserColor; getColor is overridden only to
 * attach bean display metadata and returns the superclass color unchanged.
 */
package star.vis;

import java.awt.Color;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Bubble fill color", hint="Constant color with which to fill the bubbles")
public class BubblePlotConstantColor
    extends UserColor
{

    public BubblePlotConstantColor(ColorProxy c)
    {
        super(c);
    }


    @Override
    @StarBeanProperty(display="Bubble fill color",
                      hint="Constant color with which to fill the bubbles")
    public Color getColor()
    {
        return super.getColor();
    }
}
