package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.common.DoubleVectorWithUnits;

/**
 * Writes a DoubleVectorWithUnits as a "Values" list (the values in their units) and a "Units"
 * reference.
 */
@Internal
public class DoubleVectorWithUnitsWriter
  extends AbstractObjectModelWriter<DoubleVectorWithUnits>
{
    private static final String VALUES_ELEMENT = "Values";

    private static final String UNITS_ELEMENT = "Units";

    @Override
    protected void writeToObjectModel(ObjectModel model, DoubleVectorWithUnits value, Element element)
    {
        model.createAndPopulateElement(element, VALUES_ELEMENT, value.getRawValues());
        if(value.getUnits() != null)
        {
            model.createReferenceElement(element, UNITS_ELEMENT, value.getUnits());
        }
    }
}
