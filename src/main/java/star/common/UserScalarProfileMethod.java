/*
 * Scalar form of the user profile method. It adds no state or behaviour beyond the inherited
 * Function reference.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * User scalar profile method.
 */
@StarBean(display="User Code", hint="User scalar profile method")
public class UserScalarProfileMethod extends UserProfileMethod
{
    public UserScalarProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }
}
