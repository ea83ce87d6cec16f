/*
 * Defines a lookup table whose color map id is read from its stored ColorMapId property.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "predefined", hint = "predefined lookup table")
public class PredefinedLookupTable extends LookupTable
{
    /**
     * Key read by getColorMapId.
     */
    public static final String PROP_COLORMAP_ID = "ColorMapId";

    public PredefinedLookupTable (ClientServerObjectKey host)
    {
        super(host);
    }

    @Override
    public int getColorMapId()
    {
        return getInt(PROP_COLORMAP_ID);
    }
}
