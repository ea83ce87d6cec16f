/*
 * A vertical list of parts, localized under "Parts" with mnemonic P; each update call replaces its
 * items with the objects held by the new simulation's part manager, and getSelectedPart casts the
 * list's selection to Part.
 */
package star.common.ui;

import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionListener;

import star.common.Part;
import star.common.Simulation;
import star.coremodule.ui.LocalizedVerticalList;
import star.coremodule.ui.SimulationDependent;
import star.locale.annotation.StarList;

@StarList(name="Parts", mnemonic=KeyEvent.VK_P)
@Deprecated
public class PartSelector extends LocalizedVerticalList implements SimulationDependent
{
  public PartSelector() {
    super(true);
  }

  public PartSelector(boolean named) {
    super(named ? "" : null, true);
  }

  public PartSelector(ListSelectionListener selectedAction) {
    super(selectedAction, true);
  }

  public Part getSelectedPart() {
    return (Part)getSelected();
  }

  public void update(Simulation newSimulation) {
    replaceItemsWith(newSimulation.getPartManager().getObjects());
  }
}
