package star.common;

/**
 * Interface assisting in providing MetaData.
 */
public interface HasMetaData
{

    /**
     * Get object meta data.
     *
     * @return meta data for object.
     */
    public MetaData getMetaData();
}
