/*
 * Builds the dialog that reorders the mesh of a given set of regions, either plainly or along a
 * direction the user types in. The outer dialog holds the regions, and its inner panel holds the
 * controls. Pressing Apply sends the regions, and the direction vector if the checkbox is ticked,
 * to the simulation's mesh manager.
 */
package star.coremodule.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.Region;
import star.common.Simulation;
import star.common.ui.XYZPointEditor;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Reorder Regions")
public class ReorderRegionsDialog extends ApplyCloseSimulationDialog {
  /**
   * Raw collection. Its first element is later cast to Region, so the collection is expected to
   * hold regions.
   */
  private Collection _regions;
  private JLabel _xlabel, _ylabel, _zlabel;
  
  public ReorderRegionsDialog(Collection regs) {
    super();
    _regions = regs;
  }

  protected SimulationPanel createPanel(){
    return (new ReorderRegionsPanel());
  }

  private class ReorderRegionsPanel extends SimpleSimulationPanel {
    private ReorderPanel _reorderPanel;

    public ReorderRegionsPanel(){
      super();
      _reorderPanel = new ReorderPanel();
      add(_reorderPanel);
      // Apply is enabled from the start, because any state of the controls is valid input.
      ReorderRegionsDialog.this.enableApply(true);
    }
    public void onApply() {
      _reorderPanel.applyActionPerformed();
    }
    private class ReorderPanel extends NeoApplyResetPanel {
      @StarField("Reorder Regions")
      private String REORDER_REGIONS = Localizer.getField("REORDER_REGIONS");
      @StarField("Direction")
      private String REORDER_DIRECTION = Localizer.getField("REORDER_DIRECTION");
      @StarField("Use directional reordering")
      private String USE_DIRECTIONAL_REORDERING = Localizer.getField("USE_DIRECTIONAL_REORDERING");
      @StarField("X")
      private final String X = Localizer.getField("X");
      @StarField("Y")
      private final String Y = Localizer.getField("Y");
      @StarField("Z")
      private final String Z =Localizer.getField("Z");

      private XYZPointEditor _directionVectorPanel;
      private final JCheckBox _useDirectional;

      public ReorderPanel() {
        String[] labels = { REORDER_DIRECTION } ;
        // The direction starts as the X axis (1, 0, 0).
        double[] initial = { 1.0, 0.0, 0.0 } ;

        _xlabel = new JLabel(X,SwingConstants.CENTER);
        _ylabel = new JLabel(Y,SwingConstants.CENTER);
        _zlabel = new JLabel(Z,SwingConstants.CENTER);

        this._directionVectorPanel = new XYZPointEditor(1, labels, _xlabel, _ylabel, _zlabel);
        _directionVectorPanel.setValue(0, initial);


        JPanel panel = NeoGui.createVerticalBoxPanel();
        panel.setBorder(NeoGui.createTitledBorder(REORDER_REGIONS));

        _useDirectional = NeoGui.createCheckBox(USE_DIRECTIONAL_REORDERING, 
                                                65, false);
        // The checkbox keeps the direction editor in step with itself: the vector can be edited
        // only while directional reordering is selected.
        _useDirectional.addActionListener(new ActionListener(){
              public void actionPerformed (final ActionEvent evt) {
                boolean isDirectional = _useDirectional.isSelected();
                _directionVectorPanel.enablePoint(0, isDirectional);
              }
            }
        );
        // The editor starts disabled to match the checkbox, which is created unselected.
        this._directionVectorPanel.enablePoint(0, false);
        final JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checkPanel.add(_useDirectional);
        panel.add(checkPanel);
        panel.add(_directionVectorPanel);
        add(panel);
      }
      public void applyActionPerformed() {
        // An empty collection does nothing. Otherwise the simulation is taken from the first
        // region, so all the regions are assumed to belong to that same simulation.
        if (_regions.size() > 0) {
          Simulation simulation = ((Region)_regions.iterator().next()).getSimulation();
          if (_useDirectional.isSelected()) {
            // The editor's current point 0 is wrapped as the reorder direction. This value is used
            // only while the checkbox is selected.
            simulation.getMeshManager().
              reorderMesh(new Vector(_regions),
                          new DoubleVector(_directionVectorPanel.getValue(0)));
          } else {
            simulation.getMeshManager().reorderMesh(
                new Vector(_regions));
          }
        }
      }
      public void resetActionPerformed() {
      }
    }
  }

}
