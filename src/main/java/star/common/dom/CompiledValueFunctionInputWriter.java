package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.dom.NeoInputWriter;
import star.common.CompiledValueFunctionInput;

/**
 * Writes the input of a value that is either a constant or an expression: the input's
 * properties (definition, units) and whether it is an expression.
 */
@Internal
public class CompiledValueFunctionInputWriter<T extends CompiledValueFunctionInput>
  extends NeoInputWriter<T>
{
    private static final String INPUT_TYPE = "CompiledValueFunction";

    private static final String EXPRESSION_ATTRIBUTE = "expression";

    public CompiledValueFunctionInputWriter()
    {
        this(INPUT_TYPE);
    }

    protected CompiledValueFunctionInputWriter(String inputType)
    {
        super(inputType);
    }

    @Override
    public void writeToObjectModel(ObjectModel model, T input, Element element)
    {
        super.writeToObjectModel(model, input, element);
        model.writeAttribute(element, EXPRESSION_ATTRIBUTE, input.getIsExpression());
    }
}
