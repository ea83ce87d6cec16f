package star.common.dom;

import java.util.AbstractList;

import org.w3c.dom.Element;

import star.annotation.Internal;

/**
 * Writes a list as one "Item" element per member, in list order; server objects are written as
 * references.
 */
@Internal
public class AbstractListWriter<E>
  extends AbstractObjectModelWriter<AbstractList<E>>
{
    private static final String LIST_ATTRIBUTE = "list";

    private static final String ITEM_ELEMENT = "Item";

    @Override
    protected void writeToObjectModel(ObjectModel model, AbstractList<E> list, Element element)
    {
        model.writeAttribute(element, LIST_ATTRIBUTE, true);
        for(E item: list)
        {
            model.createCollectionMemberElement(element, ITEM_ELEMENT, item);
        }
    }
}
