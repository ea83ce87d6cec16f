/*
 * Writes a profile method like any client-server object and adds a methodType attribute. The
 * attribute is the class's simple name with a trailing "ProfileMethod" removed, so
 * ConstantProfileMethod yields "Constant".
 */
package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.dom.ClientServerObjectWriter;
import star.common.ProfileMethod;

@Internal
public class ProfileMethodWriter
  extends ClientServerObjectWriter<ProfileMethod>
{
    private static final String PROFILE_METHOD_CLASS_SUFFIX = "ProfileMethod";

    private static final String METHODTYPE_ATTRIBUTE = "methodType";

    @Override
    public void writeToObjectModel(
      ObjectModel model,
      ProfileMethod method,
      Element element)
    {
        super.writeToObjectModel(model, method, element);

        element.setAttribute(
          METHODTYPE_ATTRIBUTE, computeTypeDescriptor(method));
    }

    static String computeTypeDescriptor(ProfileMethod method)
    {
        String
          dscpt = method.getClass().getSimpleName();
        if(dscpt.endsWith(PROFILE_METHOD_CLASS_SUFFIX))
        {
            int
              chpos = (dscpt.length() - PROFILE_METHOD_CLASS_SUFFIX.length());
            // For a class named exactly ProfileMethod the cut position is 0, so the full name is
            // kept and not emptied.
            if(chpos > 0)
            {
                dscpt = dscpt.substring(0, chpos);
            }
        }
        return dscpt;
    }
}
