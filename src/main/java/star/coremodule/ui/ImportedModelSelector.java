/*
 * Lists a simulation's imported models in a localized vertical list. update swaps the whole list
 * for the models held by the simulation's imported model manager, and getSelectedRegion returns
 * the current selection cast to ImportedModel.
 */
package star.coremodule.ui;

import java.util.Collection;

import javax.swing.event.ListSelectionListener;

import star.common.ImportedModel;
import star.common.Simulation;
import star.locale.annotation.StarList;

@StarList(name="Imported Models", mnemonic='R')
public class ImportedModelSelector extends LocalizedVerticalList implements SimulationDependent{
  /** Creates a new instance of ImportedModelSelector */
  public ImportedModelSelector() {
    super(true);
  }

  public ImportedModelSelector(boolean named) {
      super(named?"":null
      , true);
  }

  /** Creates a new instance of ImportedModelSelector */
  public ImportedModelSelector(ListSelectionListener selectedAction) {
    super(selectedAction, true);
  }

  public ImportedModel getSelectedRegion() {
    return (ImportedModel) getSelected();
  }

  /**
   * Every item is replaced, so models no longer held by the manager leave the list.
   */
  public void update(Simulation newSimulation) {
    Collection<ImportedModel> models = newSimulation.getImportedModelManager().getModels();
    replaceItemsWith(models);
  }

}
