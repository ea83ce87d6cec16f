package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class implements an array profile method for complex
 * number array profiles in rectangular form.
 */
@StarBean(display="Composite Rectangular", hint="Composite rectangular form profile method", visualId = "defaultFolder")
public class ComplexRectangularFormArrayScalarProfileMethod extends CompositeArrayProfileMethod
{
    /**
     * Constructor.
     */
    public ComplexRectangularFormArrayScalarProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
    
    /**
     * This method returns the name assigned to a sub-profile. For this
     * method real and imaginary are assigned as available names.
     */
    @Override
    public String getMethodName(int i)
    {
        // Index 0 is "Real"; every other index, including negative or out-of-range ones, gets
        // "Imaginary".
        return (i == 0) ? "Real" : "Imaginary";
    }
}
