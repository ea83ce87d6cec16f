/*
 * Color palette that the user may edit: it reports itself as editable and declares the inherited
 * color list again as a writable swatch property with a palette editor, while storing nothing
 * itself.
 */
package star.vis;

import java.awt.Color;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "User Palette", hint = "A color palette that can be edited by the user.")
public class UserColorPalette extends ColorPalette
{
    public UserColorPalette(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean isUserEditable()
    {
        return true;
    }

    @Override
    @StarBeanProperty(display = "Swatches", hint = "Colors availabe in this palette", readOnly = false, editor = ColorPalettePropertyEditor.class)
    public List<Color> getColors()
    {
        // Returns the inherited colors unchanged; the override carries the writable property
        // annotation.
        return super.getColors();
    }
}
