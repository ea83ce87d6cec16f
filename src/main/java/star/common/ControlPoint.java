/*
 * Point type that only forwards its key to PointType and adds a display name and hint.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Control Point", hint = "Control point type")
public class ControlPoint extends PointType
{
    public ControlPoint(ClientServerObjectKey key)
    {
        super(key);
    }
}
