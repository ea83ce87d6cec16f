/*
 * Models a point seed as three child objects, a center Coordinate, a coordinate system and a
 * scalar Radius, plus an integer resolution the hint calls the number of points in the cloud. The
 * center and radius setters update their child and then fire CenterInput or RadiusInput, so value
 * edits and input edits notify listeners alike. journalChild names the three children when
 * journaling.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Point Seed", hint = "Point seed" )
public class PointSeed extends Seed implements ScreenplayComponentNameProvider
{
    public PointSeed(ClientServerObjectKey host)
    {
        super(host);
    }

    public void setCenter(DoubleVector vals)
    {
        // A vector without exactly three components returns early, leaving the center unchanged
        // and firing nothing.
        if (vals.isEmpty() || vals.size() != 3)
            return;
        getCenterCoordinate().setValue(vals);
        // Fired after the value is set, so listeners reading getCenterInput see the new center.
        firePropertyChange("CenterInput");
    }

    public Coordinate getCenterCoordinate()
    {
        return (Coordinate) getClientServerObject("Center");
    }

    public DoubleVector getCenter()
    {
        return getCenterCoordinate().getValue();
    }

    @StarBeanProperty(display = "Center", hint = "Center", editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.PointSeed_Center)
    public CoordinateInput getCenterInput()
    {
        return getCenterCoordinate().getInput();
    }

    public void setCenterInput(CoordinateInput v)
    {
        getCenterCoordinate().setInput(v);
        firePropertyChange("CenterInput");
    }

    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem()
    {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem csys)
    {
        set("CoordinateSystem", csys);
    }

    /**
     * Writes the plain value into the Radius quantity, then fires the same RadiusInput change as
     * setRadiusInput.
     */
    public void setRadius(double radius)
    {
        getRadius().setValue(radius);
        firePropertyChange("RadiusInput");
    }

    public ScalarPhysicalQuantity getRadius()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("Radius");
    }

    @StarBeanProperty(display = "Radius", hint = "Point cloud radius")
    public ScalarPhysicalQuantityInput getRadiusInput()
    {
        return getRadius().getInput();
    }

    public void setRadiusInput(ScalarPhysicalQuantityInput v)
    {
        getRadius().setInput(v);
        firePropertyChange("RadiusInput");
    }

    /**
     * Stored as given, with no range check here.
     */
    public void setResolution(int r)
    {
        set("Resolution", r);
    }

    @StarBeanProperty(display = "Resolution", hint = "Number of points in cloud")
    public int getResolution()
    {
        return getInt("Resolution");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
    	// Identity comparison with the center, coordinate-system and radius children picks the
    	// accessor name; other children get the superclass's journal string.
    	String j = asJournalSymbol() + ".";
    	if (child == getCenterCoordinate()) {
    		j += "getCenterCoordinate()";
    	} else if (child == getCoordinateSystem()) {
    		j += "getCoordinateSystem()";
    	} else if (child == getRadius()) {
    		j += "getRadius()";
    	} else {
    		j = super.journalChild(child);
    	}
    	return(j);
    }
}
