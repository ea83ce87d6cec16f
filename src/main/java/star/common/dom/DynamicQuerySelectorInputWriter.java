package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.common.DynamicQuerySelectorInput;
import star.coremodule.objectselector.dom.ObjectSelectorInputWriter;

/**
 * Writes a dynamic selection: the selected items when it has no query, otherwise the query as a
 * "Query" element holding its text.
 */
@Internal
public class DynamicQuerySelectorInputWriter
  extends ObjectSelectorInputWriter<DynamicQuerySelectorInput>
{
    private static final String QUERY_ATTRIBUTE = "query";

    private static final String QUERY_ELEMENT = "Query";

    @Override
    public void writeToObjectModel(ObjectModel model, DynamicQuerySelectorInput input, Element element)
    {
        super.writeToObjectModel(model, input, element);
        if(input.hasQuery())
        {
            model.writeAttribute(element, QUERY_ATTRIBUTE, true);
            Element elmtQuery = model.createEmptyElement(element, QUERY_ELEMENT);
            elmtQuery.setTextContent(input.getQuery().toString());
        }
    }
}
