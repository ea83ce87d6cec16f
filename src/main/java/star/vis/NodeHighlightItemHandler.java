/*
 * Declares a callback that builds highlight items from selected tree nodes, plus a tuple type
 * pairing a client-server object with its displayer.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.Pair;

public interface NodeHighlightItemHandler {

    public void createHighlightItems(
            Node[] selectedObjects, 
            Collection<ObjectDisplayerTuple> objectsAndDisplayers, 
            boolean isUpdate);
    
    /**
     * The left element is the object and the right its displayer, which may be null.
     */
    public static class ObjectDisplayerTuple extends Pair<ClientServerObject, ClientServerObject> {
        public ObjectDisplayerTuple(ClientServerObject object, ClientServerObject displayer) {
            super(object, displayer);
        }
    }
}
