/*
 * Concrete full tensor profile method that adds a coordinate-system reference, stored as the
 * "CoordinateSystem" child and read back by getCoordinateSystem. setCoordinateSystem fills in the
 * abstract setter inherited from the symmetric base, while the component profiles come from the
 * parent class.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <!-- hint: Composite tensor profile method -->
 * The <code>CompositeTensorProfileMethodWithCoordinateSystem</code> class represents a tensor profile method.
 */
@StarBean(display = "Composite Tensor",
          hint = "Composite tensor profile method")
public class CompositeTensorProfileMethodWithCoordinateSystem extends CompositeTensorProfileMethod {
    public CompositeTensorProfileMethodWithCoordinateSystem(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Coordinate System",
                      hint = "Coordinate system the tensor is defined in")
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }

}
