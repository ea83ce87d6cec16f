/*
 * Boundary type for a mass flow inlet, created from a server object key, adding no behaviour of
 * its own.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mass Flow Inlet", hint = "Mass flow inlet boundary type")
public class MassFlowBoundary extends BoundaryType {

    public MassFlowBoundary(ClientServerObjectKey key) {
        super(key);
    }

}
