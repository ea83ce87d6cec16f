/*
 * Shows a labelled combo box of coordinate systems and passes user selections on to registered
 * ChangeListeners. Every selection change in the combo box reaches ActionEventHandler. The handler
 * fires a ChangeEvent unless _inCtrlUpdate is set, and that flag is set only while
 * setSelectedCoordinateSystem changes the selection in code. As a result, listeners hear only
 * about choices the user makes. The enabled state is kept in a field of its own and passed to the
 * combo box.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.common.CoordinateSystem;
import star.common.Simulation;
import star.coremodule.ui.CoordinateSystemComboBox;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CoordinateSystemSelectionPanel extends JPanel {
  @StarField(value = "Coordinate System")
  private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

  /* Controls */
  protected CoordinateSystemComboBox _cboCoordSystem;

  /* Change-related members */
  private Set<ChangeListener> _setChangeLstnrs;

  // Action support
  private ActionEventHandler _hndlrAction;

  // Misc fields
  private boolean _inCtrlUpdate, _enbld;

  /* Constructors */
  public CoordinateSystemSelectionPanel(Simulation sim) {
    // By default the choices come from the objects tree of the lab coordinate system's local
    // coordinate system manager.
    this(
        sim,
        sim.getCoordinateSystemManager()
            .getLabCoordinateSystem()
            .getLocalCoordinateSystemManager()
            .getObjectsTree());
  }

  @Deprecated
  public CoordinateSystemSelectionPanel(
      Simulation sim, Collection<CoordinateSystem> coordSystems) {
    // The handler and flags are set up before the combo box is built, because the listener and
    // enabled state are applied to it straight away.
    _hndlrAction = new ActionEventHandler();
    _inCtrlUpdate = false;
    _enbld = true;

    _setChangeLstnrs = new HashSet<>();

    // Combo box
    _cboCoordSystem = new CoordinateSystemComboBox(sim);
    _cboCoordSystem.setCoordinateSystems(coordSystems);
    _cboCoordSystem.addActionListener(_hndlrAction);
    _cboCoordSystem.setEnabled(_enbld);

    // Layout panel
    setLayout(new BorderLayout(3, 3));

    add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER), BorderLayout.NORTH);
    add(_cboCoordSystem, BorderLayout.CENTER);
  }

  /* Change event methods */
  public void addChangeListener(ChangeListener lstnr) {
    _setChangeLstnrs.add(lstnr);
  }

  public void removeChangeListener(ChangeListener lstnr) {
    _setChangeLstnrs.remove(lstnr);
  }

  private void fireStateChanged() {
    ChangeEvent evt = new ChangeEvent(this);

    for (ChangeListener lstnr : _setChangeLstnrs) {
      lstnr.stateChanged(evt);
    }
  }

  /* Properties */
  @Override
  public boolean isEnabled() {
    return _enbld;
  }

  @Override
  public void setEnabled(boolean enbld) {
    // Passes the state to the combo box only when it actually changes; the panel starts out
    // enabled.
    if (_enbld != enbld) {
      _enbld = enbld;
      _cboCoordSystem.setEnabled(_enbld);
    }
  }

  public CoordinateSystem getSelectedCoordinateSystem() {
    return (CoordinateSystem) _cboCoordSystem.getSelectedItem();
  }

  public void setSelectedCoordinateSystem(CoordinateSystem csys) {
    // The guard stays raised during the programmatic change, so the action event it causes does
    // not notify change listeners.
    _inCtrlUpdate = true;
    _cboCoordSystem.setSelectedCoordinateSystem(csys);
    _inCtrlUpdate = false;
  }

  private class ActionEventHandler implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent evt) {
      if (!_inCtrlUpdate) {
        Object src = evt.getSource();

        // Events from any source other than the combo box are ignored.
        if (src == _cboCoordSystem) {
          fireStateChanged();
        }
      }
    }
  }
}
