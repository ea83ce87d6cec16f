/*
 * Extends the min and max threshold panel with one checkbox, whose text and tooltip come from the
 * caller, placed below the value fields. The checkbox starts from the state stored on a
 * SurfaceMeshWidgetMinMaxCheckBoxThreshold, and its listener copies each toggle back to that
 * threshold.
 */
package star.meshing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;

/**
 * Handles Scalar range options that have a checkbox attached.
 */
public class MinMaxWithCheckBoxThresholdOptions extends MinMaxThresholdOptions
{
    private JCheckBox _checkBox = null;
    private String _checkBoxLabel = null;
    private String _checkBoxHint = null;
    private CheckBoxListener _checkBoxListener = null;

    public MinMaxWithCheckBoxThresholdOptions(SurfaceMeshWidgetMinMaxCheckBoxThreshold threshold, String checkBoxLabel, String checkBoxHint)
    {
        super(threshold);

        // The label and hint are stored before the explicit makePanelOptions call, so the checkbox
        // built there gets this text.
        _checkBoxLabel = checkBoxLabel;
        _checkBoxHint = checkBoxHint;
        this.makePanelOptions();
    }

    /**
     * @hidden
     */
    @Override
    public final void makePanelOptions()
    {
        super.makePanelOptions();

        _checkBox = new JCheckBox(_checkBoxLabel, false);
        _checkBox.setToolTipText(_checkBoxHint);
        // Starts from the threshold's saved state; the listener attached next copies each later
        // toggle back.
        _checkBox.setSelected(((SurfaceMeshWidgetMinMaxCheckBoxThreshold) _threshold).getCheckBoxState());
        _checkBoxListener = new CheckBoxListener();
        _checkBox.addActionListener(_checkBoxListener);

        JPanel checkboxPanel = NeoGui.createHorizontalBoxPanel();

        checkboxPanel.add(Box.createHorizontalGlue());
        checkboxPanel.add(_checkBox);
        checkboxPanel.add(Box.createHorizontalGlue());

        // The checkbox row goes below the min and max panel that the parent builds, with space
        // above and below it.
        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(checkboxPanel);
        this.add(NeoGui.unrelatedVerticalStrut());
    }

    private class CheckBoxListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            boolean state = _checkBox.isSelected();
            ((SurfaceMeshWidgetMinMaxCheckBoxThreshold) _threshold).setCheckBoxState(state);
        }
    }
}
