/*
 * Lets a manager report the class of geometry object it manages.
 */
package star.common;

public interface ManagesGeometryObjects<T extends GeometryObject> 
{
    public Class<T> getTypeManaged();
}
