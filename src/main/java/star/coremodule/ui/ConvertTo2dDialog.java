/*
 * Sets up a dialog that converts simulation regions to 2D. The constructor fixes the starting
 * region list, and the inner panel builds its controls on the first update call: an object
 * selector preselected with those regions, a delete checkbox and a tolerance field. Apply is
 * enabled only while the selector has a selection, and applying hands the tolerance, the selected
 * objects and the delete choice to the simulation's mesh manager.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.MeshManager;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Convert Regions To 2D")
public class ConvertTo2dDialog extends OkCancelSimulationDialog {

  private Simulation _sim;
  private Collection<Region> _regions = null;

  public ConvertTo2dDialog(Simulation sim, Collection<Region> regions) {
    _sim = sim;
    _regions = regions;
    // A null or empty argument means every region in the simulation's region manager is offered
    // instead.
    if (_regions == null || _regions.isEmpty()) {
      _regions = _sim.getRegionManager().getRegions();
    }
    // Regions whose canConvertTo2d returns false are dropped, so the preselection holds only
    // convertible regions.
    _regions.removeIf(r -> !r.canConvertTo2d());
  }

  @Override
  protected SimulationPanel createPanel() {
    return new ConvertTo2dPanel();
  }

  private class ConvertTo2dPanel extends SimpleSimulationPanel {

    NeoDoubleField _toleranceField;
    JCheckBox _deleteConvertedRegions;
    Vector<Region> _selectedItems;
    private ObjectSelector _selector = null;

    @StarField("Tolerance")
    private final String TOLERANCE = Localizer.getField("TOLERANCE");

    @StarField("Delete 3D Regions After Conversion")
    private final String DELETE_REGS = Localizer.getField("DELETE_REGS");

    public ConvertTo2dPanel() {
      // Construct the panel contents.
      _deleteConvertedRegions =
          NeoGui.createCheckBox(DELETE_REGS, KeyEvent.VK_D, false);
      // The tolerance starts at 1.0e-6 until the user edits it.
      _toleranceField = new NeoDoubleField(1.0e-6);
    }

    @Override
    public void update(SimulationProcessObject simObj) {
      super.update(simObj);
      // The null check makes the layout and selector get built on the first update only; later
      // updates only reach the superclass.
      if (_selector == null) {
        setLayout(new BorderLayout(0, 12));
        SelectorDescriptor descriptor =
            new SelectorDescriptor.Builder(_sim, FilterModel.ConvertToTwoDFilterModel)
                .selected(_regions).build();
        _selector = new ObjectSelector(descriptor);
        _selector.addSelectionListener(new SelectionListener() {
          @Override
          public void selectionChanged(SelectionEvent e) {
            enableApply(_selector.hasSelection());
          }
        });
        // Sets the initial Apply state, because the listener fires only on later selection
        // changes.
        enableApply(_selector.hasSelection());

        JPanel verticalPanel = NeoGui.createVerticalPanel();
        verticalPanel.add(_deleteConvertedRegions);
        verticalPanel.add(NeoGui.relatedVerticalStrut());
        verticalPanel.add(
            NeoGui.createNamedHorizontalPair(TOLERANCE, KeyEvent.VK_T, _toleranceField));
        // Capping the size at the preferred size keeps the box layout from stretching the column;
        // the glue on both sides centres it.
        verticalPanel.setMaximumSize(verticalPanel.getPreferredSize());

        JPanel southPanel = NeoGui.createHorizontalBoxPanel();
        southPanel.add(Box.createHorizontalGlue());
        southPanel.add(verticalPanel);
        southPanel.add(Box.createHorizontalGlue());

        add(_selector, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
      }
    }

    @Override
    public void onApply() {
      MeshManager mm = _sim.getMeshManager();
      // The tolerance value, the selection turned into simulation objects and the checkbox state
      // are read at the moment Apply is pressed.
      mm.convertTo2d(_toleranceField.getDoubleValue(),
          new Vector(SelectorUtils.createObjects(_sim, _selector.getSelected())),
          _deleteConvertedRegions.isSelected());
    }
  }
}
