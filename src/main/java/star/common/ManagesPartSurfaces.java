/*
 * Implemented by objects that can return their part surfaces as a collection.
 */
package star.common;

import java.util.Collection;

public interface ManagesPartSurfaces
{
    public Collection<PartSurface> getPartSurfaces();
}
