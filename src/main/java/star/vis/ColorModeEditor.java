package star.vis;

import star.common.StarEnumEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provides option to change the color mode assignment to be default, displayer
 * level or region level.
 */
public class ColorModeEditor extends StarEnumEditor
{
  @StarField("Default")
  private static final String COLOR_MODE_DEFAULT = 
    Localizer.getField("COLOR_MODE_DEFAULT");
  
  @StarField("Displayer")
  private static final String COLOR_MODE_DISPLAYER =
  Localizer.getField("COLOR_MODE_DISPLAYER");

  @StarField("Region")
  private static final String COLOR_MODE_REGION =
  Localizer.getField("COLOR_MODE_REGION");

  public ColorModeEditor()
  {
    // Labels and values pair by position, so both arrays must keep the same order and length.
    super(new String[] {COLOR_MODE_DEFAULT, COLOR_MODE_DISPLAYER, 
        COLOR_MODE_REGION}, new int[] {0, 1, 2});
  }
}
