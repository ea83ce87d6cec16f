/*
 * Lays out three buttons in one row, each driven by a BasicAction that the creator passes in for
 * new, delete and execute all. New starts enabled; Delete and Execute All start greyed out until
 * the owner calls the two setters. Each setter changes both the button and its action, so they
 * stay in step.
 */
package star.meshing.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** A class for the "New", "Delete" and "Execute All"
 * buttons below the filter table.
 *
 */

class RepairFilterButtonPanel extends JPanel {

  @StarField( value ="     New     ")
  public static final String NEW_ENTRY = Localizer.getField("NEW_ENTRY");

  @StarField( value ="Create a new filter entry in the table")
  public static final String NEW_ENTRY_TIP = Localizer.getField("NEW_ENTRY_TIP");
  
  @StarField( value ="   Delete   ")
  public static final String DELETE = Localizer.getField("DELETE");

  @StarField( value ="Delete the currently selected filter entry")
  public static final String DELETE_TIP = Localizer.getField("DELETE_TIP");

  @StarField( value = "Delete the currently selected filter?")
  public static final String ARE_YOU_SURE = Localizer.getField("ARE_YOU_SURE");

  @StarField( value ="Execute All")
  public static final String EXECUTE_ALL_FILTERS = Localizer.getField("EXECUTE_ALL_FILTERS");

  @StarField( value ="Execute all currently enabled filters")
  public static final String EXECUTE_ALL_FILTERS_TIP = Localizer.getField("EXECUTE_ALL_FILTERS_TIP");
  
  private JButton _newTableEntryButton = null;
  private JButton _deleteSelectedButton = null;
  private JButton _executeAllButton = null;

  JButton getDeleteButton() {
    return _deleteSelectedButton;
  }
  
  /***
   * @param enabled whether the delete button will be greyed out or active
   */
  public void setDeleteButtonEnabled(boolean enabled) {
    // Setting the button alone would leave the action in its old state, and Swing can copy the
    // action's enabled state back onto the button when that state changes; setting both keeps them
    // matched.
    _deleteSelectedButton.setEnabled(enabled);
    _deleteSelectedButton.getAction().setEnabled(enabled);
  }// setDeleteButtonEnabled

  /***
   * @param enabled whether the execute all button will be greyed out or active
   */
  public void setExecuteAllButtonEnabled(boolean enabled) {
    _executeAllButton.setEnabled(enabled);
    _executeAllButton.getAction().setEnabled(enabled);
  }// setExecuteAllButtonEnabled

  /***
   * The basic constructor for this class
   */
  RepairFilterButtonPanel(BasicAction newTableEntryAction,
                          BasicAction deleteSelectedAction,
                          BasicAction executeAllAction) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(NeoGui.createSpacedBorder());

    _newTableEntryButton = new JButton();
    // setAction copies the action's name into the button text, so the localized label must be set
    // after it or it would be overwritten.
    _newTableEntryButton.setAction(newTableEntryAction);
    _newTableEntryButton.setText(NEW_ENTRY);
    _newTableEntryButton.setEnabled(true);
    _newTableEntryButton.setFocusable(false);

    _deleteSelectedButton = new JButton();
    _deleteSelectedButton.setAction(deleteSelectedAction);
    _deleteSelectedButton.setText(DELETE);
    // Stays disabled until setDeleteButtonEnabled(true) is called; the explicit call overrides
    // whatever enabled state setAction copied from the action.
    _deleteSelectedButton.setEnabled(false);
    _deleteSelectedButton.setFocusable(false);

    _executeAllButton = new JButton();
    _executeAllButton.setAction(executeAllAction);
    _executeAllButton.setText(EXECUTE_ALL_FILTERS);
    _executeAllButton.setEnabled(false);
    _executeAllButton.setFocusable(false);

    // Glue goes before, between and after the buttons, so extra width is split into four equal
    // gaps and the row stays centred.
    add(Box.createHorizontalGlue());
    add(_newTableEntryButton);
    add(Box.createHorizontalGlue());
    add(_deleteSelectedButton);
    add(Box.createHorizontalGlue());
    add(_executeAllButton);
    add(Box.createHorizontalGlue());
  } // ctor
}// class RepairFilterButtonPanel extends JPanel
