package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class implements an array vector profile method for complex
 * number array vector profiles in polar form.
 */
@StarBean(display="Composite Polar", hint="Composite polar form vector profile method", visualId = "defaultFolder")
public class ComplexPolarFormArrayVectorProfileMethod extends CompositeArrayVectorProfileMethod
{
    /**
     * Constructor.
     */
    public ComplexPolarFormArrayVectorProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
    
    /**
     * This method returns the name assigned to a sub-profile. For this
     * method magnitude and phase are assigned as available names.
     */
    @Override
    public String getMethodName(int i)
    {
        // Index 0 is "Magnitude"; every other index, including negative or out-of-range ones, gets
        // "Phase".
        return (i == 0) ? "Magnitude" : "Phase";
    }
}
