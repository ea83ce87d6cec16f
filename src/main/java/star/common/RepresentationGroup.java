package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * The RepresentationGroup manages a list of Representation objects.
 */
@StarBean(display = "Representations", hint = "Representations")
public class RepresentationGroup
        extends ManagerWithFilterModel<Representation> {
    public RepresentationGroup(ClientServerObjectKey csoKey) {
        super(csoKey);
    }

    // getManagedType
    //
    // @return the type of the managed objects

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // Managed objects are reported as Representation, matching the generic argument of the
        // manager.
        return Representation.class;
    }
}
