/*
 * Node for a simulation's geometry whose help ID is derived from its parent node's help ID.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.SimulationGeometry;

public class SimulationGeometryNode extends ClientServerObjectNode {
    public SimulationGeometryNode(SimulationGeometry geometry) throws IntrospectionException {
        super(geometry, geometry);
    }

    @Override
    public HelpCtx getHelpCtx() {
        // With a parent whose help ID is "X", the ID becomes "X.GeometryNode"; without a parent it
        // is plain "GeometryNode".
        if(getParentNode() != null) {
            return new HelpCtx(getParentNode().getHelpCtx().getHelpID() + ".GeometryNode");
        }
        return new HelpCtx("GeometryNode");
    }

}
