package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.common.DoubleWithUnits;

/**
 * Writes a DoubleWithUnits as a "Value" element (the value in its units) and a "Units"
 * reference.
 */
@Internal
public class DoubleWithUnitsWriter
  extends AbstractObjectModelWriter<DoubleWithUnits>
{
    private static final String VALUE_ELEMENT = "Value";

    private static final String UNITS_ELEMENT = "Units";

    @Override
    protected void writeToObjectModel(ObjectModel model, DoubleWithUnits value, Element element)
    {
        model.createAndPopulateElement(element, VALUE_ELEMENT, value.getRawValue());
        if(value.getUnits() != null)
        {
            model.createReferenceElement(element, UNITS_ELEMENT, value.getUnits());
        }
    }
}
