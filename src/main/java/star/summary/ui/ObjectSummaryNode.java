/*
 * Shows an ObjectSummary as a tree node whose icon, actions, paste rules and editable properties
 * follow the summary and the object it summarizes. The constructor sets the tooltip, attaches two
 * property listeners and syncs state; finish removes the same listeners, so the pair must stay
 * balanced. A change to the summary's PropertiesVisible flag re-runs updateDynamicProperties, and
 * a change to the target's VisualId refreshes the icon. Deleting the node removes the summary from
 * its parent manager, and pasting is limited to objects below the summary's target.
 */
package star.summary.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.ObjectNameFactory;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.summary.ClientServerObjectList;
import star.summary.ObjectSummary;
import star.summary.SummaryElementManager;
import star.summary.SummaryUtilities;

/**
 * Node class used to represent a metadata summary object in the GUI.
 */
@Internal
public class ObjectSummaryNode extends SummaryElementNode {

    /**
     * Held in final fields so the very same listener objects passed to add are later passed to
     * remove; new instances would leave the originals registered.
     */
    private final TargetVisualIdChangeListener _targetVisualIdChangeListener = new TargetVisualIdChangeListener();
    private final PropertiesVisibleChangeListener _propsVisibleListener = new PropertiesVisibleChangeListener();

    /**
     * Creates a new instance of ObjectSummaryNode.
     *
     * @param summary the object summary
     * @throws IntrospectionException if the node fails to initialize
     */
    public ObjectSummaryNode(ObjectSummary summary) throws IntrospectionException {
        super(summary);

        ClientServerObject target = summary.getTargetObject();
        ObjectNameFactory factory = ObjectNameFactory.getInstance();
        String proxiedHint = factory.getHint(target.getClass());
        String myHint = factory.getHint(summary.getClass());

        // Joins the hint for the target's class and the hint for the summary's class with a single
        // space.
        setShortDescription(proxiedHint + " " + myHint);

        // Listeners are attached before the first property sync, so any PropertiesVisible change
        // after this point is handled.
        attachPropertyListeners();
        updateDynamicProperties();
        updateChildrenNodes();
    }

    private void attachPropertyListeners() {
        ObjectSummary summary = getObjectSummary();
        // The null checks make attach and detach do nothing when there is no summary or no target.
        if (summary != null) {
            summary.addPropertyChangeListener("PropertiesVisible", _propsVisibleListener);

            ClientServerObject target = summary.getTargetObject();
            if (target != null) {
                target.addPropertyChangeListener("VisualId", _targetVisualIdChangeListener);
            }
        }
    }

    private void detachPropertyListeners() {
        ObjectSummary summary = getObjectSummary();
        if (summary != null) {
            summary.removePropertyChangeListener("PropertiesVisible", _propsVisibleListener);

            ClientServerObject target = summary.getTargetObject();
            if (target != null) {
                target.removePropertyChangeListener("VisualId", _targetVisualIdChangeListener);
            }
        }
    }

    private ObjectSummary getObjectSummary() {
        return (ObjectSummary) getClientServerObject();
    }

    @Override
    public void finish() {
        // Listeners are removed before the superclass finishes.
        detachPropertyListeners();

        super.finish();
    }

    @Override
    public boolean canPaste(ClientServerObject cso) {
        // A pasted ObjectSummary is judged by the object it summarizes. Any object can be pasted
        // only if the superclass allows it and it lies below this summary's target.
        boolean allowed = super.canPaste(cso);

        if (allowed) {
            if (cso instanceof ObjectSummary) {
                cso = ((ObjectSummary) cso).getTargetObject();
            }
            allowed = getObjectSummary().isTargetAncestorOf(cso);
        }

        return allowed;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public void destroy() throws IOException {
        // Assumes the parent is a SummaryElementManager; the summary is removed through that
        // manager rather than destroyed directly.
        ObjectSummary summary = getObjectSummary();
        ((SummaryElementManager) summary.getParent()).remove(summary);
    }

    @Override
    public Action[] getActions(boolean context) {
        // The context flag is not used; the menu always holds Select Descendants followed by
        // Delete.
        List<SystemAction> lstActions = new ArrayList<SystemAction>();

        lstActions.add(SystemAction.get(SelectDescendantsAction.class));
        lstActions.add(SystemAction.get(DeleteAction.class));

        int numItems = lstActions.size();
        Action[] actions = new Action[numItems];
        lstActions.toArray(actions);

        return actions;
    }

    @Override
    protected SummaryElementManager getChildElementsManager() {
        return getObjectSummary().getChildElementsManager();
    }

    @Override
    protected Image getUndecoratedIcon(int type) {
        // Uses the summary's own icon image, falling back to the superclass icon when there is no
        // summary or the image is null.
        Image image = null;

        ObjectSummary summary = getObjectSummary();
        if (summary != null) {
            image = summary.getIcon().getImage();
        }

        if (image == null) {
            image = super.getUndecoratedIcon(type);
        }

        return image;
    }

    @Override
    protected Image applyIconDecoration(Image icon) {
        // Decoration is applied only when no summary is attached; a summary's icon is shown
        // unchanged.
        if (getObjectSummary() == null) {
            return super.applyIconDecoration(icon);
        }

        return icon;
    }

    private void updateDynamicProperties() {
        // ExpertIncluded and ReadOnlyIncluded both become writable when PropertiesVisible is true
        // and read-only when it is false.
        boolean propsVisible = getObjectSummary().getPropertiesVisible();

        setPropertyWriteAllowed("ExpertIncluded", propsVisible);
        setPropertyWriteAllowed("ReadOnlyIncluded", propsVisible);
    }

    /**
     * PropertyChangeListener called when the target object visual ID has changed.
     */
    private class TargetVisualIdChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Tells the tree to redraw the node's icon after the target's visual ID changes.
            fireIconChange();
        }
    }

    /**
     * PropertyChangeListener called when the Properties Visible property of the object summary has changed.
     */
    private class PropertiesVisibleChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateDynamicProperties();
        }
    }

    /**
     * An {@link ActiveSimulationAction} subclass that opens the descendants selection dialog
     * for the selected object summary.
     */
    @StarAction(display = "Select Descendants...")
    public static class SelectDescendantsAction extends ActiveSimulationAction {

        /**
         * Creates a new instance of SelectDescendantsAction.
         */
        public SelectDescendantsAction() {
        }

        @Override
        public void performAction() {
            // Opens the dialog for the selected summary. It preselects the descendants already
            // summarized and offers the keys of the target's selectable descendants.
            ObjectSummary summary = lookupObject(ObjectSummary.class);

            ClientServerObject target = summary.getTargetObject();
            ClientServerObjectList initialSelections = summary.listExistingDescendantTargets();
            List<String> availableTargets = SummaryUtilities.listSelectableDescendantKeys(target);

            DescendantsSelectionDialog.getInstance().showModify(summary, initialSelections, availableTargets);
        }

    }

}
