/*
 * Bean view of a GlyphSettings object for the DIRECT scale mode, where one SI unit of vector
 * magnitude is drawn at the given length. Length and units are read from and written to the
 * settings' direct-length quantity. This view holds no state of its own, so several instances over
 * the same settings always agree.
 */
package star.vis;

import star.base.neo.NeoSubject;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Direct Length", hint = "Length of vector glyphs is determined by scaling one SI unit of vector magnitude to this length.")
public class GlyphLengthDirect {

    private GlyphSettings _glyphSettings;

    public GlyphLengthDirect(GlyphSettings aps) {
        _glyphSettings = aps;
    }

    @StarBeanProperty(display = "Glyph Length", hint = "Glyph length")
    public double getLength() {
        return _glyphSettings.getLength();
    }

    public void setLength(double s) {
        _glyphSettings.setLength(s);
    }


    @StarBeanProperty(display = "Units", hint = "Units of glyph length")
    public Units getUnits() {
        return _glyphSettings.getDirectUnits();
    }

    /**
     * The current internal value is converted into the new units before they are set, so switching
     * units does not change the drawn length.
     */
    public void setUnits(Units u) {
        _glyphSettings.setDirectUnits(u);
    }

    public NeoSubject getPropertyChangeObservable() {
        return _glyphSettings.getPropertyChangeObservable();
    }

}
