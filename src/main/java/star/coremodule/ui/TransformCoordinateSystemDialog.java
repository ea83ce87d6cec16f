/*
 * Dialog that transforms the selected local coordinate systems from one chosen coordinate system
 * to another. Two combo boxes, filled from the root object that owns the first selected system,
 * provide the from and to choices. A shared item listener enables Apply only while the two choices
 * differ. On apply, the local coordinate system manager of the first selected system is asked to
 * transform the whole list.
 */
package star.coremodule.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import star.common.CoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog for inputing a transform between two coordinate systems.
 */
@StarDialog(title="Coordinate System Transform")
public class TransformCoordinateSystemDialog extends OkCancelSimulationDialog {
    @StarField("From Coordinate System:")
    private static final String FROM_CSYS_LBL = Localizer.getField("FROM_CSYS_LBL");

    @StarField("To Coordinate System:")
    private static final String TO_CSYS_LBL = Localizer.getField("TO_CSYS_LBL");

    private ArrayList<CoordinateSystem> _coordinateSystems;
    private RootObject _rootObject;
    private Panel _panel;

    /**
     * Creates the dialog given a list of selected coordinate systems.
     */
    public TransformCoordinateSystemDialog(Collection<CoordinateSystem> coordinateSystems) {
        // The copy keeps the dialog's list independent of the caller's collection; an empty
        // collection makes get(0) throw IndexOutOfBoundsException.
        _coordinateSystems = new ArrayList<>(coordinateSystems);
        _rootObject = ApplicationManager.getSingleton().getRootObject(_coordinateSystems.get(0));
        // Apply stays off until the selection listener sees two different systems.
        enableApply(false);
    }

    @Override
    protected SimulationPanel createPanel() {
        _panel = new Panel();
        CsysSelectionListener listener = new CsysSelectionListener();
        // One listener on both boxes, so a change to either re-checks whether the pair differs.
        _panel._fromCsys.addItemListener(listener);
        _panel._toCsys.addItemListener(listener);
        return _panel;
    }

    /**
     * Two GridBag rows: each label sits in column 0 with weight 0, and each combo in column 1 with
     * weight 1, so only the combos grow with the dialog's width.
     */
    private class Panel extends SimpleSimulationPanel {
        private CoordinateSystemComboBox _fromCsys;
        private CoordinateSystemComboBox _toCsys;

        private Panel() {
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.weightx = 0;
            add(new JLabel(FROM_CSYS_LBL), gbc);
            _fromCsys = new CoordinateSystemComboBox(_rootObject);
            _toCsys = new CoordinateSystemComboBox(_rootObject);
            gbc.gridx++;
            gbc.weightx = 1;
            add(_fromCsys, gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            gbc.weightx = 0;
            add(new JLabel(TO_CSYS_LBL), gbc);
            gbc.gridx++;
            gbc.weightx = 1;
            add(_toCsys, gbc);
        }

        @Override
        public void onApply() {
            super.onApply();

            // The manager of the first system handles the whole list, together with the chosen
            // source and target systems.
            LocalCoordinateSystemManager systemMgr = _coordinateSystems.get(0).getLocalCoordinateSystemManager();
            systemMgr.transformLocalCoordinateSystems(_coordinateSystems,
                    (CoordinateSystem)_fromCsys.getSelectedItem(),
                    (CoordinateSystem)_toCsys.getSelectedItem());
        }
    }

    private class CsysSelectionListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Picking the same system in both boxes, for example lab to lab, turns Apply off.
            enableApply(!_panel._fromCsys.getSelectedItem().equals(_panel._toCsys.getSelectedItem()));
        }
    }
}
