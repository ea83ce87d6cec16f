package star.base.neo;

import java.awt.Color;
import java.util.List;

import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;

/**
 * A custom property node editor, which displays the color in a custom manner without
 * using a combo box and instead provides a button for the per value color chooser
 * dialog.
 * 
 *
 */
public class NeoColorWithOpacityEditor extends NeoColorEditor {

  /**
   * Create the custom editor wrapper
   */
  @Override
  protected CustomNodePropertyEditorSupport.CustomEditorWrapper<Color> createCustomEditorWrapper() {
    // Built like the base editor: palettes come from the root object's manager when present, and
    // the chooser starts at the property's current value.
    ColorPaletteManager paletteMgr = hasColorPaletteManager();
    List<ColorPalette> palettes = null;
    if (paletteMgr != null) {
      palettes = paletteMgr.getColorPalettes();
    }
    CustomColorEditorWrapper customWrapper = new CustomColorEditorWrapper(palettes, false);
    Color c = (Color) getValueFromProperty();
    customWrapper.init(this, c);
    return customWrapper;
  }
}
