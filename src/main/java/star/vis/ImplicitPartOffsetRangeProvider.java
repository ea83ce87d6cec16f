/*
 * Supplies a cached scalar range built from an implicit part's input range. getRangeDirect
 * recomputes the range when the part was flagged as changed, when nothing is cached yet or when
 * the cache still holds the unbounded float range. Any part that is not an ImplicitPart gets the
 * unbounded range.
 */
package star.vis;

import star.base.neo.ScalarRange;
import star.common.Part;

public class ImplicitPartOffsetRangeProvider implements RangeProvider {

    protected ScalarRange _sr = null;
    protected boolean _partChanged = false;
    protected ImplicitPart _part = null;

    public ImplicitPartOffsetRangeProvider(Part part) {
        if (part instanceof ImplicitPart) {
            _part = (ImplicitPart) part;
        } else {
            _part = null;
        }
    }

    /**
     * An unbounded cached range is treated as "not yet known", so it is recomputed on every call
     * until a bounded range appears.
     */
    public ScalarRange getRangeDirect() {
        if (_partChanged ||
            _sr == null ||
            _sr.getMin() == -Float.MAX_VALUE &&
            _sr.getMax() == Float.MAX_VALUE) {
            updateRange();
            _partChanged = false;
        }
        return _sr;
    }

    public ScalarRange getRangeQuery() {
        return getRangeDirect();
    }

    public void setPartChanged(boolean flag) {
        _partChanged = flag;
    }

    protected void updateRange() {
        if (_part != null) {
            double[] range = _part.getInputRange();
            // A zero-width input range such as [2,2] is widened to the full float range; the array
            // returned by the part is changed in place.
            if (range[1] - range[0] == 0) {
                // infinite range
                range[0] = -Float.MAX_VALUE;
                range[1] = Float.MAX_VALUE;
            }
            // The existing ScalarRange is updated rather than replaced, so holders of the earlier
            // reference see the new bounds.
            if (_sr == null) {
                _sr = new ScalarRange(range[0], range[1]);
            } else {
                _sr.setMin(range[0]);
                _sr.setMax(range[1]);
            }
        } else {
            _sr = new ScalarRange(-Float.MAX_VALUE, Float.MAX_VALUE);
        }
    }
}
