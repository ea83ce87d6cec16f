package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

/**
 * This class is the parent of all of the threshold classes.  Any class
 * which inherits this class, generates a surface only intersection.
 *
 */
public abstract class PartThresholdDataSource extends VisDataSource
{
    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) object key that contains server pointer
     */
    public PartThresholdDataSource(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the part entity object associated with this part threshold data source.
     *
     * @return The part entity
     */
    @Override
    public abstract NamedObject getPartEntity();

    /**
     * Every threshold source reports 3D unless a subclass overrides this.
     */
    @Override
    public boolean is3D()
    {
        return true;
    }

}
