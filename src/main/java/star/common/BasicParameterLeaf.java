/*
 * Client-server bean built from an object key, shown with a boundary-condition icon, adding
 * nothing beyond its parent.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Basics Parameter Leaf", visualId = "BoundaryConditionNodeIcon")
public class BasicParameterLeaf<T> extends ClientServerObject {

    public BasicParameterLeaf(ClientServerObjectKey key) {
        super(key);
    }

}
