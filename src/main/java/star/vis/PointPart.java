/*
 * Models a single-point part whose position is a Coordinate child named Point, together with a
 * coordinate system and a follow-motion flag. Position updates go through setPoint or
 * setPointInput, and both fire a PointInput property change so listeners refresh. Bounds come from
 * the data source registered for this part and a given representation. journalChild names the
 * point and coordinate-system children when journaling.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.DataSource;
import star.common.DataSourceManager;
import star.common.Part;
import star.common.Representation;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.PointProbeEditorPanel;

@StarBean(display = "Point", hint = "Point Part", visualId = "PartPointNodeIcon" )
public class PointPart extends Part implements ScreenplayComponentNameProvider
{
    public PointPart(ClientServerObjectKey host)
    {
        super(host);
    }

    /**
     * Returns null when the data source manager has no data source for this part and
     * representation; otherwise returns that source's bounds.
     */
    synchronized public double[] getBounds(Representation rep)
    {
        DataSourceManager mgr = getSimulation().getDataSourceManager();
        DataSource ds = mgr.getDataSource(this, rep);

        if (ds != null)
        {
            return ds.getBounds();
        }

        return null;
    }

    public void setPoint(DoubleVector vals)
    {
        // Any vector without exactly three components, such as an empty or two-component one, is
        // ignored and no change is fired.
        if (vals.isEmpty() || vals.size() != 3)
            return;
        getPointCoordinate().setValue(vals);
        // Fired after the coordinate is updated, so listeners reading getPointInput see the new
        // value.
        firePropertyChange("PointInput");
    }

    public Coordinate getPointCoordinate()
    {
        return (Coordinate) getClientServerObject("Point");
    }

    public DoubleVector getPoint()
    {
        return getPointCoordinate().getValue();
    }

    @StarBeanProperty(display = "Point", hint = "Point position", editor = CoordinateInputEditor.class)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.PointPart_Point)
    public CoordinateInput getPointInput()
    {
        return getPointCoordinate().getInput();
    }

    public void setPointInput(CoordinateInput v)
    {
        getPointCoordinate().setInput(v);
        // Same event name as setPoint, so a value edit and an input edit notify listeners the same
        // way.
        firePropertyChange("PointInput");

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

    @StarBeanProperty(display = "Follow Motion", hint = "Probe follows parent part motion")
    public boolean getFollowMotion()
    {
        return getBoolean("FollowMotion");
    }

    public void setFollowMotion(boolean followMotion)
    {
        set("FollowMotion", followMotion);
    }

    @Override
    public boolean usesWidget()
    {
        return true;
    }

    /**
     * Builds a new point probe editor panel on each call, tied to this part's simulation.
     */
    @Override
    public SourceEditorPanel createEditor()
    {
        return new PointProbeEditorPanel(getSimulation());
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
    	// Identity comparison with the point and coordinate-system children picks the accessor
    	// appended to this part's journal symbol; any other child gets the superclass's string,
    	// and the prefix built here is discarded.
    	String j = asJournalSymbol() + ".";
    	if (child == getPointCoordinate()) {
    		j += "getPointCoordinate()";
    	} else if (child == getCoordinateSystem()) {
    		j += "getCoordinateSystem()";
    	} else {
    		j = super.journalChild(child);
    	}
    	return(j);
    }
}
