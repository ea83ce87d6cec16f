package star.coremodule.objectselector.serverfilters.ui;

import org.jdesktop.swingx.JXList;

/** Simple extension of JXList that has do nothing doFind.
 * This is so that the keyMappings associated with find are there but disabled.
 */
public class FilterList extends JXList {

    /**
     * No super call, so the find key bindings stay but do nothing.
     */
    @Override
    protected void doFind() { }

}
