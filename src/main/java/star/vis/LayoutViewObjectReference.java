package star.vis;

import java.util.Optional;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ViewObject;

/**
 * A LayoutViewObjectReference provides access to a ViewObject.
 */
public abstract class LayoutViewObjectReference extends ClientServerObject {

    /**
     * ctor
     */
    public LayoutViewObjectReference(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the referenced ViewObject, if available.
     *
     * @return Optional<ViewObject>
     */
    public abstract Optional<ViewObject> getViewObject();

}
