/*
 * Lets the user pick one XML geometry file and hands it to an import dialog. createFileChooser
 * asks the simulation's import manager which of two XML formats it can read. It builds a chooser
 * with one filter per supported format and raises a user error when neither is supported.
 * fileSelected wraps the chosen file in an import panel and shows it inside an
 * ImportGeometryDialog. shouldEnable keeps the action off unless the root object is a simulation.
 */
package star.meshing.actions;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import star.base.neo.NeoException;
import star.base.neo.NeoFileChooser;
import star.base.neo.UserException;
import star.common.Simulation;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.ImportGeometryDialog;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.meshing.ui.ImportMedinaSurfacePanel;

/**
 * This action allows the user to import ${Branding.CADX_MEDINA} generated XML files.
 */
@StarAction(display = "Import XML...")
public class ImportMedinaXMLAction extends FileChooserAction implements SimulationProcessObjectProvider
{
  /**
   * Message shown when the import manager reports that neither XML format can be imported.
   */
  @StarField("PLM import not supported on this platform")
  private static final String CANNOT_IMPORT_PLM = Localizer.getField(ImportMedinaXMLAction.class, "CANNOT_IMPORT_PLM");
  
  @StarField("${Branding.CADX_MEDINA} XML import failure.  Unrecognized file extension.")
  private static final String MEDINA_XML_IMPORT_FAILURE = Localizer.getField("MEDINA_IMPORT_FAILURE");

  protected String iconResource()
  {
    return "star/coremodule/actions/icons/ImportPLMActionIcon.gif";
  }

  @Override
  protected NeoFileChooser createFileChooser()
  {
    SimulationProcessObject simObj = getSimulationProcessObject();
    Simulation sim = simObj.getSimulation();

    boolean canImportMedina = false;
    boolean canImportPLMXML = false;

    if (sim.getImportManager().canImportMedina())
    {
      canImportMedina = true;
    }

    if (sim.getImportManager().canImportPLMXML())
    {
      canImportPLMXML = true;
    }
    
    // With neither format available there is nothing to offer, so no chooser is built and a
    // UserException reports it to the user.
    if (false == canImportMedina && false == canImportPLMXML)
    {
        throw new UserException(CANNOT_IMPORT_PLM);
    }
    
    // The two vectors grow in step, so index i of the extensions always matches index i of the
    // descriptions. For example, with both formats supported ext becomes {"plmxml", "xml"} and des
    // holds the two matching labels in that order.
    Vector<String> extvec = new Vector<String>();
    Vector<String> desvec = new Vector<String>();
    
    if (true == canImportPLMXML)
    {
        extvec.add("plmxml");
        desvec.add("PLM XML files (*.plmxml)");
    }

    if (true == canImportMedina)
    {
        extvec.add("xml");
        desvec.add("MEDINA XML files (*.xml)");
    }
    
    // The vectors are copied into arrays because StarFileOpenChooser takes String arrays.
    String[] ext = new String[extvec.size()];
    String[] des = new String[desvec.size()];
    
    for(int i=0;i<extvec.size();i++)
    {
        ext[i] = extvec.get(i);
    }
    
    for(int i=0;i<desvec.size();i++)
    {
        des[i] = desvec.get(i);
    }

    NeoFileChooser fc = new StarFileOpenChooser(ext, des, null, sim);
    // Only one file can be chosen, which matches fileSelected handling a single File.
    fc.setMultiSelectionEnabled(false);
    return fc;

  }

  @Override
  protected void fileSelected(File selectedFile)
  {
    SimulationProcessObject simObj = getSimulationProcessObject();
    // The panel takes an array, so the single chosen file is wrapped in a one-element array.
    File[] selectedFiles = new File[] { selectedFile };

    ImportMedinaSurfacePanel panel = new ImportMedinaSurfacePanel(simObj, selectedFiles);

    if (panel != null)
    {
      new ImportGeometryDialog(panel).show(simObj);
    }
    else
    {
      throw new NeoException( MEDINA_XML_IMPORT_FAILURE, Level.WARNING);
    }
  }
  
  @Override
  protected boolean shouldEnable(RootProcessObject rpo)
  {
    // Both the parent's own enabling check and a simulation root object are required.
    return super.shouldEnable(rpo) && 
      rpo instanceof SimulationProcessObject;
  }
}
