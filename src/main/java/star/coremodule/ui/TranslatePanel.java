package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel for use in dialogs presented to the user when a translation is to
 * be performed on a geometric feature.  This panel requires that the user
 * enter the X, Y, and Z component of a vector which specifies the translation
 * direction and magnitude.
 */

public class TranslatePanel extends NeoApplyResetPanel {

    @StarField("Translation Vector")
    private static final String TRANSLATION_PARAMS = Localizer.getField("TRANSLATION_PARAMS");
    @StarField("Translation")
    private static final String TRANSLATION = Localizer.getField("TRANSLATION");
    @StarField("Coordinate System")
    private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

    private CoordinateSystemComboBox _coordSys;

    private Simulation _sim;

    private CoordinateEditorPanel _translateVectorPanel;
    /**
     * Constructs a TranslatePanel.
     *
     * @param sim Sim to which the CoordinateEditFieldPanels will be set.
     */
    public TranslatePanel(Simulation sim) {
        // The sim must be non-null. Its lab coordinate system is the initial reference for the
        // vector editor.
        TranslatePanelCommonCtor(sim);
    }

    private void TranslatePanelCommonCtor(Simulation sim) {
        _sim = sim;

        // The vector starts at (0, 0, 0) in the lab system. It is re-based only when
        // coordinateSystemChanged runs.
        _translateVectorPanel = new CoordinateEditorPanel(
                TRANSLATION_PARAMS, new double[] {0, 0, 0},
                _sim,
                _sim.getCoordinateSystemManager().getLabCoordinateSystem(),
                true, false);

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);

        // Offers every system in the lab system's local manager tree, in getObjectsTree order.
        Vector<CoordinateSystem> allCoordSys = new Vector<CoordinateSystem>();
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);
        _coordSys.setEnabled(true);

        NeoGui.setVerticalLayout(this);
        setBorder(NeoGui.createTitledBorder(TRANSLATION));
        add(_translateVectorPanel);
        add(NeoGui.unrelatedVerticalStrut());
        add(_coordSys);
        add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER));
        add(NeoGui.minimumVerticalStrut());
        add(_coordSys);

        // Each selection re-bases the vector editor onto the chosen system, so getVector and
        // getUnitsVector refer to it.
        _coordSys.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                coordinateSystemChanged();
            }
        });
    }

    /**
     * Returns the Vector object which is specified by the Coordinate
     * EditFields.
     *
     * @return The Vector object which is specified by the CoordinateEditFields.
     */
    public Vector getVector() { return _translateVectorPanel.getVector(); }

    /**
     * A method for determining whether the translation vector is valid.
     *
     * @return True - The translation vector is valid.
     *         False - The translation vector is not valid.
     */
    public boolean vectorIsValid() {
        return _translateVectorPanel.vectorIsValid();
    }


    /**
     * Returns the Vector object which is specified by the Coordinate
     * EditFields relative to the CoordinateSystem in which the panel is set.
     *
     * @return The Vector object which is specified by the CoordinateEditFields.
     */
    public Vector getInternalVector() { return _translateVectorPanel.getInternalVector(); }

    /**
     * Sets the Coordinates of the displayed vector.
     *
     * @param v A Vector which specifies the new values to which the coordinate
     * edit fields should be initialized.
     */
    public void setVector(final DoubleVector v) {
        _translateVectorPanel.setVector(v);
    }

    /**
     * Method to set the values of the translation vector.
     *
     * @param v The vector in the internal coordinate system.
     */
    public void setInternalVector(final DoubleVector v) {
        _translateVectorPanel.setInternalVector(v);
    }

    /**
     * Returns the unit which is set for the CoordinateEditFields.
     *
     * @return The unit which is set for the CoordinateEditFields.
     */
    public Vector getUnitsVector() { return _translateVectorPanel.getUnitsVector(); }

    /**
     * Selects the entry whose toString equals csys. Entries that are not CoordinateSystem objects
     * are skipped. The loop does not stop at a match, so with duplicate names the last match stays
     * selected. With no match, the selection is unchanged.
     */
    public void setCoordinateSystemByName(String csys) {
        int size = _coordSys.getModel().getSize();
        for (int i = 0; size > i; i++) {
            Object item = _coordSys.getModel().getElementAt(i);
            if (item instanceof CoordinateSystem) {
                if (item.toString().equals(csys)) {
                    _coordSys.setSelectedClientServerObject((CoordinateSystem)item);
                }
            }
        }
    }

	/**
     * Inform the CoordinateEditorPanel that the CoordinateSystemManager used
     * to create its fields has changed.
     */
    public void coordinateSystemChanged() {
        // The editor is reset to whatever is selected now, so it always follows the combo box.
        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
        _translateVectorPanel.resetCoordinateSystem(csys);
    }

    /**
     * Callers pass this as the reference system for getVector and getUnitsVector, so it must be
     * read together with them.
     */
    public CoordinateSystem getSelectedCoordinateSystem() {
        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
        return csys;
    }

    /**
     * An override of the abstract method applyActionPerformed() from the
     * parent class ApplyResetPanel.  Currently does nothing.
     */
    @Override
    public void applyActionPerformed() {
    }

    /**
     * An override of the abstract method resetActionPerformed() from the
     * parent class ApplyResetPanel.  Currently does nothing.
     */
    @Override
    public void resetActionPerformed() {
    }

}
