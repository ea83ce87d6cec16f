/*
 * Custom editor panel for a min/max range. It loads the owning ScalarRangeEditor's value into a
 * ScalarMinMaxPanel, and the Query button refills the panel from the editor's range query.
 * getPropertyValue reads both ends back in SI and returns them as a new ScalarRange.
 */
package star.vis;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.openide.ErrorManager;

import star.base.neo.NeoActionListener;
import star.base.neo.ScalarRange;

public class ScalarRangeCustomEditor extends JPanel
{
    private ScalarMinMaxPanel smmp = null;
    private ScalarRangeEditor editor;

    public ScalarRangeCustomEditor(ScalarRangeEditor editor)
    {
        initComponents();
        this.editor = editor;

        // Load the Values.
        ScalarRange sr = (ScalarRange) editor.getValue();
        // A missing value is shown as the range 0 to 0.
        if (sr == null)
        {
            sr = new ScalarRange(0.0, 0.0);
        }

        // Each setter keeps the panel's current other end, so min is set first and then max is set
        // against it.
        smmp.setMinValue(sr.getMin());
        smmp.setMaxValue(sr.getMax());
    }

    public Object getPropertyValue()
            throws IllegalStateException
    {
        try
        {
            double min = smmp.getMinValue();
            double max = smmp.getMaxValue();
            // Equal ends are accepted: 5 to 5 returns a range, while 5 to 3 throws an
            // IllegalStateException annotated as an invalid range.
            if (max < min)
            {
                IllegalStateException ise = new IllegalStateException();
                ErrorManager.getDefault().annotate(ise, ErrorManager.ERROR, null, "Invalid range", null, null);
                throw ise;
            }
            return new ScalarRange(min, max);
        }

        catch (NumberFormatException e)
        {
            // Number parse failures are reported the same way, as an annotated
            // IllegalStateException.
            IllegalStateException ise = new IllegalStateException();
            ErrorManager.getDefault().annotate(ise, ErrorManager.ERROR, null, "Invalid Range", null, null);
            throw ise;
        }
    }

    private void initComponents()
    {
        smmp = new ScalarMinMaxPanel();
        smmp.setScalarRangeFieldEnabled(true);

        smmp.addQueryListener(new NeoActionListener()
        {
            @Override
            protected void executeSpecific(ActionEvent evt)
            {
                ScalarRange range = editor.getRangeQuery();
                smmp.setMinValue(range.getMin());
                smmp.setMaxValue(range.getMax());
            }
        }); // end addQueryListener()

        this.add(smmp, BorderLayout.CENTER);
    }
}
