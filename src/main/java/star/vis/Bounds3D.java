/*
 * Stores an axis-aligned box as six doubles in one DoubleVector, as lower/upper pairs per axis (X
 * lower, X upper, Y lower, ...), so a slot's index is 2 * axis + edge. Queries derive the center,
 * size, largest extent and primary axis from these pairs. The static union and computeBounds
 * methods start from an empty box and widen it with min/max. setLower and setUpper are
 * package-private, so outside the package an existing box changes only through adjustExtents.
 */
package star.vis;

import java.util.Collection;

import star.base.neo.DoubleVector;
import star.common.Vector3;

/**
 * Axis-oriented, solid slab (tensor box) in 3D space defined by the minimum and
 * maximum values along each of X, Y and Z.
 * 
 */
public class Bounds3D
{
    // Data members:
    private DoubleVector _vctBounds;
    
    // Constants:
    private static final int NUM_AXES = 3;
    public static final int LOWER = 0;
    public static final int UPPER = 1;
    
    
    // Constructor(s):
    public Bounds3D(DoubleVector vct)
    {
        _vctBounds = new DoubleVector(vct);
    }
    
    
    /**
     * No length check is made here; the array must follow the six-slot lower/upper layout.
     */
    public Bounds3D(double[] values)
    {
        _vctBounds = new DoubleVector(values);
    }
    
    
    public Bounds3D()
    {
        // Each lower starts at +MAX and each upper at -MAX, so the first min/max against any
        // finite value replaces both slots; on this empty box verifyInitialized is false and each
        // range is -MAX - MAX, which overflows to -Infinity.
        double[] values = new double[] { Double.MAX_VALUE,
                -Double.MAX_VALUE,
                Double.MAX_VALUE,
                -Double.MAX_VALUE,
                Double.MAX_VALUE,
                -Double.MAX_VALUE };
        _vctBounds = new DoubleVector(values);
    }
    
    
    /*
     * Query methods
     */
    
    public double getValue(int axis, int edge)
    {
        // Example: axis 1 (Y) with edge UPPER reads slot 2 * 1 + 1 = 3.
        int j = 2 * axis + edge;
        return _vctBounds.get(j);
    }


    void setLower(int axis, double value)
    {
        int j = 2 * axis;
        _vctBounds.setComponent(j, value);
    }
    
    
    void setUpper(int axis, double value)
    {
        int j = 2 * axis + 1;
        _vctBounds.setComponent(j, value);
    }
    
    
    public double[] toArray()
    {
        return _vctBounds.toDoubleArray();
    }
    
    
    public double[] computeCenter()
    {
        double[] center = new double[3];
        for (int axis = 0; axis < NUM_AXES; ++axis)
            center[axis] = computeMidpoint(axis);
        return center;
    }
    
    
    public double[] computeSize()
    {
        double[] size = new double[3];
        for (int axis = 0; axis < NUM_AXES; ++axis)
            size[axis] = computeRange(axis);
        return size;  
    }
    
    
    public double computeMidpoint(int axis)
    {
        // Example: lower 2 and upper 6 give midpoint 4.
        return (getLower(axis) + getUpper(axis)) / 2.;
    }
    
    
    public double getLower(int axis)
    {
        return getValue(axis, LOWER);
    }
    
    
    public double getUpper(int axis)
    {
        return getValue(axis, UPPER);
    }


    public double findMaximumSize()
    {
        // Starting at 0 means an inverted or empty box, whose ranges are all negative, reports 0.
        double maxRange = 0;
        for (int axis = 0; axis < NUM_AXES; ++axis)
        {
            double range = computeRange(axis);
            if (range > maxRange)
                maxRange = range;
        }
        return maxRange;
    }
    
    
    public int findPrimaryAxis()
    {
        // The strict comparison keeps the lowest axis on ties; if no range exceeds -Infinity, as
        // on the empty box or with NaN ranges, -1 is returned.
        int primary = -1;
        double maxRange = Double.NEGATIVE_INFINITY;
        for (int axis = 0; axis < NUM_AXES; ++axis)
        {
            double range = computeRange(axis);
            if (range > maxRange)
            {
                maxRange = range;
                primary = axis;
            }
        }
        return primary;
    }


