package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * Adds no behaviour; everything is inherited from DerivedDataSource.
 */
public class AverageSurfaceDataSource extends DerivedDataSource {

   /**
     * Constructor.
     *
     * @param key Client / Server key
     */
    public AverageSurfaceDataSource(ClientServerObjectKey key) {
        super(key);
    }

}
