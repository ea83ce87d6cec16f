/*
 * A vertically laid-out panel holding one localized check box, whose state callers read through
 * shouldAppendFileNames; the box starts selected unless the constructor is given false.
 */
package star.coremodule.beaninfo;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class AppendFileNamesPanel extends JPanel {
  @StarField("Append File Names")
  private static final String APPEND_FILENAMES = Localizer.getField("APPEND_FILENAMES");

  private JCheckBox appendFileNamesCheckBox;

  public AppendFileNamesPanel(boolean defaultValue) {
    createAppendFileNamesPanel(defaultValue);
  }

  public AppendFileNamesPanel() {
    createAppendFileNamesPanel(true);
  }

  /**
   * Runs from both constructors, so the check box exists before shouldAppendFileNames can read it.
   */
  private void createAppendFileNamesPanel(boolean defaultValue) {
    NeoGui.setVerticalLayout(this);
    appendFileNamesCheckBox = new JCheckBox(APPEND_FILENAMES);
    appendFileNamesCheckBox.setSelected(defaultValue);
    add(appendFileNamesCheckBox);
  }

  public boolean shouldAppendFileNames() {
    return appendFileNamesCheckBox.isSelected();
  }
}
