/*
 * Shows a composite N-minus-1 array profile method as a tree node of scalar profile children, each
 * tied where possible to a renameable object. The constructor registers one observer on both the
 * method and its array profile. A change in either one queues updateNodes through
 * EdtUtils.invokeLater, so the refresh does not run inside the notification. updateNodes walks the
 * profiles by index and swaps in the array manager's named object wherever a child's visible name
 * no longer matches.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.Renameable;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.CompositeNMinus1ArrayProfileMethod;
import star.common.ScalarProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EdtUtils;

/**
 * A CompositeNMinus1ArrayProfileMethod node.
 */
public class CompositeNMinus1ArrayProfileMethodNode extends ClientServerObjectNode {
    private final CompositeNMinus1ArrayProfileMethod method;
    private final NamedObjectArrayManager namedObjectArrayMgr;
    /**
     * A single instance is shared by both subscriptions, so either source triggers the same
     * refresh.
     */
    private final ProfilesChangedObserver profilesObserver;

    /**
     * Creates a new <code>CompositeNMinus1ArrayProfileMethodNode</code>.
     *
     * @param method the object on which this <code>CompositeNMinus1ArrayProfileMethodNode</code> is based.
     */
    public CompositeNMinus1ArrayProfileMethodNode(CompositeNMinus1ArrayProfileMethod method) throws IntrospectionException {
        super(method, method);
        this.method = method;
        namedObjectArrayMgr = method.getArrayProfile().getNamedObjectArrayManager();
        profilesObserver = new ProfilesChangedObserver();

        method.getChangedObservable().addObserver(profilesObserver);
        method.getArrayProfile().getChangedObservable().addObserver(profilesObserver);
    }

    /**
     * Observes changes in the profiles and array profiles and recalculates the
     * sub-nodes
     */
    private class ProfilesChangedObserver extends NeoObserver {
        @Override
        public void update(NeoSubject source, Object message) {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    updateNodes();
                }
            });
        }
    }

    private void updateNodes() {
        // Before the children are first built there are no nodes to relabel, so the refresh does
        // nothing.
        if (getChildrenNodes() == null) {
            return;
        }
        // When the profile count and the named-object count differ, no child is relabelled at all.
        // For example, three profiles against two named objects leaves every name untouched.
        if (method.getProfiles().size() != namedObjectArrayMgr.getChildrenCount())
        //assume the size is fine, just match up named objects
        {
            return;
        }

        for (int i = 0; i < method.getProfiles().size(); i++) {
            ScalarProfileNode aNode = (ScalarProfileNode) getChildrenNodes().getNode(method.getProfile(i));
            if (aNode != null) {
                Renameable profileObj = aNode.getNamedObject();
                Renameable matlObj = namedObjectArrayMgr.getNamedObject(i);
                // Only a real mismatch of presentation names replaces the object, so repeated
                // notifications with no rename leave the nodes alone. A child lacking either
                // object is also left as is.
                if (profileObj != null && matlObj != null && !profileObj.getPresentationName().equals(matlObj.getPresentationName())) {
                    aNode.replaceNamedObject(matlObj);
                }
            }
        }
    }


    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        // The renameable comes from the method itself here, not from the array manager that
        // updateNodes consults later.
        Renameable agent = method.getRenameableForComponent(obj);
        if (agent != null) {
            return new ScalarProfileNode((ScalarProfile) obj, agent);
        } else {
            return new ScalarProfileNode((ScalarProfile) obj);
        }
    }

    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(SimulationCustomizeAction.class)};
    }

}
