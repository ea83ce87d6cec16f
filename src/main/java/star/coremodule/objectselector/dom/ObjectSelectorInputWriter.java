/*
 * Writes an explicitly chosen selection into an XML object model. When the input has no query, it
 * flags the element with a selection attribute and adds a child list holding one entry per
 * selected instance. When the input has a query, this method writes nothing.
 */
package star.coremodule.objectselector.dom;

import org.w3c.dom.Element;

import star.base.neo.ClientServerObject;
import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;
import star.coremodule.objectselector.ObjectSelectorInput;

/**  Special writer for ObjectSelectorInput, writes out the list of selected items.
 */
public class ObjectSelectorInputWriter<T extends ObjectSelectorInput> extends AbstractObjectModelWriter<T> {

    // XML Constants
    private static final String INPUT_ATTRIBUTE = "selection";
    private static final String ITEMS_ELEMENT = "SelectedItems";
    private static final String ITEM_ELEMENT =  "Item";


    @Override
    public void writeToObjectModel(ObjectModel model, T input, Element element) {
        if (!input.hasQuery()) {
                model.writeAttribute(element, INPUT_ATTRIBUTE, true);
                // The item list element is created even when there are no selected instances, so
                // an empty selection still produces an empty list element.
                Element elmtItems = model.createEmptyElement(element, ITEMS_ELEMENT);
                for (ClientServerObject cso : input.getSelectedInstances()) {
                    model.createReferenceElement(elmtItems, ITEM_ELEMENT, cso);
                }
            } 
        }


}
