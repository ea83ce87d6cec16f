/*
 * Edits a list of scalar quantities as free text and can fill that list from a numeric range.
 * getCustomEditor builds a StringCustomEditor that starts with the current text. envStateChanged
 * later parses that text back through setAsText and stores the result, so it has an effect only
 * after a custom editor exists. The inner panel and the outer editor share _minMaxPanel, _units
 * and the spinner. The Query button reads a range from a RangeProvider node, and Auto Generate
 * writes evenly spaced values between the panel's min and max into the text area.
 */
package star.vis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import star.base.neo.NeoActionListener;
import star.base.neo.ScalarRange;
import star.common.ArrayPhysicalQuantityInput;
import star.common.ResizeableArrayPhysicalQuantityInputEditor;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Property editor for a list of scalar quantities.
 */
public class ScalarQuantitiesEditor extends ResizeableArrayPhysicalQuantityInputEditor
{
    @StarField("Auto Generate Values")
    private static final String AUTO_GENERATE_VALUES = Localizer.getField("AUTO_GENERATE_VALUES");

    /**
     * The scalar min max panel.
     */
    private ScalarMinMaxPanel _minMaxPanel = null;

    /**
     * The custom editor.
     */
    private StringCustomEditor _customEditor = null;

    /**
     * The auto generate values button.
     */
    private JButton _autoGen = null;

    /**
     * The number of contours.
     */
    private JSpinner _numContours = null;

    @Override
    public Component getCustomEditor()
    {
        // A new panel is built on each call, which replaces _customEditor and, through
        // initComponents, _minMaxPanel, so later events act on the most recent editor.
        _customEditor = new StringCustomEditor(getAsText(), editable);
        return _customEditor;
    }

    @Override
    public void envStateChanged(final PropertyChangeEvent evt)
    {
        // There is nothing to read until getCustomEditor has run at least once.
        if (_customEditor != null)
        {
            try
            {
                // Parsing happens inside getPropertyValue via setAsText; an
                // IllegalArgumentException from it is caught below, so an entry that can't be
                // parsed does not interrupt the event.
                Object objValue = _customEditor.getPropertyValue();
                setValue(objValue);
            }
            catch (IllegalArgumentException illegalArg)
            {
                // The value was not valid, so do nothing.
            }
        }
    }

    /**
     * A string custom editor.
     *
     */
    private class StringCustomEditor extends JPanel
    {
        /**
         * The Constant serialVersionUID.
         */
        static final long serialVersionUID = 1238579663907322425L;

        /**
         * The text area scroll.
         */
        private JScrollPane _textAreaScroll;

        /**
         * The text area.
         */
        private JTextArea _textArea;

        /**
         * The units.
         */
        private Units _units;

        /**
         * Creates a new instance of StringCustomEditor
         *
         * @param s the initial text
         * @param editable editable if true, otherwise false
         */
        public StringCustomEditor(String s, boolean editable)
        {
            initComponents();
            _textArea.setEditable(editable);
            _textArea.setText(s);
            _textArea.setWrapStyleWord(true);
            _textArea.setLineWrap(true);
            setBorder(new EmptyBorder(new Insets(12, 12, 0, 11)));
            this.setPreferredSize(new Dimension(500, 300));
            this.setMinimumSize(new Dimension(460, 200));
            // A read-only text area takes the background and foreground of a non-editable text
            // field, so it looks like other read-only inputs.
            if (!editable)
            {
                JTextField hack = new JTextField();
                hack.setEditable(false);
                _textArea.setBackground(hack.getBackground());
                _textArea.setForeground(hack.getForeground());
            }
        }

        /**
         * Layouts see this fixed size, which overrides the minimum set in the constructor.
         */
        @Override
        public Dimension getMinimumSize()
        {
            return new Dimension(460, 100);
        }

        /**
         * Writes the text into the outer editor with setAsText and returns the parsed value, so
         * calling it also changes the editor's value.
         */
        public Object getPropertyValue() throws IllegalStateException
        {
            String text = _textArea.getText();
            ScalarQuantitiesEditor.this.setAsText(text);
            return ScalarQuantitiesEditor.this.getValue();
        }

