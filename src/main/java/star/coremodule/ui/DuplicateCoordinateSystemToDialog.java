/*
 * A dialog that duplicates each given coordinate system into one chosen target. The constructor
 * copies the collection and resolves the root object from its first entry. The panel lays out a
 * two-row form: a combo box of eligible targets and a checkbox for including local systems.
 * Eligible targets come from a depth-first walk starting at the lab system. Apply calls
 * duplicateCoordinateSystemTo once per source with the chosen target and the checkbox state.
 */
package star.coremodule.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Duplicate Coordinate System")
public class DuplicateCoordinateSystemToDialog extends OkCancelSimulationDialog
{
  @StarField("To Coordinate System:")
  private String TO_CSYS_LBL = Localizer.getField("TO_CSYS_LBL");

  @StarField("Include Local Systems:")
  private String INCLUDE_LOCAL_SYSTEMS = Localizer.getField("INCLUDE_LOCAL_SYSTEMS");

  private ArrayList<CoordinateSystem> _coordinateSystems;
  private RootObject _rootObject;
  private Panel _panel;
  /**
   * Created checked, but the panel constructor unchecks it, so the dialog opens with local systems
   * excluded.
   */
  private final JCheckBox _includeLocalSystems = NeoGui.createCheckBox("", 77, true);

  public DuplicateCoordinateSystemToDialog(Collection<CoordinateSystem> coordinateSystems)
  {
    _coordinateSystems = new ArrayList<>(coordinateSystems);
    // Needs a non-empty collection, since get(0) throws on an empty list.
    _rootObject = ApplicationManager.getSingleton().getRootObject(_coordinateSystems.get(0));
  }

  @Override
  protected SimulationPanel createPanel()
  {
    _panel = new Panel();
    return _panel;
  }

  private class Panel extends SimpleSimulationPanel
  {
    private CoordinateSystemComboBox _toCsys;
    

    private Panel()
    {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.weightx = 0;
      add(new JLabel(TO_CSYS_LBL), gbc);

      _toCsys = new CoordinateSystemComboBox(_rootObject);
      _toCsys.setCoordinateSystems(getEligibleCoordinateSystems());
      gbc.gridx += 1;
      gbc.weightx = 1;
      add(_toCsys, gbc);

      gbc.gridy += 1;
      gbc.gridx = 0;
      gbc.weightx = 0;
      add(new JLabel(INCLUDE_LOCAL_SYSTEMS), gbc);
      gbc.gridx += 1;
      gbc.weightx = 1;
      add(_includeLocalSystems, gbc);
      _includeLocalSystems.setSelected(false);
    }

    @Override
    public void onApply()
    {
      super.onApply();

      for (CoordinateSystem csys : _coordinateSystems)
      {
        // Each source is duplicated through its own local manager, all into the same selected
        // target.
        csys.getLocalCoordinateSystemManager().duplicateCoordinateSystemTo(csys, (CoordinateSystem) _toCsys.getSelectedItem(), _includeLocalSystems.isSelected());
      }
    }

    private Collection<CoordinateSystem> getEligibleCoordinateSystems()
    {
      Collection<CoordinateSystem> eligibleCoordinateSystems = new Vector<CoordinateSystem>();
      addEligibleCoordinateSystems(_rootObject.getCoordinateSystemManager().getLabCoordinateSystem(), eligibleCoordinateSystems);
      return eligibleCoordinateSystems;
    }

    private void addEligibleCoordinateSystems(CoordinateSystem csys, Collection<CoordinateSystem> eligibleCoordinateSystems)
    {
      // A system without an exposed local manager is excluded with its whole subtree. Example: lab
      // exposed, child A exposed, A's child B not exposed, B's child C: the list is lab and A, and
      // C is never reached.
      if (csys.hasExposedLocalCoordinateSystemManager())
      {
        eligibleCoordinateSystems.add(csys);
        for (CoordinateSystem localCsys : csys.getLocalCoordinateSystemManager().getObjects())
        {
          addEligibleCoordinateSystems(localCsys, eligibleCoordinateSystems);
        }
      }
    }
  }
}
