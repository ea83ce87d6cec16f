package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Adds no behaviour to SurfaceMeshWidgetSimpleThreshold; the separate class gives it its own type
 * for class-based lookups such as getThresholdsOfType.
 */
@StarBean(
display="Surface Mesh Widget Zero Value Threshold",
hint="Surface mesh widget zero value threshold"
)     public class SurfaceMeshWidgetZeroValueThreshold
    extends SurfaceMeshWidgetSimpleThreshold
{






   /**
    * <I>Internal default constructor.</I> The client or parent should call
    * {@link star.base.neo.ClientServerObject#attachToParent} after
    * constructing this object.
    * <p>
    * {I}
    * @param key unique identification key
    */
    public SurfaceMeshWidgetZeroValueThreshold(
        ClientServerObjectKey key
        ) {

      // All state and behaviour come from SurfaceMeshWidgetSimpleThreshold.
      super(key);

    }



// Methods
} // SurfaceMeshWidgetZeroValueThreshold
