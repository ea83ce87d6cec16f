/*
 * Writes a scalar physical quantity input through the compiled-function input writer. When the
 * input is a constant and not an expression, it also parses the definition into a Double and adds
 * it as a ScalarValue child through the model.
 */
package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.common.PhysicalQuantityParser;
import star.common.ScalarPhysicalQuantityInput;

/**
 * Class used for formatting a ScalarPhysicalQuantity Input object into XML.
 */
@Internal
public class ScalarPhysicalQuantityInputWriter
  extends CompiledValueFunctionInputWriter<ScalarPhysicalQuantityInput>
{
    private static final String INPUT_TYPE = "ScalarPhysicalQuantity";

    private static final String VALUE_ELEMENT = "ScalarValue";

    public ScalarPhysicalQuantityInputWriter()
    {
        super(INPUT_TYPE);
    }

    /**
     * Perform object writing
     * @param model
     * @param input
     * @param element
     */
    @Override
    public void writeToObjectModel(
      ObjectModel model,
      ScalarPhysicalQuantityInput input,
      Element element)
    {
        super.writeToObjectModel(model, input, element);
        if(!input.getIsExpression())
        {
            String
              definition = input.getDefinition();
            Double
              value = PhysicalQuantityParser.parseAsConstant(definition);
            // Double is neither a client-server object nor a NeoInput, so the model uses the
            // writer registered for the exact Double class.
            model.createAndPopulateElement(element, VALUE_ELEMENT, value);
        }
    }
}
