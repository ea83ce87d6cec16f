/*
 * Data source creator that offers no sources. getAvailableSources returns a fresh empty Vector on
 * each call, and addFlavorsTo leaves the given vector unchanged.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * This manages the Chimera Representation Data Source Creator.
 */
@StarBean(display = "Chimera Representation Data Source Creator", hint = "Chimera representation data source creator")
public class ChimeraRepDataSourceCreator extends DataSourceCreator {
    public ChimeraRepDataSourceCreator(ClientServerObjectKey key) {
        super(key);
    }

    public Collection<NamedObject> getAvailableSources() {
        return new Vector<NamedObject>();
    }

    public void addFlavorsTo(Vector dataFlavors) {
    }
}
