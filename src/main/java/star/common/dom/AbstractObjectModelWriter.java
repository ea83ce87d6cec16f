package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;

/**
 * Writes one kind of value into the object model document: {@link ObjectModel} picks the writer
 * for a value and hands it the element that stands for the value.
 *
 * @param <T> the kind of value written
 */
@Internal
public abstract class AbstractObjectModelWriter<T>
{
    /**
     * Writes source into element, as attributes, text or child elements.
     */
    protected abstract void writeToObjectModel(ObjectModel model, T source, Element element);

    /**
     * Appends one element per visible bean property of source (for {@code @StarBean} classes),
     * tagged with the property name.
     */
    protected void appendPropertyElements(ObjectModel model, Element parent, Object source)
    {
        model.appendPropertyElements(parent, source, descriptor -> true);
    }
}
