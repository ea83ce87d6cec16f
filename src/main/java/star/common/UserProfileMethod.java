/*
 * Profile method whose values come from a user function, held as a client-server reference under
 * the "Function" key. The property is edited with UserFunctionProfileEditor and read back through
 * a cast to UserFunction, so the stored object must be a UserFunction.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * User profile method specified with a {@link UserFunction}.
 */
@StarBean(display="User Profile Method", hint="User coding profile method")
public class UserProfileMethod extends ProfileMethod
{
    public UserProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(editor=UserFunctionProfileEditor.class, 
                      display="Function",
                      hint="User function")
    public UserFunction getFunction()
    {
        return (UserFunction) getClientServerObject("Function");
    }

    public void setFunction(UserFunction v)
    {
        set("Function", v);
    }
}
