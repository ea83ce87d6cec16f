package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AnisotropicTensorProfileMethod;
import star.common.ScalarProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class AnisotropicTensorProfileMethodNode extends ClientServerObjectNode {
    public AnisotropicTensorProfileMethodNode(AnisotropicTensorProfileMethod profileMethod) throws IntrospectionException {
        super(profileMethod, profileMethod);

        _profileMethod = profileMethod;
    }

    /**
     * Creates a scalar profile node for a component of the profile method, named after
     * that component when the profile method gives it a name.
     *
     * @param obj a scalar profile component of the profile method
     * @return a node for that component
     */
    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        // Every child is cast to ScalarProfile, so any other object causes a ClassCastException
        // here.
        ScalarProfileNode n = new ScalarProfileNode((ScalarProfile) obj);
        String localName = _profileMethod.getNameForComponent(obj);

        // An empty component name keeps the node's default name.
        if (!localName.isEmpty()) {
            n.setName(localName);
        }

        return n;
    }

    public AnisotropicTensorProfileMethod getAnisotropicTensorProfileMethod() {
        return _profileMethod;
    }

    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    /**
     * Customize is the only action offered, and it is also the preferred action.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[]{
                SystemAction.get(SimulationCustomizeAction.class),
        };
    }

    private AnisotropicTensorProfileMethod _profileMethod;
}
