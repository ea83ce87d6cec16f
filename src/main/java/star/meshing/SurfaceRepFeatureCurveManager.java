/*
 * Manages the feature curves of a surface mesh and reports SurfaceRepFeatureCurve as its managed
 * type; unlike the boundary and region managers it extends the raw, untyped manager and has no
 * lookup method.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display="Feature Curves", hint="Feature curves in surface mesh")
public class SurfaceRepFeatureCurveManager extends ClientServerObjectManager
{
    public SurfaceRepFeatureCurveManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Reports the feature curve type as the managed type.
     */
    public Class<? extends ClientServerObject> getManagedType()
    {
        return SurfaceRepFeatureCurve.class;
    }
}
