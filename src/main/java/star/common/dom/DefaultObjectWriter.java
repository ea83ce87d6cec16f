package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.locale.annotation.StarBean;

/**
 * Writer for values that have no closer writer: a {@code @StarBean} value is written as its
 * properties, anything else as its text.
 */
@Internal
public class DefaultObjectWriter
  extends AbstractObjectModelWriter<Object>
{
    @Override
    protected void writeToObjectModel(ObjectModel model, Object source, Element element)
    {
        if(source.getClass().getAnnotation(StarBean.class) != null)
        {
            appendPropertyElements(model, element, source);
        }
        else
        {
            element.setTextContent(source.toString());
        }
    }
}
