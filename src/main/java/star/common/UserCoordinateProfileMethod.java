/*
 * Profile method marked for user code, adding nothing beyond construction from its object key.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "User Code", hint = "User coordinate profile method")
public class UserCoordinateProfileMethod
        extends UserProfileMethod {

    public UserCoordinateProfileMethod(ClientServerObjectKey key) {
        super(key);
    }
}