    /**
     * Validate that this slab has been correctly specified.  Specifically,
     * determine whether each upper limit is greater than or equal
     * to the corresponding lower limit.
     * 
     * @return true if all upper limits are GE the corresponding lower limit
     */
    public boolean verifyInitialized()
    {
        boolean rslt = true;
        // axis++ runs inside the comparison, after getUpper(axis) reads the current axis, and the
        // loop stops at the first axis whose upper is below its lower.
        for (int axis = 0; rslt && axis < NUM_AXES;)
            rslt &= getUpper(axis) >= getLower(axis++);
        return rslt;
    }



    public boolean contains(double[] point)
    {
        boolean rslt = true;
        // Both limits are inclusive, only the first three components of point are read, and the
        // loop exits on the first axis the point falls outside.
        for (int axis = 0; rslt && axis < NUM_AXES;)
        {
            rslt = point[axis] >= getLower(axis)
                    && point[axis] <= getUpper(axis++);
        }
        return rslt;
    }


    public boolean contains(DoubleVector vctPoint)
    {
        return contains(vctPoint.toDoubleArray());
    }


    public double computeRange(int axis)
    {
        // Negative when the box is inverted, and -Infinity on the empty box.
        return getUpper(axis) - getLower(axis);
    }


    /**
     * Create a new slab that contains both the specified vector and a given
     * slab.
     * 
     * @param bnds
     * @param vctPostn
     * @return the new slab
     */
    public static Bounds3D union(Bounds3D bnds, DoubleVector vctPostn)
    {
        // Every slot of the fresh box is overwritten, and neither argument is modified. Example: X
        // limits [0, 1] and a point with x = 3 give X limits [0, 3].
        Bounds3D bndsRslt = new Bounds3D();
        for (int axis = 0; axis < NUM_AXES; ++axis)
        {
            double value = vctPostn.getComponent(axis);
            double lower = Math.min(bnds.getLower(axis), value);
            double upper = Math.max(bnds.getUpper(axis), value);
            
            bndsRslt.setLower(axis, lower);
            bndsRslt.setUpper(axis, upper);
        }
        return bndsRslt;
    }
    
    
    /**
     * Example: X limits [0, 2] and [1, 5] give [0, 5].
     */
    public static Bounds3D union(Bounds3D b0, Bounds3D b1)
    {
        Bounds3D bndsRslt = new Bounds3D();
        for (int axis = 0; axis < NUM_AXES; ++axis)
        {
            double lower = Math.min(b0.getLower(axis), b1.getLower(axis));
            double upper = Math.max(b0.getUpper(axis), b1.getUpper(axis));
            
            bndsRslt.setLower(axis, lower);
            bndsRslt.setUpper(axis, upper);
        }
        return bndsRslt;       
    }
    
    
    public static Bounds3D computeBounds(Collection<Vector3> clctnPoints)
    {
        // Make a partial slab of an inverted "size", that is, equal to
        // (+max,-max)
        // along all 3 axes...
        Bounds3D bndsRslt = new Bounds3D();
        
        // An empty collection returns the empty box unchanged, so verifyInitialized reports false
        // for it.
        for (Vector3 point : clctnPoints)
        {
            double[] values = point.toArray();
            
            for (int axis = 0; axis < NUM_AXES; ++axis)
            {
                double lower = Math.min(bndsRslt.getLower(axis), values[axis]);
                double upper = Math.max(bndsRslt.getUpper(axis), values[axis]);
                
                bndsRslt.setLower(axis, lower);
                bndsRslt.setUpper(axis, upper);
            }
        }
        return bndsRslt;
    }
    
    
    /**
     * Changes this box in place. Example: padding 0.5 turns [0, 2] into [-0.5, 2.5]; a negative
     * padding larger than half a range inverts that axis.
     */
    public void adjustExtents(double padding)
    {
        for (int axis = 0; axis < NUM_AXES; ++axis)
        {
            setLower(axis, getLower(axis) - padding);
            setUpper(axis, getUpper(axis) + padding);
        }
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Produces one " ( lower, upper )" group per axis, e.g. " ( 0.0, 1.0 ) ( 0.0, 2.0 ) ( 0.0,
        // 3.0 )".
        for (int axis = 0; axis <= 2; ++axis)
        {
            sb.append(" ( ");
            sb.append(Double.toString(getValue(axis, 0)));
            sb.append(", ");
            sb.append(Double.toString(getValue(axis, 1)));
            sb.append(" )");
        }
        return sb.toString();
    }
}
