package star.common.dom;

import star.annotation.Internal;
import star.base.neo.dom.NeoInputWriter;
import star.common.PolynomialInput;

/**
 * Class used for formatting a PolynomialInput object into XML.
 */
@Internal
public class PolynomialInputWriter
  extends NeoInputWriter<PolynomialInput>
{
    /**
     * Input type label passed to the NeoInputWriter base constructor.
     */
    private static final String INPUT_TYPE = "Polynomial";

    public PolynomialInputWriter()
    {
        super(INPUT_TYPE);
    }
}
