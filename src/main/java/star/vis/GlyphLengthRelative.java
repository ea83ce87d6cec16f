/*
 * Bean view that GlyphSettings builds for every scale mode except ABSOLUTE and DIRECT. It exposes
 * only a length with no units, stored as a screen-relative or model-relative value according to
 * the mode.
 */
package star.vis;

import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Relative Length", hint = "Length of vector glyphs")
public class GlyphLengthRelative {

    private GlyphSettings _glyphSettings;

    public GlyphLengthRelative(GlyphSettings aps) {
        _glyphSettings = aps;
    }

    @StarBeanProperty(display = "Glyph Length (%)", hint = "Glyph length, in percentage selected size")
    public double getLength() {
        return _glyphSettings.getLength();
    }

    public void setLength(double s) {
        _glyphSettings.setLength(s);
    }

    /**
     * Observers attach to the shared settings object, so Length changes fired there reach them.
     */
    public NeoSubject getPropertyChangeObservable() {
        return _glyphSettings.getPropertyChangeObservable();
    }

}
