package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class implements an array vector profile method for complex
 * number array vector profiles in rectangular form.
 */
@StarBean(display="Composite Rectangular", hint="Composite rectangular form vector profile method", visualId = "defaultFolder")
public class ComplexRectangularFormArrayVectorProfileMethod extends CompositeArrayVectorProfileMethod
{
    /**
     * Constructor.
     */
    public ComplexRectangularFormArrayVectorProfileMethod(ClientServerObjectKey key)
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
