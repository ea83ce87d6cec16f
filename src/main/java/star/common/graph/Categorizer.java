/*
 * Abstract client-server object base for categorizers, built from an object key.
 */
package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Categorizer", hint = "Categorizer")
public abstract class Categorizer extends ClientServerObject {

    public Categorizer(ClientServerObjectKey key) {
        super(key);
    }

}
