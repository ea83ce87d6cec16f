/*
 * Creates an arbitrary implicit part. With a current scene that is not editing a part, the
 * arbitrary-section panel is docked into the scene in create mode. Otherwise a
 * SelectInputSurfacesDialog is shown and its fields (surfaces, file name, units combo, decimate
 * box) are read back. These feed the part manager's createArbitraryImplicitPart, and the new
 * part's node is then selected in the simulation view on the event thread.
 */
package star.common.actions;

import java.util.Vector;

import star.base.neo.NeoFileUtils;
import star.common.Dimensions;
import star.common.PartManager;
import star.common.PartSurface;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.ImplicitPart;
import star.vis.Scene;
import star.vis.ui.ArbitrarySectionCreatePanel;
import star.vis.ui.SelectInputSurfacesDialog;

@StarAction(display="Arbitrary...")
public class CreateArbitraryImplicitAction extends CreateSourceAction
{
  @StarField("STL files (*.stl)")
  private static final String STL_DESC = Localizer.getField("STL_DESC");
  
  @StarField("Decimate Input")
  public final static String DECIMATE = Localizer.getField("DECIMATE");
  
  protected SourceEditorPanel createEditorPanel(Simulation sim)
  {
    return null;
  }
  
  protected Object manualCreate(Simulation sim)
  {
    return null;
  }  
  
  public void performAction() 
  {
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart())
    {
      SourceEditorPanel sep = new ArbitrarySectionCreatePanel();
      sep.update(scene.getSimulation());
      sep.setScene(scene);
      scene.setWidgetPanel(sep);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    }
    else
    {
      SelectInputSurfacesDialog dlg = new SelectInputSurfacesDialog(false);
      dlg.show(getSimulationProcessObject());
      
      // Nothing is created when the dialog returns neither surfaces nor a file name.
      if (!dlg._partSurfaces.isEmpty() || !dlg._fileName.isEmpty())
      {
        String fileName = dlg._fileName;
        
        // add acceptable file extension(s) if valid file name specified
        
        if (!fileName.isEmpty())
        {
          // A null extension gets ".stl" appended, while an empty, non-null extension gets "stl"
          // without a dot.
          String ext = NeoFileUtils.getExtension(fileName);
          
          if (ext == null)
          {
            fileName += ".stl";
          }
          else if (ext.isEmpty())
          {
            fileName += "stl";
          }
        }
        
        Vector sources = new Vector();
        
        StarBeanNode node = lookupObject(StarBeanNode.class);
        // Copied into a new Vector so that clearing it for file input leaves the dialog's own
        // collection untouched.
        Vector<PartSurface> surfs = new Vector<PartSurface>(dlg._partSurfaces);
        
        // clear all input surfaces specified if an input file name specified
        
        if (dlg.useFile()) 
        {
          // With file input, an empty surface list is passed along with the file name.
          surfs.clear();
        }
        
        Units units;
        
        // Without a units combo, the units fall back to the simulation's preferred units for
        // dimensions with length exponent 1.
        if (dlg._unitsCombo != null)
        {
          units = (Units)dlg._unitsCombo.getSelectedItem();
        }
        else
        {
          UnitsManager um = node.getSimulation().getUnitsManager();
          
          Dimensions dims = new Dimensions();
          dims.setLength(1);
          
          units = um.getPreferredUnits(dims.getDimensions());
        }
        
        boolean decimate = dlg._decimateChk.isSelected();
        
        PartManager pm = node.getSimulation().getPartManager();
        final ImplicitPart implicitPart = pm.createArbitraryImplicitPart(
          sources, surfs, fileName, units, decimate);
        
        // Selection is deferred to the event thread through EdtUtils.invokeLater; implicitPart is
        // final so the anonymous Runnable can capture it.
        EdtUtils.invokeLater(new Runnable() 
          { public void run() {node.getSimulationView().selectNode(node.getChildrenNodes().getNode(implicitPart)); }});
      }
    }
  }

}
