package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A User Tag
 */
@StarBean(display="Tag", hint="User-Generated Tag")
public class UserTag extends Tag implements HasCustomizableIcon
{
    public UserTag(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Not implemented.
     * @return meaningless data
     * @deprecated not implemented
     */
    @Deprecated
    public StarImage getCustomizableIcon()
    {
        // Each call builds a new StarImage from null rather than returning a stored icon.
        return new StarImage(null);
    }
  
    /**
     * Not implemented.
     * @deprecated not implemented
     */
    @Deprecated
    public void setIconToTypeDefault()
    {
    }
}
