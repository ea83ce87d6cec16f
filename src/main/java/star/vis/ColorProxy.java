/*
 * Interface for components that hold one color, with a getter and a setter for it.
 */
package star.vis;

import java.awt.Color;

import star.base.neo.CsoProvider;
import star.common.screenplay.ScreenplayComponentNameProvider;

/**
 * Color proxy component.
 */
public interface ColorProxy extends CsoProvider, ScreenplayComponentNameProvider {
    Color getColor();
    void setColor(Color color);
}
