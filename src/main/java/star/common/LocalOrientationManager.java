/*
 * Holds a region's local orientations. New orientations are created by a server command, and
 * deletion removes the given objects from this manager.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Orientation Manager",
          hint = "Local orientation profiles for the region",
          visualId = "BoundaryConditionNodeIcon")
public class LocalOrientationManager extends ClientServerObjectManager<LocalOrientationBase> {

    public LocalOrientationManager(ClientServerObjectKey key) {
        super(key);
    }

    /** {@inheritDoc} */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // The managed type is the concrete LocalOrientation, even though the generic element type
        // is the abstract base.
        return LocalOrientation.class;
    }

    @Override
    public boolean deleteChildren(Collection<? extends LocalOrientationBase> s) {
        // Reports success unconditionally once the objects have been handed to removeObjects.
        removeObjects(s);
        return true;
    }

    public LocalOrientation CreateLocalOrientation() {
        // The server reply carries the new object under the "LocalOrientation" key. It is resolved
        // through the object registry, and the creation is then recorded in the journal before
        // being returned.
        NeoProperty response = execute("CreateLocalOrientation");
        LocalOrientation o = (LocalOrientation) response.getObject("LocalOrientation",
                                                                  getObjectRegistry());
        methodToJournal("CreateLocalOrientation", o, LocalOrientation.class);
        return o;
    }
}
