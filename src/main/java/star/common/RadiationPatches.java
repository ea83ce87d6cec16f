/*
 * Read-only view of one group of radiation patches: its name and patch count are both fetched by
 * key from the object's stored properties rather than held in fields.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="RadiationPatches", hint="A closed group of patches for this spectral band")
public class RadiationPatches extends ClientServerObject
{
    public RadiationPatches(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public String getPresentationName()
    {
        return getString("PresentationName");
    }

    @StarBeanProperty(readOnly = true, display="Patches", hint="The number of patches in this group")
    public long getPatchCount()
    {
        // Read as a long, so counts beyond the int range still fit.
        return getLong("PatchCount");
    }
}
