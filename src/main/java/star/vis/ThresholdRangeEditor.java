/*
 * Edits a two-value threshold range, either as text or through a min/max panel. setAsText parses
 * the text into an ArrayPhysicalQuantityInput and swaps the two components if they are out of
 * order. getCustomEditor builds a StringCustomEditor that wraps a ScalarMinMaxPanel, seeded from
 * the current value's array and units. While that panel is showing, envStateChanged pulls its min,
 * max and units back into the editor value. When the selected node is a RangeProvider, the panel's
 * query button fills min and max from that provider's getRangeQuery.
 */
package star.vis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

import org.openide.ErrorManager;

import star.base.neo.NeoActionListener;
import star.base.neo.ScalarRange;
import star.common.ArrayPhysicalQuantityInput;
import star.common.ArrayPhysicalQuantityInputEditor;
import star.common.Units;

public class ThresholdRangeEditor extends ArrayPhysicalQuantityInputEditor
{
    /**
     * Set by the inner panel's initComponents and read both by getPropertyValue and by the query
     * listener, so it always refers to the panel built by the latest getCustomEditor call.
     */
    private ScalarMinMaxPanel _minMaxPanel = null;
    private StringCustomEditor _customEditor = null;

    public ThresholdRangeEditor()
    {
    }

    public Component getCustomEditor()
    {
        // Each call builds a fresh panel and replaces both stored references, so envStateChanged
        // only ever reads the newest panel.
        return _customEditor = new StringCustomEditor(getAsText(), super.editable);
    }

    
    public void envStateChanged(PropertyChangeEvent evt)
    {
        // Values are copied back only while the panel is on screen; unparsable numbers make
        // getPropertyValue throw IllegalStateException.
        if ((_customEditor != null)  && _customEditor.isShowing()) {       
            setValue(_customEditor.getPropertyValue());
        }
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        ArrayPhysicalQuantityInput inp =
                (ArrayPhysicalQuantityInput) getInputObject(text);
        // keep the range ordered as min, max
        if (inp.getComponent(0) > inp.getComponent(1)) {
            // For example, components (5, 2) become (2, 5); equal values are left as they are.
            double min = inp.getComponent(1);
            double max = inp.getComponent(0);
            inp.setComponent(0, min);
            inp.setComponent(1, max);
        }
        setValue(inp);
        // Fired after setValue so listeners see the already ordered range.
        firePropertyChange();
    }

    private class StringCustomEditor extends JPanel
    {

        static final long serialVersionUID = 1238579663907322425L;        
        private Units _units;       

        public StringCustomEditor(String s, boolean editable)
        {
            super();
            initComponents();
        }

        public Object getPropertyValue() throws IllegalStateException
        {
            try {
                double val1 = _minMaxPanel.getMinValue();
                double val2 = _minMaxPanel.getMaxValue();
                // For example, val1 = 10 and val2 = 3 give min 3 and max 10, so the panel fields
                // may be entered in either order.
                double min = (val1 < val2) ? val1 : val2;
                double max = (val1 > val2) ? val1 : val2;

                // Copies the current value so that everything except the units and the two
                // components carries over unchanged.
                ArrayPhysicalQuantityInput input =
                        new ArrayPhysicalQuantityInput((
                            ArrayPhysicalQuantityInput) ThresholdRangeEditor.this.getValue());
                _units = _minMaxPanel.getUnits();
                input.setUnits(_units);
                input.setComponent(0, _units.convertOutput(min));
                input.setComponent(1, _units.convertOutput(max));
                ThresholdRangeEditor.this.setValue(input);
                return input;

            } catch (NumberFormatException e) {
                // A bad number in the panel is rethrown as an IllegalStateException annotated for
                // the user with "Invalid Range".
                IllegalStateException ise = new IllegalStateException();
                ErrorManager.getDefault().annotate(
                        ise,
                        ErrorManager.USER,
                        null, "Invalid Range", null, null);
                throw ise;
            }
        }

        private void initComponents()
        {
            setLayout(new BorderLayout());

            // The query option is enabled only when the selected node is a RangeProvider, such as
            // a ThresholdPart.
            _minMaxPanel = new ScalarMinMaxPanel(getSimulation(),
                    getSelectedNode() instanceof RangeProvider);
            _minMaxPanel.setScalarRangeFieldEnabled(true);

            ArrayPhysicalQuantityInput input =
                    (ArrayPhysicalQuantityInput) getValue();
            _units = input.getUnits();

            double[] range = input.getArray().toDoubleArray();
            // Only the first two array entries are used, as min and max in the value's own units.
            _minMaxPanel.set(range[0], range[1], _units);

            _minMaxPanel.addQueryListener(new NeoActionListener() {
                protected void executeSpecific(ActionEvent evt)
                {
                    if (getSelectedNode() instanceof RangeProvider) {
                        ScalarRange range =
                                ((RangeProvider)getSelectedNode()).getRangeQuery();
                        _minMaxPanel.setRange(range.getMin(), range.getMax());
                    }
                }
            });
            add(_minMaxPanel, BorderLayout.CENTER);
        }
    }

}