        private void initComponents()
        {
            this.setLayout(new BorderLayout());

            _textAreaScroll = new JScrollPane();
            _textArea = new JTextArea();

            _textAreaScroll.setViewportView(_textArea);

            this.add(_textAreaScroll, BorderLayout.CENTER);

            // Create the min max panel.
            _minMaxPanel = new ScalarMinMaxPanel(getSimulation());
            // The range field is made editable so that min and max can be typed in before values
            // are generated.
            _minMaxPanel.setScalarRangeFieldEnabled(true);

            // The cast assumes the edited value is an ArrayPhysicalQuantityInput; its units become
            // the display units for the range.
            _units =
                    ((ArrayPhysicalQuantityInput) getValue()).getUnits();

            // Only a RangeProvider selection can supply a starting range; otherwise the panel
            // keeps the 0 to 0 range it was created with.
            if (getSelectedNode() instanceof RangeProvider)
            {
                // The queried range is converted into the array's units before it is shown.
                ScalarRange range = ((RangeProvider) getSelectedNode()).getRangeQuery().convertOutput(_units);
                _minMaxPanel.set(range.getMin(), range.getMax(), _units);
            }

            _minMaxPanel.setUnits(_units);

            _minMaxPanel.addQueryListener(new NeoActionListener()
            {
                @Override
                protected void executeSpecific(ActionEvent evt)
                {
                    if (getSelectedNode() instanceof RangeProvider)
                    {
                        ScalarRange range = ((RangeProvider) getSelectedNode()).getRangeQuery();
                        // Units are read again from the panel, so the result is shown in the
                        // panel's current units rather than those captured when the editor was
                        // built.
                        _units = _minMaxPanel.getUnits();
                        range = range.convertOutput(_units);
                        _minMaxPanel.set(range.getMin(), range.getMax(), _units);
                    }
                }
            });

            this.add(_minMaxPanel, BorderLayout.NORTH);

            // SpinnerNumberModel requires 1 <= value <= 100, so the size is clamped into that range.
            int size = ((ArrayPhysicalQuantityInput) getValue()).getSize();
            // A list of 0 entries starts the spinner at 1, and a list of 250 entries starts it at
            // 100.
            _numContours = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(size, 100)), 1, 100, 1));
            _autoGen = new JButton(AUTO_GENERATE_VALUES);
            _autoGen.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent evt)
                {
                    String s2 = "[";
                    // nc is always between 1 and 100, because the spinner model enforces that
                    // range.
                    int nc = ((SpinnerNumberModel) _numContours.getModel()).getNumber().intValue();
                    _units = _minMaxPanel.getUnits();
                    // The panel returns SI values; converting them into the panel's units keeps
                    // the numbers consistent with the units written after the list.
                    double min = _units.convertOutput(_minMaxPanel.getMinValue());
                    double max = _units.convertOutput(_minMaxPanel.getMaxValue());
                    double val;
                    double delta = 0;
                    // With min 0, max 10 and nc 5, delta is 2.5 and the text becomes [0.0, 2.5,
                    // 5.0, 7.5, 10.0] followed by the units.
                    if (nc > 1)
                    {
                        delta = (max - min) / (nc - 1);
                        for (int i = 0; i < nc; i++)
                        {
                            val = min + (delta * i);
                            // The last entry is written as max itself rather than min + delta * i,
                            // so rounding cannot leave it short of the end of the range.
                            if (i == (nc - 1))
                            {
                                s2 += max + "] ";
                            }
                            else
                            {
                                s2 += val + ", ";
                            }
                        }
                    }
                    else
                    {
                        // A single value sits in the middle of the range.
                        s2 += ((min + max) / 2) + "] ";
                    }
                    // Replaces any existing text, and the units text follows the bracketed list.
                    _textArea.setText(s2 + _units);
                }
            });
            JPanel p = new JPanel();
            p.add(_numContours);
            p.add(_autoGen);
            // The spinner and button sit below the range field and Query button, in the SOUTH slot
            // of the panel's BorderLayout.
            _minMaxPanel.add(p, BorderLayout.SOUTH);
        }
    }
}
