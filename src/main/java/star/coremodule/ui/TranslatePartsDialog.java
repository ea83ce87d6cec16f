package star.coremodule.ui;

import java.util.Collection;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Simulation;
import star.locale.annotation.StarDialog;

/**
 * A dialog for initiation of a translation operation on one or more geometry
 * parts.  This dialog present a TranslatePanel which allows the user to
 * specify translation component values.
 */

@StarDialog(title="Translate Parts")
public class TranslatePartsDialog extends ApplyCloseSimulationDialog {

    private Collection<GeometryPart> _parts = null;
    
    /**
     * Constructs a TranslatePartsDialog.
     *
     * @param activeNodes A collection of GeometryPart objects to which the
     * translation operation will be applied when the user initiates the
     * translation operation.
     */
    public TranslatePartsDialog(final Collection<GeometryPart> activeNodes) {
        // Kept by reference. onApply clears it and refills it with the translated parts, so the
        // caller's collection changes and must be modifiable.
        _parts = activeNodes;
    }

    /**
     * Method to create the main panel.
     *
     * @return A TranslatePartsPanel
     */
    @Override
    protected SimulationPanel createPanel() {
        return new TranslatePartsPanel();
}

    /**
     * The dialog's simulation panel that allows the user to enter the
     * translation component values.
     */
    private class TranslatePartsPanel extends SimpleSimulationPanel {

        private TranslatePanel _translatePanel;

        /**
         * Constructs a TranslatePartsPanel.
         */
        public TranslatePartsPanel() {
            NeoGui.setVerticalLayout(this);
            // The simulation is taken from the first part. With no parts, no TranslatePanel is
            // created and enableApply(true) is not called.
            if (_parts.size()>0) {
                Simulation simulation = _parts.iterator().next().getSimulation();

                _translatePanel = new TranslatePanel(simulation);
                add(_translatePanel);

                enableApply(true);
            }
        }

        /**
         * The override of the onApply() from the parent class
         * SimpleSimulationPanel.  This is the method that applies the panel's
         * action to its resident objects when the 'Apply' button is pressed.
         */
        @Override
        public void onApply() {

            // TranslatePanel.applyActionPerformed does nothing, so the vector below is read
            // directly from the editor fields.
            _translatePanel.applyActionPerformed();

            if (_parts.size()>0 && _translatePanel.vectorIsValid()) {
                CoordinateSystem csys = _translatePanel.getSelectedCoordinateSystem();
                // The first part's manager translates every part, in the selected coordinate
                // system.
                GeometryPartManager gpm = _parts.iterator().next().getManager();
                Collection<GeometryPart> result = gpm.translateParts(_parts,
                                                      _translatePanel.getVector(),
                                                      _translatePanel.getUnitsVector(),
                                                      csys);

                // The contents are replaced with the parts returned by translateParts, so a second
                // Apply acts on those results rather than the original parts.
                _parts.clear();
                _parts.addAll(result);
            }
        }
    }
}
