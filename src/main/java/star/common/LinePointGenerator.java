package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.LinePointSetCreatePanel;
import star.vis.ui.PointSetCreatePanel;

/**
 * Line point set generator.
 */

@StarBean(
        display = "Line Point Set Generator",
        hint = "Generates point set along a line")
public class LinePointGenerator extends PointGeneratorBase
{
    /**
     * Constructor.
     */
    public LinePointGenerator(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * getter
     */
    public Coordinate getPoint1()
    {
        // Point1 and Point2 are child objects found by name. The Input getters dereference them
        // directly.
        return (Coordinate) getClientServerObject("Point1");
    }

    /** get point 1 input
     *
     * @return point 1
     */
    @StarBeanProperty(
            readOnly = true,
            display = "Point 1",
            hint = "Point 1 of line",
            editor = NodePropertyEditorSupport.class)
    public CoordinateInput getPoint1Input()
    {
        return getPoint1().getInput();
    }


    /**
     * getter
     */
    public Coordinate getPoint2()
    {
        return (Coordinate) getClientServerObject("Point2");
    }

    /** get point 2
     *
     * @return point 2 input
     */
    @StarBeanProperty(
            readOnly = true,
            display = "Point 2",
            hint = "Point 2 of line",
            editor = NodePropertyEditorSupport.class)
    public CoordinateInput getPoint2Input()
    {
        return getPoint2().getInput();
    }

    /**
     * Gets the number of points in the point set.
     *
     * @return The number of points in the point set.
     */
    @StarBeanProperty(
            readOnly = true,
            display = "Number of Points",
            hint = "Number of points along line")
    public int getNumber()
    {
        // Shown read-only in the property sheet, so only setNumber changes the count.
        return getInt("Number");
    }

    /**
     * Specifies the number of points in the point set.
     *
     * @param v The number of points in the point set.
     */
    public void setNumber(int v)
    {
        set("Number", v);
    }


    @Override
    public PointSetCreatePanel getEditor(Simulation sim)
    {
        return new LinePointSetCreatePanel(sim);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // This is an identity comparison. Only the exact Point1 or Point2 child gets
        // "<symbol>.getPoint1()" or "<symbol>.getPoint2()". Any other child is journaled by the
        // superclass, which replaces the prefix built above.
        if (child == getPoint1())
        {
            j += "getPoint1()";
        }
        else if (child == getPoint2())
        {
            j += "getPoint2()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
