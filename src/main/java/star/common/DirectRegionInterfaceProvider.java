package star.common;

/**
 * An interface for a clientserverobject which contains two opposing regions
 */
public interface DirectRegionInterfaceProvider
{
    /** @return the first region */
    public Region getRegion0();
    /** @return the second region */
    public Region getRegion1();
}
