/*
 * Holds a plane as an origin and a normal; the array constructor wraps both arrays in
 * DoubleVector, while the other stores the given vectors as passed.
 */
package star.base.neo;

public final class Plane {

    private DoubleVector _vctOrigin;
    private DoubleVector _vctNormal;

    public Plane(DoubleVector origin, DoubleVector normal) {
        _vctOrigin = origin;
        _vctNormal = normal;
    }

    public Plane(double[] origin, double[] normal) {
        _vctOrigin = new DoubleVector(origin);
        _vctNormal = new DoubleVector(normal);
    }

    public DoubleVector getOrigin() {
        return _vctOrigin;
    }

    public DoubleVector getNormal() {
        return _vctNormal;
    }

}
