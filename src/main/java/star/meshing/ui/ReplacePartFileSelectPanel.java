/*
 * A file selection panel whose file name field is read-only and sits next to a button for choosing
 * a file path global parameter instead of a file. Choosing a parameter and pressing OK stores it
 * and shows its reference string in the field, and getParameter returns it. validateFileName
 * resets the stored parameter to empty. setEnabled switches the base panel and the parameter
 * button together.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;

import star.base.neo.FileSelectPanel;
import star.base.neo.NeoGui;
import star.common.FilePathGlobalParameter;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ReplacePartFileSelectPanel extends FileSelectPanel {

  @StarField("Select File")
  private static final String PARAMETER_SELECTOR_TITLE = Localizer.getField("PARAMETER_SELECTOR_TITLE");

  /**
   * This is null until getFileNameFieldComponent creates it, and setEnabled dereferences it.
   */
  private JButton parameterButton;

  /**
   * The value stays empty until a parameter is chosen and the dialog is confirmed.
   */
  private Optional<FilePathGlobalParameter> fileParameter = Optional.empty();

  public ReplacePartFileSelectPanel(final String fileName, final String[] allowedExtensions, final String[] extensionDescriptions, final boolean enableMultiSelection, final boolean folderOnlySelection) {
    super(fileName, allowedExtensions, extensionDescriptions, enableMultiSelection, folderOnlySelection);
    getFileSearchButton().setMargin(new Insets(1, 10, 1, 10));
  }

  public void setText(final String text) {
    getFileNameField().setText(text);
  }

  @Override
  protected JComponent getFileNameFieldComponent() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(6, 0));

    getFileNameField().setColumns(40);
    getFileNameField().setEditable(false);

    parameterButton = new JButton();
    // The white or black icon is chosen to contrast with the button's background color.
    String iconPath = StarColor.chooseContrasting(parameterButton.getBackground(),
            "star/meshing/actions/icons/ParameterIconWhite.png",
            "star/meshing/actions/icons/ParameterIconBlack.png");
    ImageIcon selectFilePathIcon = new ImageIcon(ImageUtilities.loadImage(iconPath));
    parameterButton.setIcon(selectFilePathIcon);
    parameterButton.setMargin(new Insets(1, 1, 1, 1));
    // The button starts disabled and is turned on only through setEnabled(true).
    parameterButton.setEnabled(false);
    parameterButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SimulationProcessObject simulationProcessObject = Utilities.actionsGlobalContext().lookup(SimulationProcessObject.class);
        ReplacePartsFilePathParameterSelector selector = new ReplacePartsFilePathParameterSelector(simulationProcessObject.getRootObject(), null);
        boolean apply = NeoGui.showOkCancelDialog(PARAMETER_SELECTOR_TITLE, selector.getObjectSelector());
        if (apply) {
          // Only the first selected parameter is kept. If none is selected, the value becomes
          // empty and the field text is set to an empty string.
          fileParameter = selector.getSelectedParts().stream().findFirst();
          setText(fileParameter.map(FilePathGlobalParameter::getReferenceString).orElse(""));
        }
      }
    });

    panel.add(getFileNameField(), BorderLayout.CENTER);
    panel.add(parameterButton, BorderLayout.EAST);
    return panel;
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    parameterButton.setEnabled(enabled);
  }

  public Optional<FilePathGlobalParameter> getParameter() {
    return fileParameter;
  }

  @Override
  protected void validateFileName() {
    fileParameter = Optional.empty();
  }
}
