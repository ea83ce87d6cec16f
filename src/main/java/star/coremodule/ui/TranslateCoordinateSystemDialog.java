/*
 * Dialog that translates the selected local coordinate systems by a vector given relative to a
 * chosen reference system. The inner TranslatePanel, which shadows the package's top-level class
 * of that name, pairs a coordinate editor with a combo of all systems under the laboratory system.
 * Changing the combo re-bases the editor's fields on the new system. Pressing Apply calls onApply,
 * which passes the editor's vector, units and the reference system to the first selected system's
 * local manager.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog for inputing the translation vector.
 */
@StarDialog(title="Translate Coordinate System")
public class TranslateCoordinateSystemDialog extends ApplyCloseSimulationDialog {
    @StarField("Translate Coordinate System")
    private static final String TRANSLATE_COORDINATE_SYSTEM = Localizer.getField("TRANSLATE_COORDINATE_SYSTEM");

    @StarField("Axis")
    private static final String AXIS_FIELD = Localizer.getField("AXIS_FIELD");

    @StarField("Reference System")
    private static final String SYSTEM_FIELD = Localizer.getField("SYSTEM_FIELD");
	
    private Collection<CoordinateSystem> _coordinateSystems;
    
    public TranslateCoordinateSystemDialog(Collection<CoordinateSystem> theSystems) {
        // Kept by reference, not copied, so the caller's later changes to the collection reach the
        // apply step.
        this._coordinateSystems = theSystems;
	}

    @Override
    protected SimulationPanel createPanel() {
        return new TranslateCoordinateSystemPanel();
    }

    /**
     * SimpleSimulationPanel that allows a user to enter the translation vector.
     */
    private class TranslateCoordinateSystemPanel extends SimpleSimulationPanel {
        /**
         * This field initializer runs before the panel constructor body and already needs
         * _coordinateSystems to be set.
         */
        private TranslatePanel _translatePanel = new TranslatePanel();
        
        public TranslateCoordinateSystemPanel() {
            NeoGui.setVerticalLayout(this);
            add(_translatePanel);
            // Apply is enabled as soon as the panel exists, since any reference system is a valid
            // choice.
            enableApply(true);
        }

        @Override
        public void onApply() {
            // Runs the inner panel's apply step, which does the translation; super.onApply is not
            // called here.
            _translatePanel.applyActionPerformed();        
        }
        
		private class TranslatePanel extends NeoApplyResetPanel {
            
            private CoordinateEditorPanel _axisVectorPanel;
            private CoordinateSystemComboBox _coordComboBox;
            
            /**
             * Constructs a TranslatePanel.
             */
            public TranslatePanel() {
                // The root object comes from the first element, so an empty collection makes
                // next() throw NoSuchElementException.
                RootObject rootObject = ApplicationManager.getSingleton().getRootObject(_coordinateSystems.iterator().next());
                _coordComboBox = new CoordinateSystemComboBox(rootObject);
                _coordComboBox.setEnabled(true);
            
                List<CoordinateSystem> coordSystems = new ArrayList<CoordinateSystem>();
                // The combo lists every system in the tree of the laboratory system's local
                // manager.
                coordSystems.addAll(rootObject.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
                _coordComboBox.setCoordinateSystems(coordSystems);
            
                // The editor starts at (0, 0, 1), expressed in the laboratory system, until a
                // reference system is picked.
                _axisVectorPanel = new CoordinateEditorPanel(AXIS_FIELD, new double[] {0, 0, 1},
                        rootObject,
                        rootObject.getCoordinateSystemManager().getLabCoordinateSystem(),
                        true, true);
            
                NeoGui.setVerticalLayout(this);
                setBorder(NeoGui.createTitledBorder(TRANSLATE_COORDINATE_SYSTEM));
                add(_axisVectorPanel);
                add(NeoGui.unrelatedVerticalStrut());
                add(new JLabel(SYSTEM_FIELD, SwingConstants.CENTER));
                add(NeoGui.minimumVerticalStrut());
                add(_coordComboBox);

                // Every combo action re-bases the editor, so its fields always match the chosen
                // reference system.
                _coordComboBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent evt) {
                        coordinateSystemChanged();
                    }
                });
            }
         
            /**
             * Inform the CoordinateEditorPanel that its reference coordinate
             * system has changed.
             */
            public void coordinateSystemChanged() {
                CoordinateSystem systemSelect = (CoordinateSystem)_coordComboBox.getSelectedItem();
                // Moves the editor's fields over to the newly selected reference system.
                _axisVectorPanel.resetCoordinateSystem(systemSelect);
            }
        
            /**
             * The implementation of the abstract method applyActionPerformed() from the
             * parent class ApplyResetPanel.  This is the operation that originates the
             * translation of the specified coordinate systems.
             */
            @Override
            public void applyActionPerformed() {
                // Commits the editor's typed values first, so the validity check and getVector
                // below see them.
                _axisVectorPanel.applyActionPerformed();
                // With no systems or an invalid vector, the step returns without translating or
                // giving any message.
                if (!_coordinateSystems.isEmpty() && _axisVectorPanel.vectorIsValid()) {
                    CoordinateSystem referenceSystem = (CoordinateSystem)_coordComboBox.getSelectedItem();
                    // The first system's manager translates the whole collection, applying both
                    // vector and units relative to the reference system.
                    LocalCoordinateSystemManager systemMgr = _coordinateSystems.iterator().next().getLocalCoordinateSystemManager();
                    systemMgr.translateLocalCoordinateSystems(
                        _coordinateSystems,
                        _axisVectorPanel.getVector(),
                        _axisVectorPanel.getUnitsVector(),
                        referenceSystem);
                }                    
            }
        
            /**
             * An override of the abstract method resetActionPerformed() from the
             * parent class ApplyResetPanel.  Currently does nothing.
             */
            @Override
            public void resetActionPerformed() { }
        }
    }
}
