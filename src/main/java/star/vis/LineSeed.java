package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a seed generator that generates stream lines from a specified line.<br>
 * The line is defined by two constant point locations specified by the user.
 */

@StarBean(display = "Line Seed", hint = "Line seed")
public class LineSeed extends Seed implements ScreenplayComponentNameProvider
{

    /**
     * Constructs a LineSeed Object.
     *
     * @param key The Neo key for the Neo super class.
     */
    public LineSeed(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Sets the first line end point to the specified coordinates.
     *
     * @param vals a {@link DoubleVector} object of length 3,
     * containing the point values of first line end point.
     * @see #getPoint1
     */
    public void setPoint1(DoubleVector vals)
    {
        // A vector that is not exactly three long leaves the point unchanged and fires nothing; a
        // null vector throws here.
        if (vals.isEmpty() || (vals.size() != 3))
        {
            return;
        }
        
        this.getPoint1Coordinate().setValue(vals);
        // The event is named after the input property shown in the editor, so views bound to
        // Point1Input refresh after a direct value set too.
        this.firePropertyChange("Point1Input");
    }

    /**
     * Returns the first line end point with a {@code DoubleVector} of length 3.
     *
     * @return  a {@code DoubleVector} object containing the point values of first line end point.
     * @see     #setPoint1
     */
    public DoubleVector getPoint1()
    {
        return this.getPoint1Coordinate().getValue();
    }
    
    /**
     * Returns the coordinate that defines the value for {@code point1}.
     *
     * @return  a {@link Coordinate} object that contains the first line's end point.
     *
     * @see     #getPoint1
     * @see     #setPoint1
     * @see     star.common.Coordinate
     */
    public Coordinate getPoint1Coordinate()
    {
        // Point1 is fetched by name from the child objects; the cast fails if that child is not a
        // Coordinate.
        return (Coordinate) this.getClientServerObject("Point1");
    }
    
    /**
     * Returns the coordinate input that defines the value for {@code point1}.
     *
     * By calling this method, you can access the coordinate that defines the value for the first end point of line.
     * 
     * @return  a {@link CoordinateInput} object input for point1.
     *
     * @see     #getPoint1
     * @see     #setPoint1
     * @see     star.common.Coordinate
     */
    @StarBeanProperty(display = "Point 1", hint = "Line Point 1",
            editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.LineSeed_Point1)
    public CoordinateInput getPoint1Input()
    {
        return this.getPoint1Coordinate().getInput();
    }
    
    /**
     * Sets the {@link CoordinateInput} object for point1.
     * By calling this method, you can set the coordinate input for the first end of line.
     *
     * @param v  an input for point1.
     */
    public void setPoint1Input(CoordinateInput v)
    {
        this.getPoint1Coordinate().setInput(v);
        // Fired after the input is stored, so listeners see the new input.
        this.firePropertyChange("Point1Input");
    }

    /**
     * Sets the second line end point with a {@code DoubleVector} object of length 3,
     * which contains the point values of the second line end point.
     *
     * @param vals a {@code DoubleVector} object of length 3.
     * @see #getPoint2
     */
    public void setPoint2(DoubleVector vals)
    {
        // Same guard as setPoint1: only three-component vectors are applied, anything else is
        // ignored without notice.
        if (vals.isEmpty() || (vals.size() != 3))
        {
            return;
        }
        
        this.getPoint2Coordinate().setValue(vals);
        this.firePropertyChange("Point2Input");
    }

    /**
     * Returns the second line end point with a {@code DoubleVector} object of length 3,
     * containing the point values of the second line end point.
     *
     * @return a {@code DoubleVector} object of length 3.
     * @see #setPoint2
     */
    public DoubleVector getPoint2()
    {
        return this.getPoint2Coordinate().getValue();
    }

    /**
     * Returns the coordinate that defines the value for {@code point2}.
     *
     * @return  a {@link Coordinate} object that contains the second line's end point.
     *
     * @see     #getPoint2
     * @see     #setPoint2
     * @see     star.common.Coordinate
     */
    public Coordinate getPoint2Coordinate()
    {
        return (Coordinate) this.getClientServerObject("Point2");
    }

    /**
     * Returns the coordinate input that defines the value for {@code point2}.
     *
     * By calling this method, you can access the coordinate that defines the value for the second end point of line.
     * 
     * @return  a {@link CoordinateInput} object input for point2.
     *
     * @see     #getPoint2
     * @see     #setPoint2
     * @see     star.common.Coordinate
     */
    @StarBeanProperty(display = "Point 2", hint = "Line Point 2",
            editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.LineSeed_Point2)
    public CoordinateInput getPoint2Input()
    {
        return this.getPoint2Coordinate().getInput();
    }

    /**
     * Sets the {@link CoordinateInput} object for point2.
     * By calling this method, you can set the coordinate input for the second end of line.
     *
     * @param v  an input for point2.
     */
    public void setPoint2Input(CoordinateInput v)
    {
        this.getPoint2Coordinate().setInput(v);
        // Fired after the input is stored, so listeners see the new input.
        this.firePropertyChange("Point2Input");
    }

    /**
     * Returns the Coordinate System of the Seed Object.
     *
     * @return star.common.CoordinateSystem CoordinateSystem object of a line stream seed.
     * @see #setCoordinateSystem
     */
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem()
    {
        // The cast assumes the CoordinateSystem child holds a CoordinateSystem.
        return (CoordinateSystem) this.getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the Coordinate System of the Seed Object.
     *
     * @param csys a {@link CoordinateSystem} object.
     * @see #getCoordinateSystem
     */
    public void setCoordinateSystem(CoordinateSystem csys)
    {
        this.set("CoordinateSystem", csys);
    }

    /**
     * Sets the number of seed points.
     *
     * @param r an int value.
     * @see #getResolution
     */
    public void setResolution(int r)
    {
        // No check is made here; zero or negative seed counts are passed on unchanged.
        this.set("Resolution", r);
    }

    /**
     * Gets the resolution of the line on which the point seeds are generated.
     *
     * @return an int denoting the number of point seeds on the line.
     * @see #setResolution
     */
    @StarBeanProperty(display = "Resolution", hint = "Number of points on the line")
    public int getResolution()
    {
        return this.getInt("Resolution");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The path starts from this seed's own journal symbol, for example
        // "<symbol>.getPoint2Coordinate()", so replay reaches the child through the same getter.
        String j = asJournalSymbol() + ".";

        // Matching is by identity against the objects the getters return.
        if (child == getPoint1Coordinate())
        {
            j += "getPoint1Coordinate()";
        }
        else if (child == getPoint2Coordinate())
        {
            j += "getPoint2Coordinate()";
        }
        else if (child == getCoordinateSystem())
        {
            j += "getCoordinateSystem()";
        }
        else
        {
            // For any other child the prefix is thrown away and the superclass builds the whole
            // path.
            j = super.journalChild(child);
        }

        return j;
    }

}
