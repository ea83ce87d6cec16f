package star.coremodule.ui;

import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.event.ListSelectionListener;

import star.common.Simulation;
import star.common.Table;
import star.locale.annotation.StarList;

/**
 * A vertical list of Tables that fire selection actions.
 */
@StarList(
  name = "Tables",
  mnemonic = KeyEvent.VK_T
)
public class TableSelector
  extends LocalizedVerticalList
  implements SimulationDependent
{
  /**
   * Constructor. Creates an empty list.
   */
  public TableSelector()
  {
    super(true);
  }

  /**
   * Constructor. Creates the list and binds it to the given ListSelectionListener.
   * @param selectedAction the ListSelectionListener to bind to this list.
   */
  public TableSelector(ListSelectionListener selectedAction)
  {
    super(selectedAction, true);
  }

  /**
   * Returns the currently selected Table in the list.
   * @return the currently selected Table in the list.
   */
  public Table getSelectedTable()
  {
    // The cast assumes the list holds only Tables, as filled by update.
    return (Table)getSelected();
  }

  /**
   * Updates the list of table to a new simulation.
   * @param newSimulation the new simulation to get tables from.
   */
  @Override
  public void update(Simulation newSimulation)
  {
    // All items are replaced with the tables of the new simulation, and a null simulation throws
    // here.
    Collection tables = newSimulation.getTableManager().getObjects();
    replaceItemsWith(tables);
  }
}
