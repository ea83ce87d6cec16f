package star.common;

import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Deprecated view over a Cartesian2DAxisManager. It keeps no axis state of its own: every read and
 * write goes through the shared manager passed to the constructor.
 */
@StarBean(display = "Axes", hint = "Axes properties", visualId = "defaultFolder")
@Deprecated
public class Axes {

    /**
     * The shared Cartesian2D Axis Manager.
     */
    Cartesian2DAxisManager _axisManager;

    /**
     * The int codes 0 to 7 are what getAxisOrientation returns and what setAxisOrientation
     * forwards. They are spelled out rather than taken from ordinal(), so reordering the constants
     * does not change them. toInt and fromInt must stay exact inverses.
     */
    private enum Orientation {

        ORIENT_X_NORMAL_Y_NORMAL,
        ORIENT_X_REVERSED_Y_NORMAL,
        ORIENT_X_NORMAL_Y_REVERSED,
        ORIENT_X_REVERSED_Y_REVERSED,
        ORIENT_INVERTED_X_NORMAL_Y_NORMAL,
        ORIENT_INVERTED_X_REVERSED_Y_NORMAL,
        ORIENT_INVERTED_X_NORMAL_Y_REVERSED,
        ORIENT_INVERTED_X_REVERSED_Y_REVERSED;

        public static int toInt(Orientation value) {
            switch (value) {
            case ORIENT_X_NORMAL_Y_NORMAL:
                return 0;
            case ORIENT_X_REVERSED_Y_NORMAL:
                return 1;
            case ORIENT_X_NORMAL_Y_REVERSED:
                return 2;
            case ORIENT_X_REVERSED_Y_REVERSED:
                return 3;
            case ORIENT_INVERTED_X_NORMAL_Y_NORMAL:
                return 4;
            case ORIENT_INVERTED_X_REVERSED_Y_NORMAL:
                return 5;
            case ORIENT_INVERTED_X_NORMAL_Y_REVERSED:
                return 6;
            case ORIENT_INVERTED_X_REVERSED_Y_REVERSED:
                return 7;
            default:
                // Unreachable for any non-null constant. A null argument throws
                // NullPointerException at the switch instead of reaching this branch.
                return -1;
            }

        }

        public static Orientation fromInt(final int value) {
            switch (value) {
            case 0:
                return ORIENT_X_NORMAL_Y_NORMAL;
            case 1:
                return ORIENT_X_REVERSED_Y_NORMAL;
            case 2:
                return ORIENT_X_NORMAL_Y_REVERSED;
            case 3:
                return ORIENT_X_REVERSED_Y_REVERSED;
            case 4:
                return ORIENT_INVERTED_X_NORMAL_Y_NORMAL;
            case 5:
                return ORIENT_INVERTED_X_REVERSED_Y_NORMAL;
            case 6:
                return ORIENT_INVERTED_X_NORMAL_Y_REVERSED;
            case 7:
                return ORIENT_INVERTED_X_REVERSED_Y_REVERSED;
            default:
                // Any value outside 0 to 7 gives null, so callers of fromInt must check for it.
                return null;
            }
        }
    }

    /**
     * Axes constructor.
     * @param axisManager the shared Cartesian2D Axis Manager.
     */
    public Axes(Cartesian2DAxisManager axisManager) {
        _axisManager = axisManager;
    }

