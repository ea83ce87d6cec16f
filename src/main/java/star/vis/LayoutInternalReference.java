package star.vis;

import java.util.Optional;

import star.base.neo.ClientServerObjectKey;
import star.common.ViewObject;

/**
 * A reference to a view object held directly by this object
 *
 */
public class LayoutInternalReference extends LayoutViewObjectReference {

    private static final String VIEWOBJECT = "ViewObject";

    public LayoutInternalReference(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Optional<ViewObject> getViewObject() {
        // A missing ViewObject child gives empty rather than null.
        return Optional.ofNullable((ViewObject) getClientServerObject(VIEWOBJECT));
    }

}
