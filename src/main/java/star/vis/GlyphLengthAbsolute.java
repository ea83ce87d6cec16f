/*
 * Bean view of a GlyphSettings object that exposes the glyph length together with its
 * absolute-length units. Every getter and setter forwards to the shared settings object, so
 * changes made here change that object directly. GlyphSettings.getGlyphLength builds this view
 * while the scale mode is ABSOLUTE.
 */
package star.vis;

import star.base.neo.NeoSubject;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Absolute Length", hint="Length of vector glyphs")
public class GlyphLengthAbsolute {

    private GlyphSettings _glyphSettings;

    public GlyphLengthAbsolute(GlyphSettings aps) {
        _glyphSettings = aps;
    }

    @StarBeanProperty(display = "Glyph Length", hint = "Glyph length")
    public double getLength() {
        return _glyphSettings.getLength();
    }

    /**
     * GlyphSettings.setLength writes the value to the slot that matches the current scale mode and
     * then fires a Length change.
     */
    public void setLength(double s) {
        _glyphSettings.setLength(s);
    }


    @StarBeanProperty(display = "Units", hint = "Units of glyph length")
    public Units getUnits() {
        return _glyphSettings.getAbsoluteUnits();
    }

    /**
     * The stored internal value is converted into the new units before the switch, so the physical
     * length stays the same.
     */
    public void setUnits(Units u) {
        _glyphSettings.setAbsoluteUnits(u);
    }

    public NeoSubject getPropertyChangeObservable() {
        return _glyphSettings.getPropertyChangeObservable();
    }

}
