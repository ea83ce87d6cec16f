package star.common.dom;

import java.awt.Color;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.common.StarColor;

/**
 * Writes a Color as red, green and blue attributes (0 to 255, alpha only when translucent) and
 * its text form, for example "[r=255,g=0,b=0]".
 */
@Internal
public class ColorWriter
  extends AbstractObjectModelWriter<Color>
{
    private static final String COLOR_ATTRIBUTE = "color";

    @Override
    protected void writeToObjectModel(ObjectModel model, Color color, Element element)
    {
        model.writeAttribute(element, COLOR_ATTRIBUTE, true);
        model.writeAttribute(element, "red", color.getRed());
        model.writeAttribute(element, "green", color.getGreen());
        model.writeAttribute(element, "blue", color.getBlue());
        if(color.getAlpha() < 255)
        {
            model.writeAttribute(element, "alpha", color.getAlpha());
        }
        element.setTextContent(StarColor.toRgbString(color));
    }
}
