package star.base.neo;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This panel provides the interface for changing the different panels that display within the option panel. It has a list of Options shown by a selector to
 * choose from. The components have a 1 to 1 relationship with the Options. When an option is selected its component is shown in the card panel.
 * 
 * 
 */

public abstract class NeoOptionComponentBase extends NeoApplyResetPanel
{
  // Stores the 'component' representation of this
  // option
  private CardLayout _cardLayout = new CardLayout();
  /**
   * The option name is the CardLayout card name, the key in _cards and an entry in _options, which
   * keeps insertion order for the selector.
   */
  private JPanel _cardPanel = new JPanel(_cardLayout);
  private Vector _options = new Vector();
  private Hashtable _cards = new Hashtable();
  private NeoOptionModel _optionModel;
  private Component _optionPanel;

  public NeoOptionComponentBase(NeoOptionModel optionModel)
  {
    _optionModel = optionModel;
  }

  public NeoOptionComponentBase(String title, NeoOptionModel optionModel)
  {
    _optionModel = optionModel;
    setBorder(NeoGui.createTitledBorder(title));
  }

  /**
   * Add an option without a component. An empty component is created and the title is still added to the selector.
   * 
   * @param option the title to add to the selector.
   */
  public void addOption(String option)
  {
    addOption(option, new NeoEmptyApplyReset());
  }

  public void addOption(String option, NeoApplyReset comp)
  {
    // The component goes into the card panel, so it must also be a Component. Otherwise a
    // NeoException is thrown.
    if (!(comp instanceof Component)) {
      throw new NeoException("Cannot add to panel, object is not an instance of Component");
    }
    _cardPanel.add(option, (Component) comp);
    // Adding a name twice replaces its map entry but lists it twice in _options.
    _cards.put(option, comp);
    _options.add(option);
  }

  /**
   * Call this method when all the options have been added.
   */
  public void complete()
  {
    // Call after all addOption calls, since the selector is built from _options as it stands now.
    // The model's selection must be a String naming an added option.
    String selectedOption = (String) _optionModel.getSelected();
    // Must run before assemble, which adds _optionPanel.
    _optionPanel = createOptionSelector(_options, selectedOption);
    assemble(_cardPanel);
    _cardLayout.show(_cardPanel, selectedOption);
  }

  /**
   * Assemble the option component into the panel.
   * 
   * @param cards the cards to show.
   */
  protected void assemble(JPanel cards)
  {
    // The cards parameter is not used here. _cardPanel is added directly, and it is the same panel
    // complete passes in.
    NeoGui.setVerticalLayout(this);
    add(_optionPanel);
    add(NeoGui.relatedHorizontalStrut());
    add(_cardPanel);
  }

  /**
   * Creates the selector that represents the current options and lets the user choose which one. Choosing an option should call setSelectedComponent
   * to show the matching component. You must override this method to implement your own selection list.
   * 
   * @param options the list of option objects to choose from.
   * @param selectedOption the currently selected option in the options array.
   * @return component that holds the selector.
   * 
   */
  protected abstract Component createOptionSelector(Vector options, String selectedOption);

  @Override
  public void applyActionPerformed()
  {
    // The model is told first, then the selected card. A selection with no added card throws on
    // ar.
    String selectedOption = getSelected();
    _optionModel.applyActionPerformed(selectedOption);
    NeoApplyReset ar = (NeoApplyReset) _cards.get(selectedOption);
    ar.applyActionPerformed();
  }

  protected abstract String getSelected();

  @Override
  public void resetActionPerformed()
  {
    // Reset takes the selection from the model, not the selector, pushes it back to the selector,
    // then resets and shows that card.
    String selectedOption = (String) _optionModel.getSelected();
    setSelected(selectedOption);
    NeoApplyReset ar = (NeoApplyReset) _cards.get(selectedOption);
    ar.resetActionPerformed();
    _cardLayout.show(_cardPanel, selectedOption);
  }

  protected abstract void setSelected(String selectedOption);

  /**
   * Sets the currently selected component.
   * 
   * @param optionSelected the name of the option whose component is shown. The option must be added
   *        <b>before</b> invoking this method. This can also be called by the implementing sub class.
   */
  protected void setSelectedComponent(String optionSelected)
  {
    // A name that was never added leaves the shown card unchanged.
    _cardLayout.show(_cardPanel, optionSelected);
  }

  public NeoApplyReset getSelectedComponent()
  {
    String selectedOption = getSelected();
    return (NeoApplyReset) _cards.get(selectedOption);
  }
}
