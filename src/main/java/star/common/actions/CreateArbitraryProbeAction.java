/*
 * Creates an arbitrary probe part in one of two ways, chosen by whether a free scene is available.
 * With no scene, or a scene already editing a part, a modal dialog collects surfaces or a file
 * name. The action then fixes the file extension, picks length units, asks the part manager for
 * the probe and queues selection of its tree node. With a free scene, an ArbitraryProbeCreatePanel
 * is installed in the scene instead. The createEditorPanel and manualCreate hooks return null, and
 * performAction never calls them.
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
import star.vis.ArbitraryProbe;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.ArbitraryProbeCreatePanel;
import star.vis.ui.SelectInputSurfacesDialog;

@StarAction(display="Arbitrary...")
public class CreateArbitraryProbeAction extends CreateSourceAction
{
    @StarField("STL files (*.stl)")
    private static final String STL_DESC = Localizer.getField("STL_DESC");
    
    @StarField("VTK files (*.vtk)")
    private static final String VTK_DESC = Localizer.getField("VTK_DESC");
    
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
        // A missing scene, or one busy editing a part, falls back to the modal dialog instead of
        // the scene's widget panel.
        if (scene == null || scene.isEditingPart())
        {
            SelectInputSurfacesDialog dlg = new SelectInputSurfacesDialog(true);
            dlg.show(getSimulationProcessObject());
            
            // Nothing is created when the dialog holds neither surfaces nor a file name.
            if (!dlg._partSurfaces.isEmpty()
                    || !dlg._fileName.isEmpty())
            {
                String fileName = dlg._fileName;
                if (!fileName.isEmpty())
                {
                    // A null extension gets ".stl" appended and an empty one gets only "stl". Any
                    // other extension is kept, so a name ending in .vtk is passed on unchanged.
                    String ext = NeoFileUtils.getExtension(fileName);
                    if (ext == null)
                        fileName += ".stl";
                    else if (ext.isEmpty())
                        fileName += "stl";
                }
            
                // Passed to the part manager as the source list; nothing is ever added to it.
                Vector sources = new Vector();
                final StarBeanNode node = lookupObject(StarBeanNode.class);
                // Copies the dialog's surfaces, so clearing them below for file input leaves the
                // dialog's own collection untouched.
                Vector<PartSurface> surfs = new Vector(dlg._partSurfaces);
                // When the dialog reports file input, the probe is built from the file alone, and
                // any picked surfaces are dropped.
                if (dlg.useFile())
                    surfs.clear();
                    
                Units units;
                // Units come from the dialog's combo when it exists. Otherwise the simulation's
                // preferred unit for a length dimension (exponent 1) is used.
                if (dlg._unitsCombo != null)
                    units = (Units)dlg._unitsCombo.getSelectedItem();
                else
                {
                    UnitsManager um =
                            node.getSimulation().getUnitsManager();
                    Dimensions dims = new Dimensions();
                    dims.setLength(1);
                    units = um.getPreferredUnits(dims.getDimensions());
                }
                
                // create part and select it
                PartManager pm =
                        node.getSimulation().getPartManager();
                final ArbitraryProbe probe = pm.createArbitraryProbe(
                        sources, surfs, fileName, units);
                // Selection is queued with EdtUtils.invokeLater rather than done inline. node and
                // probe are final so the Runnable can capture them.
                EdtUtils.invokeLater(new Runnable() {
                    public void run() {
                        node.getSimulationView().selectNode(
                                node.getChildrenNodes().getNode(probe));
                    }
                });
            }
        }
        else
        {
            // The panel is bound to the scene's simulation and to the scene before it is
            // installed, then switched to create mode and shown.
            SourceEditorPanel sep = new ArbitraryProbeCreatePanel();
            
            sep.update(scene.getSimulation());
            sep.setScene(scene);
            
            scene.setWidgetPanel(sep);
            scene.setWidgetPanelToCreateMode();
            scene.showWidgetPanel();
        }
    }
}
