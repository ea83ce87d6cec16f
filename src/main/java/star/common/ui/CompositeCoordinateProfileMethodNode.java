/*
 * Shows a composite coordinate profile method as a tree node whose children are its scalar
 * profiles, each labelled with the name the method reports for that component. Opening the node
 * and its only menu entry both run the customize action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.CompositeCoordinateProfileMethod;
import star.common.ScalarProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * A coordinate profile method node.
 */
public class CompositeCoordinateProfileMethodNode extends ClientServerObjectNode {
    private CompositeCoordinateProfileMethod _compositeCoordinateProfile;

    /**
     * Creates a new <code>CompositeCoordinateProfileMethodNode</code>.
     *
     * @param aCompositeCoordinateProfileMethod the object on which this
     * <code>CompositeCoordinateProfileMethodNode</code> is based.
     */
    public CompositeCoordinateProfileMethodNode(CompositeCoordinateProfileMethod aCompositeCoordinateProfileMethod) throws IntrospectionException {
        super(aCompositeCoordinateProfileMethod, aCompositeCoordinateProfileMethod);
        _compositeCoordinateProfile = aCompositeCoordinateProfileMethod;
    }


    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        // Every child is assumed to be a ScalarProfile, and the cast fails for any other object.
        ScalarProfileNode n = new ScalarProfileNode((ScalarProfile) obj);
        String localName = _compositeCoordinateProfile.getNameForComponent(obj);
        // An empty component name leaves the node's default label in place instead of blanking it.
        // For example, a component reported as "x" is shown as "x", while "" keeps the profile's
        // usual label.
        if (!localName.isEmpty()) {
            n.setName(localName);
        }
        return n;
    }

    public CompositeCoordinateProfileMethod getCompositeCoordinateProfileMethod() {
        return _compositeCoordinateProfile;
    }


    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }


    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(SimulationCustomizeAction.class)};
    }
}
