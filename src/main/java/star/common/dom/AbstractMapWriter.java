package star.common.dom;

import java.util.AbstractMap;
import java.util.Map;

import org.w3c.dom.Element;

import star.annotation.Internal;

/**
 * Writes a map as one "Entry" element per entry, in the map's order, each holding a "Key" and a
 * "Value" element; server objects are written as references.
 */
@Internal
public class AbstractMapWriter<K, V>
  extends AbstractObjectModelWriter<AbstractMap<K, V>>
{
    private static final String MAP_ATTRIBUTE = "map";

    private static final String ENTRY_ELEMENT = "Entry";

    private static final String KEY_ELEMENT = "Key";

    private static final String VALUE_ELEMENT = "Value";

    @Override
    protected void writeToObjectModel(ObjectModel model, AbstractMap<K, V> map, Element element)
    {
        model.writeAttribute(element, MAP_ATTRIBUTE, true);
        for(Map.Entry<K, V> entry: map.entrySet())
        {
            Element elmtEntry = model.createEmptyElement(element, ENTRY_ELEMENT);
            model.createCollectionMemberElement(elmtEntry, KEY_ELEMENT, entry.getKey());
            model.createCollectionMemberElement(elmtEntry, VALUE_ELEMENT, entry.getValue());
        }
    }
}
