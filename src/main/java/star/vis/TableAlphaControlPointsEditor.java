/*
 * Validates alpha control points before they are stored. setValue runs validateControlPoints
 * first, so the superclass only receives a value if no NeoException was thrown.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorEditor;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TableAlphaControlPointsEditor extends DoubleVectorEditor
{
    @StarField("Alpha Control points are not in the correct format [pos0,a0...posn,a0]")
    static final String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");

    @StarField("Control points must be in groups of 2")
    static final String INVALID_COUNT = Localizer.getField("INVALID_COUNT");

    @StarField("The range for control points is 0 to 1")
    static final String INVALID_VALUE = Localizer.getField("INVALID_VALUE");


    /**
     * The input must be a DoubleVector of even length (position and alpha pairs) with every entry
     * in [0,1]. For example, [0,0.2,1,0.8] passes, [0,0.2,1] fails on count, and [0,1.5] fails on
     * range. Null or any other type fails with the format message.
     */
    protected void validateControlPoints (Object points)
    {
        if (points != null && points instanceof DoubleVector)
        {
            DoubleVector pts = (DoubleVector)points;

            if (pts.size() % 2 != 0)
                throw new NeoException(INVALID_COUNT, NeoErrorManager.EXCEPTION_WITH_DETAILS);

            for (double d : pts.toDoubleArray())
            {
                if (d < 0 || d > 1)
                    throw new NeoException(INVALID_VALUE, NeoErrorManager.EXCEPTION_WITH_DETAILS);
            }
        }
        else
        {
            throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    public void setValue(Object value)
    {
        validateControlPoints(value);
        super.setValue(value);
    }
}
