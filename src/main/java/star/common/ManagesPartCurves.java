/*
 * Implemented by objects that can return their part curves as a collection.
 */
package star.common;

import java.util.Collection;

public interface ManagesPartCurves {
    Collection<PartCurve> getPartCurves();
}