    /**
     * This method gets the axes orientation.
     * @return the axes orientation.
     */
    public int getAxisOrientation() {

        final Axis xAxis = this.getXAxis();
        final Axis yAxis = this.getYAxis();
        // If either preferred axis is missing or is not a Cartesian2DAxis, code 0 is reported
        // instead of failing.
        if (xAxis == null || !(xAxis instanceof Cartesian2DAxis) || yAxis == null || !(yAxis instanceof Cartesian2DAxis)) {
            // Can't get the x or y axis
            return Orientation.toInt(Orientation.ORIENT_X_NORMAL_Y_NORMAL);
        }
        final Cartesian2DAxis xCartesian = (Cartesian2DAxis) xAxis;
        final Cartesian2DAxis yCartesian = (Cartesian2DAxis) yAxis;
        // Each code needs a particular pair of positions and reverse flags. For example, x on Left
        // and y on Bottom with neither axis reversed gives 4. The x reverse flag always goes with
        // y on Right or Top, and the y reverse flag with x on Top or Right.
        if (xCartesian.getPosition() == Cartesian2DAxis.Position.Bottom && yCartesian.getPosition() == Cartesian2DAxis.Position.Left
                && !xCartesian.getReverse() && !yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_X_NORMAL_Y_NORMAL);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Bottom && yCartesian.getPosition() == Cartesian2DAxis.Position.Right
                && xCartesian.getReverse() && !yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_X_REVERSED_Y_NORMAL);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Top && yCartesian.getPosition() == Cartesian2DAxis.Position.Left
                && !xCartesian.getReverse() && yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_X_NORMAL_Y_REVERSED);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Top && yCartesian.getPosition() == Cartesian2DAxis.Position.Right
                && xCartesian.getReverse() && yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_X_REVERSED_Y_REVERSED);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Left && yCartesian.getPosition() == Cartesian2DAxis.Position.Bottom
                && !xCartesian.getReverse() && !yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_INVERTED_X_NORMAL_Y_NORMAL);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Left && yCartesian.getPosition() == Cartesian2DAxis.Position.Top
                && xCartesian.getReverse() && !yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_INVERTED_X_REVERSED_Y_NORMAL);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Right && yCartesian.getPosition() == Cartesian2DAxis.Position.Bottom
                && !xCartesian.getReverse() && yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_INVERTED_X_NORMAL_Y_REVERSED);
        else if (xCartesian.getPosition() == Cartesian2DAxis.Position.Right && yCartesian.getPosition() == Cartesian2DAxis.Position.Top
                && xCartesian.getReverse() && yCartesian.getReverse())
            return Orientation.toInt(Orientation.ORIENT_INVERTED_X_REVERSED_Y_REVERSED);

        // Combinations outside the eight rows, such as x Bottom, y Left with only x reversed, also
        // report 0. A 0 result therefore does not prove the axes are in the normal layout.
        return Orientation.toInt(Orientation.ORIENT_X_NORMAL_Y_NORMAL);

    }

    /**
     * This method sets the axes orientation.
     * @param newOrient orientation to be set.
     */
    public void setAxisOrientation(final int newOrient) {
        // The code is not range-checked here. It goes unchanged to the "Axes.setOrientation"
        // command together with the manager.
        NeoProperty args = new NeoProperty();
        args.put("Cartesian2DAxisManager", _axisManager);
        args.put("Orientation", newOrient);
        _axisManager.execute("Axes.setOrientation", args);
    }

    /**
     * This method gets the Xaxis of plot.
     * @return the X Axis.
     */
    public Axis getXAxis() {
        return _axisManager.getPreferredXAxis();
    }

    /**
     * This method gets the Yaxis of plot.
     * @return the Y Axis.
     */
    public Axis getYAxis() {
        return _axisManager.getPreferredYAxis();
    }

    /**
     * This method gets the axis based on position.
     * @param position the position value of the axis.
     * @return the axis object for the specified position.
     */
    private Axis getAxis(int position) {
        // The int is a position value compared with getPosition().getValue(), not an index into
        // getAxes(). The first matching Cartesian2DAxis wins; later axes at the same position are
        // ignored.
        for (Axis axis : _axisManager.getAxes()) {
            if (axis != null && axis instanceof Cartesian2DAxis && ((Cartesian2DAxis) axis).getPosition().getValue() == position) {
                return axis;
            }
        }
        // No axis at that position: null, which setAxesRanges treats as "skip this entry".
        return null;
    }

    /**
     * This method sets the axes range.
     * @param axisIndices the axes indices on which the ranges need to be set.
     * @param axisMinimums the minimum values for the corresponding axes.
     * @param axisMinimumLocks the locks for the axes minimums.
     * @param axisMaximums the maximum values for the corresponding axes.
     * @param axisMaximumLocks the locks for the axes maximums.
     */
    public void setAxesRanges(IntVector axisIndices, DoubleVector axisMinimums, BooleanVector axisMinimumLocks,
            DoubleVector axisMaximums, BooleanVector axisMaximumLocks) {

        // Create a list of axis bounds.
        Vector<AxisManager.AxisBounds> axesBounds = new Vector<>();
        // The five vectors are read in parallel by i. Each must hold at least axisIndices.size()
        // elements. Entries whose position matches no axis are dropped silently.
        for (int i = 0; i < axisIndices.size(); i++) {
            Axis axis = getAxis((axisIndices.get(i)).intValue());
            if (axis != null)
                axesBounds.add(
                        new AxisManager.AxisBounds(axis.getPresentationName(), (axisMinimums.get(i)).doubleValue(), (axisMinimumLocks.get(i)).booleanValue(),
                                (axisMaximums.get(i)).doubleValue(), (axisMaximumLocks.get(i)).booleanValue()));
        }

        // Set the axes bounds on the axis manager.
        if (!axesBounds.isEmpty())
            _axisManager.setAxesBounds(axesBounds);
    }

}
