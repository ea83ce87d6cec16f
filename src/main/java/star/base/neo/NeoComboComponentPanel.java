package star.base.neo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An option component panel that uses a ComboBox to display a list of possible options.
 * 
 *
 */
public class NeoComboComponentPanel extends NeoOptionComponentBase {

  @StarField("Option panel alread exists")
  private static final String ALREADY_EXISTS = Localizer.getField("ALREADY_EXISTS");

  private NeoComboBox _optionPanel = null;

  /**
   * Constructor.
   * @param optionModel
   */
  public NeoComboComponentPanel( NeoOptionModel optionModel ) {
    super(optionModel);
  }

  /**
   * Constructor.
   * @param title
   * @param optionModel
   */
  public NeoComboComponentPanel( String title, NeoOptionModel optionModel ) {
    super(optionModel);
    JLabel titleLabel = NeoGui.createLabel(title);
    add(titleLabel);
    add(NeoGui.relatedHorizontalStrut());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Component createOptionSelector( Vector options, String selectedOption ) {
    // Each panel has exactly one selector; a second call throws.
    if (_optionPanel != null) {
      throw new NeoException(ALREADY_EXISTS);
    }
    _optionPanel = new NeoComboBox();
    _optionPanel.setItems(options);
    _optionPanel.setSelectedItem(selectedOption);
    // The listener is added after the initial selection so setting up does not run the option
    // action.
    _optionPanel.addActionListener(new OptionSelectedAction());
    return _optionPanel;
  }

  /**
   * Get the option panel.
   */
  protected Component getOptionPanel() {
    return _optionPanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSelected() {
    // Requires createOptionSelector to have run; items are expected to be Strings.
    return (String) _optionPanel.getSelectedItem();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSelected( String selected ) {
    // Selecting in the combo box also fires the option action, which switches the shown component.
    _optionPanel.setSelectedItem(selected);
  }

  /**
  * Action to execute when an option is selected
  * 
  *
  */
  private class OptionSelectedAction extends NeoActionListener {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void executeSpecific( ActionEvent evt ) {
      String optionSelected = getSelected();
      setSelectedComponent(optionSelected);
    }
  }
}
