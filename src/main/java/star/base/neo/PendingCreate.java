package star.base.neo;

import star.common.Selectable;
import star.locale.annotation.StarBean;

/**
 * This class is used to flag an "object" as pending creation by the server.
 * It is used as a temporary placeholder to be inserted into a "tree".
 *
 */
@StarBean(display="Create Pending",
          hint="Waiting for server to create object",
          visualId="PendingCreate",
          inherit=false)
public class PendingCreate implements Selectable {

    private String _name;
    private ClientServerObjectManager<?> _parent;

    /**
     * Both values are stored as given and never changed afterwards, so a null name or parent is
     * kept as is.
     */
    public PendingCreate(String name, ClientServerObjectManager<?> parent) {
        _name = name;
        _parent = parent;
    }

    public String getName() {
        return _name;
    }

    public ClientServerObjectManager<?> getParent() {
        return _parent;
    }
}
