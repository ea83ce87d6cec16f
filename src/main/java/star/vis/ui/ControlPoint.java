package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;

/**
 * Control-point abstraction.  Subclasses model control points for different kinds of data.
 */
public abstract class ControlPoint {
    /**
     * setPosition keeps this within [0, 1]. Subclasses that write the field directly bypass that
     * clamp.
     */
    protected double _position;

    ControlPoint(double position) {
        setPosition(position);
    }

    ControlPoint() {
        // The no-argument constructor places the point at the left end of the normalized range.
        this._position = 0.0;
    }

    /** Get the control-point position (position along the x-axis) in normalized coordinates. */
    public double getPosition() {
        return _position;

    }

    /** Set the control-point position (position along the x-axis) in normalized coordinates, clamped to [0, 1]. */
    public void setPosition(double position) {
        // Out-of-range input is clamped, not rejected: -0.2 becomes 0.0 and 1.3 becomes 1.0.
        this._position = Math.min(Math.max(0.0, position), 1.0);
    }

    /** Returns a Comparator that uses control-point position (position along the x-axis) to define order. */
    public static Comparator<ControlPoint> getComparator() {
        return new Comparator<ControlPoint>() {

            @Override
            public int compare(ControlPoint c1, ControlPoint c2) {
                // Equal positions compare as 0, so a stable sort keeps coincident points in their
                // existing order.
                if (c1.getPosition() < c2.getPosition()) {
                    return -1;
                } else if (c1.getPosition() > c2.getPosition()) {
                    return 1;
                } else {
                    return 0;
                }
            }

        };
    }

    /** Returns the value associated with this control point. */
    public abstract DoubleVector getValueArray();

    /** Returns a Color used to display the control-point handle. */
    public abstract Color getHandleColor();

    /** Prompt the user with an edit dialog for the associated data.  Returns whether the values stored in this control were modified. */
    public abstract boolean showUserDialog(Component parent, NeoObservable observable);

    /** Retrieve descriptive text of the underlying data. */
    public abstract String getToolTipText();
}
