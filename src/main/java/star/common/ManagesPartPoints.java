/*
 * Implemented by objects that can return their part points as a collection.
 */
package star.common;

import java.util.Collection;

public interface ManagesPartPoints {
    Collection<PartPoint> getPartPoints();
}
