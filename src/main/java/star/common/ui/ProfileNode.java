package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Profile;
import star.coremodule.StarBeanNode;

/**
 * Represents the 'Profile' node in the tree.
 */
public class ProfileNode extends ClientServerObjectNode {

    /**
     * One policy instance is shared by all profile nodes, including subclasses that do not
     * override the getter.
     */
    private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY =
            new StarBeanNode.ChildrenFoldingPolicy(true, "Method");

    private Profile _profile;

    /**
     * Creates a node for the given profile.
     * @param profile The profile.
     * @throws java.beans.IntrospectionException
     */
    protected ProfileNode(Profile profile) throws IntrospectionException {
        super(profile, profile);
        _profile = profile;
    }

    /**
     * Returns the profile object.
     * @return The profile.
     */
    public Profile getProfile() {
        return _profile;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Returns the same actions whether or not the request comes from a context menu.
        return defaultActions();
    }

    @Override
    public StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy() {
        return CUSTOM_FOLDING_POLICY;
    }

    @Override
    public boolean autoExpand() {
        return true;
    }
}
