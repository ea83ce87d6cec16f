/*
 * Owns the CellSet children of an FvRepresentation parent. createEmptyCellSet asks the server to
 * create a set, then resolves the returned key through the object registry. Unlike CellSet
 * commands, the journal call here comes after execute, because it needs the created object.
 * deleteChildren removes a batch through the base manager.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The CellSetManager manages Cell Sets.
 */
@StarBean(display = "Cell Sets", hint = "Volume mesh cell sets")
public class CellSetManager extends ClientServerObjectManager<CellSet> {
    public CellSetManager(ClientServerObjectKey key) {
        super(key);
    }

    public FvRepresentation getFvRepresentation() {
        return (FvRepresentation) getParent();
    }

    public CellSet createEmptyCellSet() {
        NeoProperty response = execute("CreateEmptyCellSet");
        // The response carries the new set's key under "CellSet"; it becomes an object only
        // through the registry lookup.
        ClientServerObjectKey newCellSetKey = response.getObjectKey("CellSet", getObjectRegistry());
        CellSet created = (CellSet) newCellSetKey.getObject();
        methodToJournal("createEmptyCellSet", created, CellSet.class);
        return created;
    }

    public boolean deleteChildren(Collection<? extends CellSet> s) {
        // The collection is copied into a Vector for removeObjects, and true is returned
        // regardless of the outcome.
        removeObjects(new Vector<CellSet>(s));
        return true;
    }

    public Class<? extends ClientServerObject> getManagedType() {
        return CellSet.class;
    }
}
