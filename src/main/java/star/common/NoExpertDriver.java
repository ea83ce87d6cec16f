/*
 * Driver for the no-driver option. It keeps its node off the tree, so the manager reports itself
 * empty.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "No Expert Solution Driver", hint = "No automatic solution driving")
public class NoExpertDriver
    extends ExpertDriver {

    public NoExpertDriver(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean displayNodeOnTree() {
        return false;
    }


}
