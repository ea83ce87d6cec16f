/*
 * User color shown outside the data focus; it adds no behavior and overrides getColor only to give
 * the value its own display label.
 */
package star.vis;

import java.awt.Color;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Mask Color",
    hint = "Color used outside of Data Focus"
)
public class MaskColor extends UserColor {

    public MaskColor(ColorProxy c) {
        super(c);
    }

    @Override
    @StarBeanProperty(
        display = "Mask Color",
        hint = "Mask Color"
    )
    public Color getColor() {
        return super.getColor();
    }

}
