/*
 * File-chooser action that exports the simulation's solution to a chosen file. The chooser is
 * created on each call and kept in a field, because fileSelected and the export operation both
 * read it. The chooser's append setting decides whether an existing file needs an overwrite
 * prompt, and its export method writes the file inside an ExportOperation.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.common.ui.SolutionExporterFileChooser;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="&Export...")
public class SolutionExporterAction extends FileChooserAction implements SimulationProcessObjectProvider
{
  private SolutionExporterFileChooser _fileChooser = null;

  protected NeoFileChooser createFileChooser()
  {
    _fileChooser = new SolutionExporterFileChooser(getSimulationProcessObject());
    return _fileChooser;
  }

  /**
   * Returning false leaves the overwrite question to fileSelected, where the answer depends on the
   * append setting.
   */
  protected boolean askOkToOverwrite()
  {
    return false;
  }

  protected void fileSelected(File selectedFile)
  {
    boolean appendToFile = _fileChooser.appendToFile();

    // Appending to an existing file needs no confirmation, while replacing it does. If the user
    // refuses, the export is abandoned.
    if (selectedFile.exists() && !appendToFile)
    {
      if (!isOkToOverwrite(selectedFile, _fileChooser))
        return;
    }

    SolutionExporterOperation seo = new SolutionExporterOperation(getSimulationProcessObject(), selectedFile);
    seo.execute();
  }

  @StarOperation(title="Exporting Solution...")
  private class SolutionExporterOperation extends ExportOperation
  {
    public SolutionExporterOperation(SimulationProcessObject simObj, File selectedFile)
    {
      super(simObj, selectedFile);
    }

    protected void performAction()
    {
      // Uses the chooser created for this action, so its export settings are the ones the user
      // chose.
      _fileChooser.export(_selectedFile);
    }
  }

  protected String iconResource() 
  {
    return  "star/coremodule/actions/icons/Export.png";
  }
  
  @Override
  public void setEnabled(boolean enabled) 
  {
    // The action stays disabled in a student version, whatever is requested.
    super.setEnabled(enabled && !isStudentVersion());
  }
  
  /**
   * Only simulation roots qualify, which both the chooser and the export operation need.
   */
  @Override
  protected boolean shouldEnable(RootProcessObject rpo)
  {
    return super.shouldEnable(rpo) && rpo instanceof SimulationProcessObject;
  };
}
