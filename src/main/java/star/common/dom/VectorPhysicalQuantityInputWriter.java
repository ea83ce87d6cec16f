/*
 * Writes a vector physical quantity input through the compiled-function input writer. When the
 * input is a constant and not an expression, it also parses the definition into a DoubleVector of
 * the input's declared size and adds it as a Values child.
 */
package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.common.PhysicalQuantityParser;
import star.common.VectorPhysicalQuantityInput;

/**
 * Class used for formatting a VectorPhysicalQuantity Input object into XML.
 */
@Internal
public class VectorPhysicalQuantityInputWriter
  extends CompiledValueFunctionInputWriter<VectorPhysicalQuantityInput>
{
    private static final String INPUT_TYPE = "VectorPhysicalQuantity";

    private static final String VALUES_ELEMENT = "Values";

    public VectorPhysicalQuantityInputWriter()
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
      VectorPhysicalQuantityInput input, Element element)
    {
        super.writeToObjectModel(model, input, element);
        if(!input.getIsExpression())
        {
            String
              definition = input.getDefinition();
            int
              size = input.getSize();
            // The input's size is passed so that parsing yields the declared number of components.
            DoubleVector
              vctValues = PhysicalQuantityParser.parseAsConstant(definition, size);
            // The writer is whatever the model's retrieveWriter selects for the DoubleVector
            // value.
            model.createAndPopulateElement(element, VALUES_ELEMENT, vctValues);
        }
    }
}
