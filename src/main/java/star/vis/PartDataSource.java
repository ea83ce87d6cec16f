package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/**
 * This class is the parent class used to keep track of all types of
 * geometry parts.  Any object that inherits from this class will have
 * a geometry part associated with that object.
 *
 */
public abstract class PartDataSource extends VisDataSource
{

    /**
     * Creates an (internal use only) instance of the object.
     *
     * @param key (internal use only) object key that contains server pointer
     */
    public PartDataSource(ClientServerObjectKey key)
    {
        // Only forwards the key; each concrete subclass must supply getPartEntity.
        super(key);
    }

    /**
     * Gets a named object associated with the data source.
     *
     * @return The object associated with the current data source.
     */
    @Override
    public abstract NamedObject getPartEntity();
}
