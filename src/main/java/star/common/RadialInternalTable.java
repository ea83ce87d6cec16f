/*
 * Exposes an internal table whose one editable property is a count of radial bins, stored and read
 * under the "BinsNumber" key through the inherited typed accessors rather than a field.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean( display="Radial Internal Table", hint = "An internal table defined at radial positions" )
public class RadialInternalTable extends InternalTable
{
    /**
     * The getter and setter both use this key, so changing it changes which stored value both
     * reach.
     */
    public static final String PROP_BINS_NUMBER = "BinsNumber";

    public RadialInternalTable(ClientServerObjectKey key)
    {
        super(key);
    }
    
    @StarBeanProperty(display="Number of Bins", hint="Number of radial stations", booleanValues={@StarBeanProperty.BooleanValue(key="AllowGrouping", value=false)})
    public int getBinsNumber() 
    { 
        return getInt(PROP_BINS_NUMBER); 
    }
    
    public void setBinsNumber(int newValue) 
    {
        set(PROP_BINS_NUMBER, newValue); 
    }
}
