/*
 * Uniform glyph spacing that stores the grid size [u, v] under "NGridPoints".
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Uniform Spacing", hint = "Uniform spacing")
public class UniformGlyphSpacingOption extends GlyphSpacingOption
{
    public UniformGlyphSpacingOption(ClientServerObjectKey key)
    {
        super(key);
    }

    public void setNGridPoints(IntVector v)
    {
        // A single count of zero or less turns the whole call into a silent no-op, and nothing is
        // stored.
        for (Integer i : v)
            if (i <= 0)
                return;

        if (v.size() == 1)
        {
            // A single value is applied to both directions, so [5] becomes [5, 5]; the caller's
            // vector is changed in place.
            v.add(v.get(0));
        }
        // An empty vector is not stored.
        if (v.size() > 0)
        {
            set("NGridPoints", v);
        }
    }

    @StarBeanProperty(display = "N Grid Points", hint = "Number of points in the grid [u, v]")
    public IntVector getNGridPoints()
    {
        return getIntVector("NGridPoints");
    }

}
