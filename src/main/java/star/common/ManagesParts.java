/*
 * Exposes a geometry part manager together with a collection of leaf geometry parts.
 */
package star.common;

import java.util.Collection;

public interface ManagesParts 
{
    public GeometryPartManager getPartManager();
    
    public Collection<GeometryPart> getLeafParts();
}
