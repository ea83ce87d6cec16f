package star.vis;

import star.base.neo.ClientServerObjectKey;

public class ResampledVolumeDataSource extends DerivedDataSource {

    public ResampledVolumeDataSource(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the boundaries of this volume data source.
     * @return the bounds as a double array
     */
    public double[] getBounds() {
        // The bounds are read and converted on every call, not cached.
        return getDoubleVector("Bounds").toDoubleArray();
    }

}
