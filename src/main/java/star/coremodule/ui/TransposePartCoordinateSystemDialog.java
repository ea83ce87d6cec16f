/*
 * Dialog that moves geometry parts from one coordinate system to another. The constructor copies
 * the parts into a list and takes the simulation from the first part. createPanel builds two
 * coordinate system combo boxes and attaches one listener to both, so Apply is enabled only while
 * the two selections differ. On Apply the panel hands the full part list and both selected systems
 * to transposePartsToCsys on the first part.
 */
package star.coremodule.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import star.common.CoordinateSystem;
import star.common.GeometryPart;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Coordinate Transform")
public class TransposePartCoordinateSystemDialog extends OkCancelSimulationDialog {

  @StarField("From Coordinate System:")
  private static final String FROM_CSYS_LBL = Localizer.getField("FROM_CSYS_LBL");
  @StarField("To Coordinate System:")
  private static final String MOVE_CSYS_LBL = Localizer.getField("MOVE_CSYS_LBL");

  /**
   * Copy of the given parts; the first entry supplies both the simulation and the object that
   * performs the transform.
   */
  private ArrayList<GeometryPart> _parts;
  private Simulation _sim;
  private Panel _panel;

  public TransposePartCoordinateSystemDialog(Collection<GeometryPart> parts) {
    _parts = new ArrayList<>(parts);
    _sim = (_parts.get(0)).getSimulation();
    // Apply starts disabled; only the combo box listener turns it on.
    enableApply(false);
  }

  @Override
  protected SimulationPanel createPanel() {

    _panel = new Panel(_parts, _sim);
    TransposePartCoordinateSystemDialog.CsysChangeListener listener = new TransposePartCoordinateSystemDialog.CsysChangeListener();
    _panel._fromCsys.addItemListener(listener);
    _panel._toCsys.addItemListener(listener);
    return _panel;
  }

  private static class Panel extends SimpleSimulationPanel {

    private List<GeometryPart> _parts;
    private CoordinateSystemComboBox _toCsys;
    private CoordinateSystemComboBox _fromCsys;

    private Panel(List<GeometryPart> parts, Simulation sim) {
      super();
      setLayout(new GridBagLayout());
      _parts = parts;
      setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      GridBagConstraints gbc = new GridBagConstraints();

      //csys label
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      // The grid has two rows, each a label followed by a box. A weightx of 0 keeps the label
      // column at its natural width, and 1.0 gives the extra width to the combo boxes.
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.weightx = 0;
      add(new JLabel(FROM_CSYS_LBL), gbc);

      _toCsys = new CoordinateSystemComboBox(sim);
      _fromCsys = new CoordinateSystemComboBox(sim);
      gbc.gridx++;
      gbc.weightx = 1.0;
      add(_fromCsys, gbc);

      //csys label
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.weightx = 0;
      add(new JLabel(MOVE_CSYS_LBL), gbc);

      gbc.gridx++;
      gbc.weightx = 1.0;
      add(_toCsys, gbc);
    }

    @Override
    public void onApply() {
      super.onApply();
      _parts.get(0).transposePartsToCsys(_parts, (CoordinateSystem) _fromCsys.getSelectedItem(), (CoordinateSystem) _toCsys.getSelectedItem());
    }
  }

  private class CsysChangeListener
    implements ItemListener
  {
    /**
     * Both boxes share this listener, so any change rechecks the pair with equals. Choosing the
     * same system in both turns Apply back off.
     */
    public void itemStateChanged(ItemEvent e)
    {
      // Apply only makes sense when the two coordinate systems differ
    	enableApply(!(_panel._fromCsys.getSelectedItem().equals(_panel._toCsys.getSelectedItem())));
    }
  }
}
