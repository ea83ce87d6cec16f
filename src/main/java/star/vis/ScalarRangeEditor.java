/*
 * Property editor that handles a ScalarRange as an array of doubles for the text support of its
 * superclass. The text hint reads [min, max]. Its custom editor is a ScalarRangeCustomEditor, and
 * envStateChanged copies that editor's value back in only while it is showing.
 */
package star.vis;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import star.base.neo.ScalarRange;
import star.coremodule.beaninfo.ArrayOfDoubleSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ScalarRangeEditor extends ArrayOfDoubleSupport
{
    @StarField("[min, max]")
    private static final String RANGE_FORMAT_HINT = Localizer.getField("RANGE_FORMAT_HINT");
    private ScalarRangeCustomEditor srce = null;

    public ScalarRangeEditor()
    {
        super(2);
    }

    public ScalarRange getRangeQuery()
    {
        return getRangeProvider().getRangeQuery();
    }

    public RangeProvider getRangeProvider()
    {
        // The selected node must be a RangeProvider; any other node makes this cast throw
        // ClassCastException.
        return (RangeProvider) getSelectedNode();
    }

    @Override
    public double[] getValues()
    {
        ScalarRange s = (ScalarRange) getValue();
        return s.getRange();
    }

    @Override
    public void setValues(double[] val)
    {
        setValue(new ScalarRange(val));
        // The change is fired after setValue, so listeners see the new range.
        firePropertyChange();
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }

    @Override
    public Component getCustomEditor()
    {
        srce = new ScalarRangeCustomEditor(this);
        return srce;
    }

    @Override
    protected String getHintFormat()
    {
        return RANGE_FORMAT_HINT;
    }

    @Override
    public void envStateChanged(PropertyChangeEvent evt)
    {
        // A custom editor that is hidden or was never created leaves the value unchanged.
        if (srce != null && srce.isShowing())
        {
            setValue(srce.getPropertyValue());
        }
    }
}
