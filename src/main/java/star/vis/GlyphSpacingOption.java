/*
 * Abstract base for glyph spacing options. GlyphSettings holds a geometric subclass and a uniform
 * subclass, chosen by the spacing mode.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;

@StarBean(display = "Spacing", hint = "Glyph Spacing Option")
public abstract class GlyphSpacingOption extends SimulationObject {

    /**
     * @param key The key for this object.
     */
    public GlyphSpacingOption(ClientServerObjectKey key) {
        super(key);
    }

}
