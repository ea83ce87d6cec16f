/*
 * Finite-volume data source creator type that adds only a key constructor passed to its
 * superclass.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This manages the Chimera Grid Data Source Creator.
 */
@StarBean(display = "Chimera Grid Data Source Creator", hint = "Chimera grid data source creator")
public class ChimeraGridDataSourceCreator extends FiniteVolumeDataSourceCreator {
    public ChimeraGridDataSourceCreator(ClientServerObjectKey key) {
        super(key);
    }
}
