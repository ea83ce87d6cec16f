/*
 * Vector form of the user profile method. It adds no state or behaviour beyond the inherited
 * Function reference.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * User vector profile method
 */
@StarBean(display="User Code", hint="User vector profile method")
public class UserVectorProfileMethod extends UserProfileMethod
{
    public UserVectorProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
}
