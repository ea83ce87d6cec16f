/*
 * Binds a server object to the client by key, adding no behaviour beyond its base.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Feature edge definition tool
 */
public class FeatureEdgeDefinitionTool extends ClientServerObject {

    public FeatureEdgeDefinitionTool(final ClientServerObjectKey key) {
        super(key);
    }

}
