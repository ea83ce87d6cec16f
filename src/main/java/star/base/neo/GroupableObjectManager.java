package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Defines a manager of ClientServerObjects that can group its objects within
 * its groups manager sub-object
 *
 */
@StarBean(display = "Manager", hint = "Group")
public abstract class GroupableObjectManager<T extends ClientServerObject>
        extends ClientServerObjectManager<T> {

    protected GroupableObjectManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the groups manager of this manager
     *
     * @return The groups manager
     */
    public ClientServerObjectGroupManager getGroupsManager() {
        return (ClientServerObjectGroupManager) getClientServerObject("ClientServerObjectGroupManager");
    }

    /**
     * Default name for a newly created group
     */
    @StarField("New Group")
    private static final String NEW_GROUP_NAME = Localizer.getField("NEW_GROUP_NAME");

    /**
     * Creates a new group with the default group name
     */
    public void createGroup() {
        getGroupsManager().createGroup(NEW_GROUP_NAME);
    }

    /**
     * Organizes all of a manager's objects into groups according to the method defined by
     * the supplied grouping method.
     *
     * @param m a GroupingMethod that will be used to group the manager's objects
     */
    public void groupObjectsBy(ClientServerObjectGroupManager.GroupingMethod m) {
        // Objects for which the method returns null stay out of every group. Group order follows
        // HashMap iteration, not object order.
        HashMap<String, Vector<ClientServerObject>> groups = new HashMap<String, Vector<ClientServerObject>>();

        for (ClientServerObject o : getObjects()) {
            String groupName = m.group(o);
            if (groupName != null) {
                Vector<ClientServerObject> gv = groups.get(groupName);
                if (gv == null) {
                    gv = new Vector<ClientServerObject>();
                    groups.put(groupName, gv);
                }

                gv.add(o);
            }
        }

        ClientServerObjectGroupManager gm = getGroupsManager();

        // Existing groups are released first, so this grouping replaces them.
        gm.releaseGroupObjects();

        // Call the lower level groupObjects method so that the objects of each group are set in one call
        int n = 0;
        // With no named groups the loop is skipped, and groupObjects is not called at all.
        for (String groupName : groups.keySet()) {
            ++n;

            // Only set doUpdate to true once, when the last group has been built
            boolean doUpdate = (n == groups.size());

            gm.groupObjects(groupName, groups.get(groupName), doUpdate);
        }
    }

    /**
     * Adds a ClientServerObject to a named group
     *
     * @param groupName the group to add the object to
     * @param from the object to add to the group
     */
    public void addToGroup(String groupName, ClientServerObject from) {
        Vector<ClientServerObject> objects = new Vector<ClientServerObject>();
        objects.add(from);
        // The object goes through the same groupObjects call used for whole groups, as a
        // one-element list.
        getGroupsManager().groupObjects(groupName, objects);
    }

    /**
     * Removes a ClientServerObject from any group it belongs to
     *
     * @param from the object to remove from the groups
     */
    public void removeFromGroups(ClientServerObject from) {
        Vector<ClientServerObject> objects = new Vector<ClientServerObject>();
        objects.add(from);
        getGroupsManager().groupObjects("", objects);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        if (child == getGroupsManager()) {
            // The groups manager is journaled through its getter instead of the generic child
            // lookup.
            return asJournalSymbol() + ".getGroupsManager()";
        } else {
            return super.journalChild(child);
        }
    }

    @Override
    public Collection<Object> getChildren() {
        ClientServerObjectGroupManager groupsManager = getGroupsManager();

        // With groups present, the children are the groups followed by the objects that belong to
        // no group. The comparator puts groups first when sorted.
        if (!groupsManager.isEmpty()) {
            // Grouped objects are listed under their groups; the remaining
            // children of this manager are listed as ungrouped objects.
            Set<Object> ungroupedChildren = new HashSet<Object>(super.getChildren());

            // Use the raw groups of the groups manager rather than its getChildren()
            Collection<ClientServerObjectManager<ClientServerObject>> groups = groupsManager.getObjects();

            for (ClientServerObjectManager<ClientServerObject> group : groups) {
                ungroupedChildren.removeAll(group.getObjects());
            }

            Collection<Object> children = new ArrayList<Object>(groups);
            children.addAll(ungroupedChildren);
            return children;
        } else {
            return super.getChildren();
        }
    }

    protected static class GroupableChildrenComparator implements Comparator<Object> {

        private Comparator<Object> baseComparator;

        public GroupableChildrenComparator(Comparator<Object> baseComparator) {
            this.baseComparator = baseComparator;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Groups score -1 and everything else 0, so groups sort ahead of other children; ties
            // fall back to the base comparator. The difference is only ever -1, 0 or 1.
            int result = getGroupValue(o1) - getGroupValue(o2);
            if (result == 0) {
                result = baseComparator.compare(o1, o2);
            }
            return result;
        }

        private int getGroupValue(Object o) {
            if (o instanceof ClientServerObjectGroup) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return new GroupableChildrenComparator(super.getChildrenComparator());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when it holds no objects and no groups.
        return super.isEmpty() && getGroupsManager().isEmpty();
    }
}
