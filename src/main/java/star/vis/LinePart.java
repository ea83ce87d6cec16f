package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.LineDataProvider;
import star.common.Part;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.LineProbeEditorPanel;

/**
 * The LinePart class is the geometric representation of a line that the user draws on a graphics display.
 */
@StarBean(display = "Line Probe", hint = "Line Probe Part",
        visualId = "PartLineProbeNodeIcon")
public class LinePart extends Part implements LineDataProvider, ScreenplayComponentNameProvider
{

    /**
     * Constructs a LinePart object.
     *
     * @param key The Neo key for the Neo super class.
     */
    public LinePart(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Sets the first line end point.
     *
     * @param   vals a {@code DoubleVector} object of length 3, containing the points for the first line end point.
     * @see     #getPoint1
     */
    public void setPoint1(DoubleVector vals)
    {
        // Anything but exactly three components is dropped silently: the coordinate is unchanged
        // and no property change fires. A null vector throws here.
        if (vals.isEmpty() || (vals.size() != 3))
        {
            return;
        }
        
        this.getPoint1Coordinate().setValue(vals);
        // The event is named for the input property that the bean editor shows, so views bound to
        // Point1Input refresh after a plain value set as well.
        firePropertyChange("Point1Input");
    }

    /**
     * Sets the second line end point.
     *
     * @param   vals a {@code DoubleVector} object of length 3 containing the point values of second end point of the line.
     * @see     #getPoint2
     */
    public void setPoint2(DoubleVector vals)
    {
        // Same rule as setPoint1: only a three-component vector is applied, anything else is
        // ignored without notice.
        if (vals.isEmpty() || (vals.size() != 3))
        {
            return;
        }
        
        this.getPoint2Coordinate().setValue(vals);
        firePropertyChange("Point2Input");
    }

    /**
     * Returns a {@code DoubleVector} object of three elements containing the first line end point.
     * @see     #setPoint1
     * @see     DoubleVector
     * @return  a {@code DoubleVector} object of three values for the first line end point.
     */
    public DoubleVector getPoint1()
    {
        return this.getPoint1Coordinate().getValue();
    }

    /**
     * Returns a {@code DoubleVector} object of three elements containing the second line end point.
     * @see     #setPoint2
     * @return  a {@code DoubleVector} object of three values for the second line end point.
     */
    public DoubleVector getPoint2()
    {
        return this.getPoint2Coordinate().getValue();
    }

    /**
     * Gets the {@link Coordinate} object that defines the value for {@code point1}.
     *
     * @return star.common.Coordinate object that contains the first line's end point
     *
     * @see     #getPoint1
     * @see     #setPoint1
     * @see     star.common.Coordinate
     */
    public Coordinate getPoint1Coordinate()
    {
        // Point1 is a named child object; the cast fails with ClassCastException if that child is
        // not a Coordinate.
        return (Coordinate) getClientServerObject("Point1");
    }
    
    /**
     * Gets the {@link CoordinateInput} object that represents input for {@code point1}.
     * 
     * By calling this method, you can access to the coordinate that defines the value for the first end point of line.
     * @return star.common.CoordinateInput input object for point1
     *
     * @see     #getPoint1
     * @see     #setPoint1
     * @see     star.common.Coordinate
     */
    @StarBeanProperty(display = "Point 1", hint = "Line Point 1",
            editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.LinePart_Point1)
    public CoordinateInput getPoint1Input()
    {
        return this.getPoint1Coordinate().getInput();
    }
    
    /**
     * Sets the {@link CoordinateInput} for {@code point1}.
     * 
     * @param v input object for point1
     * 
     * @see star.common.CoordinateInput
     * 
     */
    public void setPoint1Input(CoordinateInput v)
    {
        this.getPoint1Coordinate().setInput(v);
        // The event fires after the input is stored, so listeners read the new input.
        this.firePropertyChange("Point1Input");
    }
    
    /**
     * Gets the Coordinate that defines the value for Point2 of the line.
     *
     * @return star.common.Coordinate Coordinate that contains the second line's end point
     *
     * @see     #getPoint2
     * @see     #setPoint2
     * @see     star.common.Coordinate
     */
    public Coordinate getPoint2Coordinate()
    {

        return (Coordinate) getClientServerObject("Point2");

    }
    
    /**
     * Gets the {@link CoordinateInput} object that represents input for point2.
     * 
     * By calling this method, you can access the coordinate that defines the value for the second end of line.
     * 
     * @return star.common.CoordinateInput input object for point2
     *
     * @see     #getPoint2
     * @see     #setPoint2
     * @see     star.common.Coordinate
     */
    @StarBeanProperty(display = "Point 2", hint = "Line Point 2",
            editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.LinePart_Point2)
    public CoordinateInput getPoint2Input()
    {
        return this.getPoint2Coordinate().getInput();
    }
    
    /**
     * Sets the {@link CoordinateInput} object for point2.
     * 
     * By calling this method, you can set the coordinate input for the second end of line.
     * 
     * @param v input object for point2
     */
    public void setPoint2Input(CoordinateInput v)
    {
        this.getPoint2Coordinate().setInput(v);
        this.firePropertyChange("Point2Input");
    }

    /**
     * Sets the CoordinateSystem of the Part.
     *
     * @param csys the CoordinateSystem object.
     * @see #getCoordinateSystem
     */
    public void setCoordinateSystem(CoordinateSystem csys)
    {
        set("CoordinateSystem", csys);
    }

    /**
     * Gets the current CoordinateSystem of the Part.
     *
     * @return the CoordinateSystem of the current object.
     * @see #setCoordinateSystem
     */
    @Override
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem()
    {
        // The cast assumes the CoordinateSystem child is a CoordinateSystem; any other type fails
        // here.
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }
    
    /**
     * Sets the resolution of the line.
     * 
     * @param v new line resolution
     * 
     * @see #getResolution()
     */
    public void setResolution(int v)
    {
        // No range check is made here; any int, including zero or a negative value, is passed on
        // as given.
        this.set("Resolution", v);
    }
    
    /**
     * Gets the line's resolution.
     * 
     * @return A line's resolution.
     */
    @StarBeanProperty(display = "Resolution", hint = "Line Resolution")
    public int getResolution()
    {
        return this.getInt("Resolution");
    }

    /**
     * Tells if the LinePart has a dialog box.
     *
     * @return boolean Always returns true
     */
    @Override
    public boolean usesWidget()
    {
        // Always true, so the part is edited through the panel made by createEditor.
        return true;
    }

    @Override
    public SourceEditorPanel createEditor()
    {
        return new LineProbeEditorPanel(getSimulation());
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The journal path is built from this part's own symbol, as in
        // "<symbol>.getPoint1Coordinate()", so replaying it reaches the child through the same
        // getter.
        String j = asJournalSymbol() + ".";

        // Children are matched by identity against the objects the getters return, not by
        // equality.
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
            // The prefix is discarded, not extended; unknown children get whatever path the
            // superclass builds.
            j = super.journalChild(child);
        }

        return j;
    }

    /* (non-Javadoc)
     * @see LineDataProvider#getStartCoordinate()
     */
    @Override
    public Coordinate getStartCoordinate()
    {
        // Line data consumers see point 1 as the start and point 2 as the end, so swapping the
        // points reverses the line's direction for them.
        return getPoint1Coordinate();
    }

    /* (non-Javadoc)
     * @see LineDataProvider#getEndCoordinate()
     */
    @Override
    public Coordinate getEndCoordinate()
    {
        return getPoint2Coordinate();
    }
}
