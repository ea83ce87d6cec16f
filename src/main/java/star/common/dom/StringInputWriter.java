package star.common.dom;

import org.w3c.dom.Element;

import star.base.neo.dom.NeoInputWriter;
import star.common.StringInput;

/**
 * Object writer for {@link StringInput} objects
 */
public class StringInputWriter
  extends NeoInputWriter<StringInput>
{
    private static final String INPUT_TYPE = "String";

    /**
     * Constructor
     */
    public StringInputWriter()
    {
        super(INPUT_TYPE);
    }

    /**
     * Place the text into the resulting element.
     * @param model
     * @param input
     * @param elmtDest
     */
    @Override
    public void writeToObjectModel(
      ObjectModel model, StringInput input, Element elmtDest)
    {
        super.writeToObjectModel(model, input, elmtDest);
        // setTextContent replaces all children of the element, including any child nodes the base
        // call added.
        elmtDest.setTextContent(input.toString());
    }
}
