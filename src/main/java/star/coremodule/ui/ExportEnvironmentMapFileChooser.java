/*
 * Opens a save chooser with a single file filter, which defaults to the envmap extension and its
 * localized description. Both constructors pass that one filter and the simulation's root object
 * to StarFileSaveChooser, and they fix the client file system choice at creation. The accessory is
 * an empty vertical panel, and getUseRelativeFilePaths returns false regardless of any other
 * state.
 */
package star.coremodule.ui;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class extends our file save chooser to create an environment map file
 * filter (set to use *.envmap).
 *
 */
public class ExportEnvironmentMapFileChooser extends StarFileSaveChooser {

  @StarField("Environment Maps (*.envmap)")
  private static final String ENVIRONMENT_MAP_DESC = Localizer.getField("ENVIRONMENT_MAP_DESC");

  private static final String ENVIRONMENT_MAP_EXT = "envmap";
  @StarField("Use relative paths")
  static final String USE_RELATIVE_PATHS = Localizer.getField("USE_RELATIVE_PATHS");

  private JCheckBox useRelativeFilePathsCB = new JCheckBox(USE_RELATIVE_PATHS, false);

  /**
   * Create a chooser for environment map files.
   *
   */
  public ExportEnvironmentMapFileChooser(RootProcessObject rootDataObj, boolean clientFileSystem) {
    this(ENVIRONMENT_MAP_EXT, ENVIRONMENT_MAP_DESC, rootDataObj, clientFileSystem);
  }

  /**
   * rootDataObj must not be null, since its root object is read before anything else; the third
   * superclass argument is null.
   */
  public ExportEnvironmentMapFileChooser(String extension, String description, RootProcessObject rootDataObj, boolean clientFileSystem) {
    super(new String[]{extension}, new String[]{description}, null,
            rootDataObj.getRootObject(), clientFileSystem);

    setAccessory(makeAccessoryPanel());

  }

  public boolean getUseRelativeFilePaths() {
    return false;
  }

  /**
   * The only padding is a 6-pixel gap on the left, which sets the accessory apart from the file
   * list.
   */
  public JPanel makeAccessoryPanel() {
    JPanel panel = NeoGui.createVerticalPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(
            0, 6, 0, 0));

    return panel;
  }

}
