/*
 * Builds a dialog that reflects the mesh of a set of regions across a plane given by a normal
 * vector in a chosen coordinate system. The constructor copies the regions, and createPanel
 * supplies the inner panel. That panel holds a vector editor that starts in the lab coordinate
 * system and a combo box of the lab system's local coordinate systems. Choosing a system in the
 * combo box re-bases the vector editor. On Apply, the edited vector, its units and the selected
 * system are passed with the regions to the representation manager's reflectMesh.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Region;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Reflect Regions")
public class ReflectRegionsDialog extends ApplyCloseSimulationDialog {

  /**
   * Copies the collection into _regions. The panel reads the first element later, so the
   * collection must not be empty when the panel is built.
   */
  public ReflectRegionsDialog(Collection regs) {
    _regions = new Vector(regs);
  }

  protected SimulationPanel createPanel() {
    return new ReflectRegionsPanel();
  }

  private class ReflectRegionsPanel 
    extends SimpleSimulationPanel
  {
    private ReflectPanel _reflectPanel;

    public ReflectRegionsPanel() {
      _reflectPanel = new ReflectPanel();

      NeoGui.setVerticalLayout(this);
      add(_reflectPanel);
      enableApply(true);
    }

    public void onApply() {
      // Apply on the dialog goes straight to the inner panel, which does the validation and the
      // reflection.
      _reflectPanel.applyActionPerformed();
    }

    private class ReflectPanel 
      extends NeoApplyResetPanel
    {
      private CoordinateEditorPanel _normalVectorPanel;

      private CoordinateSystemComboBox _coordSys;
      
      public ReflectPanel() {
        // The simulation comes from the first region, so an empty region set makes next() throw
        // here.
        Simulation sim = ((Region)_regions.iterator().next()).getSimulation();
        // The normal starts as (0, 0, 1) in the lab coordinate system. The two trailing flags are
        // passed through as they stand.
        _normalVectorPanel =
          new CoordinateEditorPanel
          (NORMAL_FIELD,
           new double[] {0.0, 0.0, 1.0},
           sim,
           sim.getCoordinateSystemManager().getLabCoordinateSystem(),
           true,
           false);

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);

        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
        // Only the systems in the lab system's local coordinate-system tree are offered.
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem()
                           .getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);

        NeoGui.setVerticalLayout(this);
        setBorder(NeoGui.createTitledBorder(REFLECT_REGIONS));
        add(_normalVectorPanel);
        add(NeoGui.unrelatedVerticalStrut());
        add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER));
        add(NeoGui.minimumVerticalStrut());
        add(_coordSys);

        // Each selection change re-bases the normal editor on the newly chosen system.
        _coordSys.addActionListener
          (new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              coordinateSystemChanged();
            }
          });
      }

      public void coordinateSystemChanged() {
        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        _normalVectorPanel.resetCoordinateSystem(csys);
      }

      public void applyActionPerformed() {
        // The editor's fields are committed first, so vectorIsValid and getVector see the values
        // the user just typed.
        _normalVectorPanel.applyActionPerformed();

        // Reflection runs only when there is at least one region and the vector is valid.
        // Otherwise Apply does nothing.
        if ((_regions.size() > 0) && _normalVectorPanel.vectorIsValid()) {
          Simulation simulation = ((Region)_regions.get(0)).getSimulation();
          CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
          simulation.getRepresentationManager().reflectMesh
            (_regions, 
             _normalVectorPanel.getVector(), 
             _normalVectorPanel.getUnitsVector(), 
             csys);
            
        }
      }

      /**
       * Reset does nothing, so the editor keeps whatever values it holds.
       */
      public void resetActionPerformed() {
      }
    }
  }

  @StarField("Normal Vector")
  private static final String NORMAL_FIELD = Localizer.getField("NORMAL_FIELD");

  @StarField("Coordinate System")
  private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

  @StarField("Reflect Regions")
  private static final String REFLECT_REGIONS = Localizer.getField("REFLECT_REGIONS");

  /**
   * The regions to reflect, held as a raw Vector and read by index and through an iterator.
   */
  private Vector _regions;
}
