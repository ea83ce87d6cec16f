/*
 * Tree node for one 2D axis. It offers to add a Y type that references the axis, and it puts the
 * axis itself on the clipboard so a 2D axis manager can paste it. The Y type option in getNewTypes
 * and the referencing action in getActions both appear only when this axis and the plot's X axis
 * lie on perpendicular sides, as orthoganalAxes decides. getXYPlotXAxis supplies that X axis, or
 * null when the plot is not an XYPlot. Copy and cut add the axis under CARTESIAN_2D_AXIS_FLAVOR to
 * the base transfer.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.stream.Stream;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;

import star.common.Cartesian2DAxis;
import star.common.StarPlot;
import star.common.XYPlot;
import star.coremodule.actions.CreateObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class Cartesian2DAxisNode extends AxisNode<Cartesian2DAxis> {
    public Cartesian2DAxisNode(Cartesian2DAxis axis)
            throws IntrospectionException
    {
        super(axis);
    }

    /**
     * Flavor that Cartesian2DAxisManagerNode looks for when it builds its paste options.
     */
    public static final DataFlavor CARTESIAN_2D_AXIS_FLAVOR =
        new DataFlavor(
                star.common.Cartesian2DAxis.class,
                "Cartesian2DAxis");

    @StarAction(display = "Create new referencing Y Type")
    public static class CreateReferencingYTypeAction extends CreateObjectAction{}

    @StarField("Y Type")
    private static final String AXIS_TYPE = Localizer.getField("AXIS_TYPE");

    /**
     * NewType whose create registers a new Y type for this axis with the plot's Y axes.
     */
    private class CreateAxisType extends NewType {
        @Override
        public String getName()
        {
            return AXIS_TYPE;
        }

        @Override
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("NewYAxis");
        }

        @Override
        public void create()
            throws IOException
        {
            StarPlot plot = getAxis().getManager().getPlot();
            // Outside an XYPlot nothing is created and no error is raised.
            if(plot instanceof XYPlot) {
               ((XYPlot)plot).getYAxes().createAxisTypeNoResult(getAxis());
            }

        }
    }

    @Override
    public NewType[] getNewTypes()
    {
        // check for orthoginality w/ base axis
        if(orthoganalAxes(getXYPlotXAxis(), getAxis())) {
            // Example: with the plot's X axis at Bottom, this axis at Left gives one Y type
            // option. This axis at Top, or the X axis node itself, gives none.
            return new NewType[] {
                new CreateAxisType()
            };
        } else {
            return new NewType[]{};
        }
    }

    private Cartesian2DAxis getXYPlotXAxis()
    {
        StarPlot plot = getAxis().getManager().getPlot();
        if(plot instanceof XYPlot) {
            // Casts the axis of the plot's X axis type, because the comparison below needs a 2D
            // axis position.
            return (Cartesian2DAxis)((XYPlot)plot).getXAxisType().getAxis();
        }

        return null;
    }

    private boolean orthoganalAxes(Cartesian2DAxis xAxis, Cartesian2DAxis yAxis)
    {
        // No X axis, as for a plot that is not an XYPlot, counts as not perpendicular.
        if(xAxis == null || yAxis == null) {
            return false;
        }

        Cartesian2DAxis.Position yAxisPos = yAxis.getPosition();
        Cartesian2DAxis.Position xAxisPos = xAxis.getPosition();
        // return true if xAxis is vertical and yAxis is horizontal
        // or if xAxis is horizontal and yAxis is vertical

        switch(xAxisPos) {
            case Bottom:
            case Top:
                return yAxisPos == Cartesian2DAxis.Position.Left ||
                       yAxisPos == Cartesian2DAxis.Position.Right;
            case Left:
            case Right:
                return yAxisPos == Cartesian2DAxis.Position.Bottom ||
                       yAxisPos == Cartesian2DAxis.Position.Top;
        }
        // Reached for any X position outside the four cases, so such an axis never counts as
        // perpendicular.
        return false;
    }

    @Override
    public SystemAction[] getActions()
    {
        // Base actions come first in the stream; the check below may place new entries ahead of
        // them.
        Stream<SystemAction> actions = getBaseActionStream();

        if(orthoganalAxes(getXYPlotXAxis(), getAxis())) {
            // Puts the referencing Y type action and a null separator in front of the base
            // actions, only for a perpendicular axis.
            actions = Stream.concat(
                Stream.of(
                    SystemAction.get(CreateReferencingYTypeAction.class),
                    null), actions);
        }

        return actions.toArray(SystemAction[]::new);
    }

    protected DataFlavor getDataFlavor()
    {
        return CARTESIAN_2D_AXIS_FLAVOR;
    }

    @Override
    public boolean canCopy()
    {
        return true;
    }

    @Override
    public boolean canRename()
    {
        // Renaming is turned off, while copy and delete are allowed.
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }

    @Override
    public Transferable clipboardCut() throws
                                       IOException
    {
        // Keeps every flavor the base cut offers and adds the axis under this node's flavor, so a
        // manager node can paste from a cut as well as from a copy.
        ExTransferable et = ExTransferable.create(super.clipboardCut());
        et.put(new ExTransferable.Single(getDataFlavor())
        {
            @Override
            protected Object getData()
            {
                return Cartesian2DAxisNode.this.getAxis();
            }
        });
        return et;
    }

    @Override
    public Transferable clipboardCopy() throws
                                        IOException
    {
        // As with cut, the axis is added under CARTESIAN_2D_AXIS_FLAVOR beside the default
        // flavors. getData reads it when a receiver asks, not at copy time.
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(getDataFlavor())
        {
            @Override
            protected Object getData()
            {
                return Cartesian2DAxisNode.this.getAxis();
            }
        });
        return et;
    }
}
