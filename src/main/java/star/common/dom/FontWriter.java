package star.common.dom;

import java.awt.Font;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.FontArgument;

/**
 * Writes a Font as its name-style-size text, for example "Arial-bold-12".
 */
@Internal
public class FontWriter
  extends AbstractObjectModelWriter<Font>
{
    @Override
    protected void writeToObjectModel(ObjectModel model, Font font, Element element)
    {
        element.setTextContent(FontArgument.getFontString(font));
    }
}
