package star.coremodule.ui;

import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class extends our file save chooser to create an SCE file filter (set
 * to use *.sce).
 *
 */
public class ExportPlotAsSceneFileChooser extends StarFileSaveChooser {

  @StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.PVIZ_VIEWER} file (*.sce)")
  private static final String SCE_DESC = Localizer.getField("SCE_DESC");
  private static final String SCE_EXT = "sce";

  /**
   * Create a chooser for scene files.
   *
   */
  public ExportPlotAsSceneFileChooser(RootProcessObject rootDataObj) {
    this(new String[]{SCE_EXT}, new String[]{SCE_DESC}, rootDataObj);
  }

  /**
   * rootDataObj must not be null. The file system flag is always true here, unlike the environment
   * map chooser which takes it from the caller.
   */
  public ExportPlotAsSceneFileChooser(String[] extension, String[] description, RootProcessObject rootDataObj) {
    super(extension, description, null, rootDataObj.getRootObject(), true);
    setAppendExtension(true);

  }
}
