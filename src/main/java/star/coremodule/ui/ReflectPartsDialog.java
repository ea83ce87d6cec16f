package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * A dialog for reflecting geometry parts
 */
@StarDialog(title="Reflect Parts") 
public class ReflectPartsDialog extends ApplyCloseSimulationDialog 
{
  /** The label identifying the plane normal vector */
  @StarField("Normal Vector")
  private static final String NORMAL_FIELD = Localizer.getField("NORMAL_FIELD");
  /** The label identifying the coordinate system field */
  @StarField("Coordinate System")
  private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");
  /** The label identifying the reflect parts group */
  @StarField("Reflect Parts")
  private static final String REFLECT_PARTS = Localizer.getField("REFLECT_PARTS");

  private Collection<GeometryPart> _parts;
  /**
   * This is set by update. It stays null until update runs, and it is then passed to
   * StarBeanNode.selectNodesFor.
   */
  private SimulationProcessNode simProcessNode = null;

  /**
   * Constructor.
   * @param parts a non-empty collection of parts
   */
  public ReflectPartsDialog(Collection<GeometryPart> parts)
  {
    // The parts are copied, so reassigning _parts after a reflection never alters the caller's
    // collection. The collection must not be empty.
    _parts = new ArrayList<>(parts);
  }

  /**
   * Create the panel used to configure the reflection
   * @return the panel
   */
  @Override
  protected SimulationPanel createPanel() 
  {
    return new ReflectPartsPanel();
  }
  
  /**
   * A panel for configuring how parts will be reflected
   */
  private class ReflectPartsPanel extends SimpleSimulationPanel 
  {
    private ReflectPanel _reflectPanel;

    /**
     * Create a new panel for reflecting parts
     */
    public ReflectPartsPanel()
    {
      _reflectPanel = new ReflectPanel();

      NeoGui.setVerticalLayout(this);
      add(_reflectPanel);
      // Apply is always enabled, because the parts are fixed when the dialog is built.
      ReflectPartsDialog.this.enableApply(true);
    }
    /** 
     * Perform the action when the apply button is clicked.
     */
    public void onApply() 
    {
      _reflectPanel.applyActionPerformed();
    }

    /**
     * Update the simulation process node
     * @param obj the simulation process object
     */
    public void update(SimulationProcessObject obj) 
    {
      simProcessNode = obj.getSimulationProcessNode();
    }
    /**
     * The main panel containing the settings used to reflect the parts
     */
    private class ReflectPanel extends NeoApplyResetPanel
    {
      // Points to this geometry parts normal vector panel.
      private CoordinateEditorPanel _normalVectorPanel;
      private CoordinateSystemComboBox _coordSys;
      
      /**
       * Constructor.
       */
      public ReflectPanel()
      {
        // The simulation comes from the first part, so the collection must not be empty.
        Simulation sim = _parts.iterator().next().getSimulation();

        // The default normal is (0, 0, 1), expressed in the lab coordinate system.
        _normalVectorPanel = new CoordinateEditorPanel(NORMAL_FIELD, new double[] {0, 0, 1}, sim, sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);

        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
        // The choices are the local coordinate systems tree under the lab coordinate system.
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);

        NeoGui.setVerticalLayout(this);
        setBorder(NeoGui.createTitledBorder(REFLECT_PARTS));
        add(_normalVectorPanel);
        add(NeoGui.unrelatedVerticalStrut());
        add(new JLabel(COORD_SYSTEM, JLabel.CENTER));
        add(NeoGui.minimumVerticalStrut());
        add(_coordSys);

        _coordSys.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent evt)
          {
            coordinateSystemChanged();
          }
        });

      }
      /**
       * Update the normal vector editor when the coordinate system changes
       */
      public void coordinateSystemChanged()
      {
        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        // The normal editor is re-based on the chosen system, so later vectors are read in that
        // system.
        _normalVectorPanel.resetCoordinateSystem(csys);
      }      
      /**
       * Reflect the parts using the configured settings
       */
      public void applyActionPerformed()
      {
        // The editor's pending edits are committed first, so getVector and getUnitsVector return
        // what is shown.
        _normalVectorPanel.applyActionPerformed();
        if(_parts.size() > 0)
        {
          CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
          // The first part's manager performs the reflection for every part in the collection.
          GeometryPartManager gpm = _parts.iterator().next().getManager();
          // _parts is replaced by the returned parts, so a second Apply works on the parts
          // produced by this one.
          _parts = gpm.reflectParts(_parts, _normalVectorPanel.getVector(), _normalVectorPanel.getUnitsVector(), csys);
          StarBeanNode.selectNodesFor(simProcessNode, _parts);

        }
      }
      /**
       * Reset has no effect in this panel.
       */
      public void resetActionPerformed() {}
    }
  }
}
