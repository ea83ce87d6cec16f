package star.coremodule.ui;

import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Deprecated
public class ImportedModelTransferSelector extends TransferSelector{
  @StarField("Imported Models")
  private static final String TITLE = Localizer.getField("TITLE");

  /** Creates a new instance of ImportedModelTransferSelector */
  public ImportedModelTransferSelector(Simulation aSimulation) {
    this();
    // Fills the list from the given simulation right after the empty selector is built.
    update(aSimulation);
  }

  /** Creates a new instance of ImportedModelTransferSelector */
  public ImportedModelTransferSelector() {
    super(TITLE, new ImportedModelSelector());
  }
}
