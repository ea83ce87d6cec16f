/*
 * Defines a stock color palette whose swatch list is shown read-only.
 */
package star.vis;

import java.awt.Color;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Predefined Palette", hint = "A stock palette that cannot be edited.")
public class PredefinedColorPalette extends ColorPalette
{

    public PredefinedColorPalette (ClientServerObjectKey host) {
        super(host);
    }

	/**
	 * Overridden only to mark the inherited colors read-only in the property sheet, with the
	 * palette editor; the list comes from the superclass.
	 */
	@Override
    @StarBeanProperty(display = "Swatches", hint = "Colors availabe in this palette", readOnly = true,
                      editor = ColorPalettePropertyEditor.class)
    public List<Color> getColors() {
        return super.getColors();
    }
}
