package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Profile;
import star.common.TransverseIsotropicTensorProfileMethod;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class TransverseIsotropicTensorProfileMethodNode extends ClientServerObjectNode {

    private TransverseIsotropicTensorProfileMethod _profileMethod;

    public TransverseIsotropicTensorProfileMethodNode(TransverseIsotropicTensorProfileMethod aTensorProfileMethod) throws IntrospectionException {
        super(aTensorProfileMethod, aTensorProfileMethod);
        _profileMethod = aTensorProfileMethod;
    }

    // The profiles that are returned by getComponents() should be nodes that have their naming handled by this parent node.
    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        // Every component handed in must be a Profile, or this cast throws ClassCastException.
        ProfileNode n = new ProfileNode((Profile) obj);

        // If the getNameForComponent() has a distinct name, set that as the node name. 
        // Empty names are treated as meaning that the default name should be used.
        String localName = _profileMethod.getNameForComponent(obj);
        // getNameForComponent must return a non-null string, because isEmpty() on null throws.
        if (!localName.isEmpty()) {
            n.setName(localName);
        }

        return n;
    }

    public TransverseIsotropicTensorProfileMethod getTransverseIsotropicTensorProfileMethod() {
        return _profileMethod;
    }

    /**
     * Double-clicking opens the same customize action that is the only menu entry.
     */
    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{
                    SystemAction.get(SimulationCustomizeAction.class)
                };
    }
}
