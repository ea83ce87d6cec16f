package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.ContextMenuCustomizer;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.ActionRegistry;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.RootCustomizeAction;

/**
 * Abstract support class for building a customizer for popup menus. It is intended to modify a few actions, not to replace
 * the whole list of actions.
 * <p>
 * Subclasses override the modifyActions methods, which receive the {@link org.openide.nodes.Node} objects and a copy of the
 * list of actions that can be changed by adding, removing or replacing actions.
 */
@Internal
public abstract class AbstractMenuCustomizer implements ContextMenuCustomizer
{
    /**
     * Group.Object matches exactly these classes, and FirstNonObject matches everything else.
     */
    private static final Class<?>[] OBJECT_ACTION_CLASSES = new Class<?>[] {CutAction.class, CopyAction.class, PasteAction.class,
                                                                            DeleteAction.class, RenameObjectAction.class, RefreshAction.class};

    /**
     * Registers this customizer with the action registry, unless a customizer of the same class is already registered.
     */
    public void register()
    {
        ActionRegistry registry = ApplicationManager.getSingleton().getActionRegistry();

        // Registration is keyed by class, so a second instance of the same subclass is ignored.
        if (!registry.isMenuCustomizerRegistered(this.getClass()))
            registry.registerMenuCustomizer(this);
    }

    /**
     * Unregisters the customizer of this class from the action registry.
     */
    public void unregister()
    {
        // Removal is by class, so whichever instance of this class was registered is removed.
        ApplicationManager.getSingleton().getActionRegistry().unregisterMenuCustomizer(this.getClass());
    }


    /**
     * This method will determine the filter for a single node activation.
     *
     * @param singleNode the single node that may or may not do the filtering
     * @return if you let it with the default return, then false value will be returned and everything will stay the same.
     */
    protected boolean needContextMenu(Node singleNode)
    {
        return false;
    }

    /**
     * This method will determine the filter for a multiple node activation.
     *
     * @param nodes the list of activated nodes.
     * @return if you let it with the default return, then false value will be returned and everything will stay the same.
     */
    protected boolean needContextMenu(List<Node> nodes)
    {
        return false;
    }

    /**
     * This method will be invoked if needContextMenu returned true for the node.
     *
     * @param node    the single node with it's properties.
     * @param actions a copy of the list of actions that can be modified.
     */
    protected abstract void modifyActions(Node node, List<Action> actions);

    /**
     * This method will be invoked if needContextMenu returned true for the nodes.
     *
     * @param nodes   the list of activated nodes.
     * @param actions an ArrayList of Actions that can be manipulated as you please.
     */
    protected abstract void modifyActions(List<Node> nodes, List<Action> actions);


    @Override
    public final List<Action> customizeMenuActions(Node node, List<Action> actions)
    {
        // leave the actions unchanged if not needed for this node.
        if (!needContextMenu(node))
            return actions;

        // Changes go to a copy. When no change is needed, the caller's list is returned as it was.
        List<Action> newActions = new ArrayList<>(actions);

        modifyActions(node, newActions);

        return newActions;
    }

    @Override
    public final List<Action> customizeMenuActions(List<Node> activatedNodes, List<Action> actions)
    {
        // leave the actions unchanged if not needed for these nodes.
        if (!needContextMenu(activatedNodes))
            return actions;

        List<Action> newActions = new ArrayList<>(actions);

        modifyActions(activatedNodes, newActions);

        return newActions;
    }

    /**
     * Assert an Action was added. If argument is FALSE, it will throw an exception.
     *
     * @param actionAdded true if action was added.
     */
    protected void required(boolean actionAdded)
    {
        // Wrap an add helper's result in this to fail when the anchor group is absent from the
        // menu.
        if (!actionAdded)
            throw new RuntimeException("Required action is missing.");
    }

    /**
     * Counterpart of required for actions that may be missing; a FALSE argument is ignored.
     *
     * @param actionAdded true if action was added.
     */
    protected void optional(boolean actionAdded)
    {
    }

    /**
     * It add a list of actions at the beginning of a group of Actions of type group.
     *
     * @param actions the list of actions for modification.
     * @param group   this is the type of action that will modified with the action Group.
     * @param action  this is a new action that will be posted it before the first item of the type of group designed.
     * @return true if successful or false otherwise.
     */
    protected static boolean addAtStartOfGroup(List<Action> actions, Group group, Action... action)
    {
        int index = group.findStart(actions);

        return addBeforeIndex(actions, index, action);
    }

    /**
     * It add a list of actions, followed by a separator, at the beginning of a group of Actions of a category type.
     *
     * @param actions list of default list of actions.
     * @param group this is the type of action that will modified with the action Group.
     * @param action add an Action just before a group of Action items.
     * @return return 'true' if successful or 'false' otherwise.
     */
    protected static boolean addBeforeGroup(List<Action> actions, Group group, Action... action)
    {

        // The null appended after the actions acts as a separator, keeping them apart from the
        // group.
        return addAtStartOfGroup(actions, group, combine(action, null));

    }

    /**
     * It adds a list of actions at the end of the group.
     *
     * @param actions list of default list of actions.
     * @param group this is the type of action that will modified with the action Group.
     * @param action add an Action just after a group of Action items.
     * @return return 'true' if successful or 'false' otherwise.
     */
    protected static boolean addAtEndOfGroup(List<Action> actions, Group group, Action... action)
    {
        // An index of -1 from findEnd makes addBeforeIndex refuse the insert.
        int index = group.findEnd(actions);

        return addBeforeIndex(actions, index, action);
    }

    /**
     * It adds a separator followed by a list of actions at the end of the group.
     *
     * @param actions list of default list of actions.
     * @param group this is the type of action that will modified with the action Group.
     * @param action  add an Action just after a group of Action items.
     * @return return 'true' if successful or 'false' otherwise.
     */
    protected static boolean addAfterGroup(List<Action> actions, Group group, Action... action)
    {

        // Here the separator goes first: null, then the actions.
        return addAtEndOfGroup(actions, group, combine(null, action));

    }

    /**
     * It goes at the beginning of the node's list of actions.
     *
     * @param actions the default list of actions.
     * @param action  any action that can be used.
     * @return TRUE if action was successfully added.
     */
    protected static boolean addAtBeginning(List<Action> actions, Action... action)
    {
        // The actions are followed by a separator, so they stand apart from the existing menu.
        return addBeforeIndex(actions, 0, combine(action, null));

    }

    /**
     * It goes at the end of the node's list of actions.
     *
     * @param actions the default list of actions.
     * @param action add an Action just after a group of Action items.
     * @return return 'true' if successful or 'false' otherwise.
     */
    protected static boolean addAtEnd(List<Action> actions, Action... action)
    {
        // A separator is always added, then the actions. This never fails, even on an empty list.
        actions.add(null);
        actions.addAll(Arrays.asList(action));

        return true;
    }

    /**
     * It adds a group of actions just before of a specific index of the list of actions.
     *
     * @param actions the original list of actions.
     * @param i the index where the list of actions will be added, or it needs to be modified.
     * @param action the actions to add.
     * @return true if successful or false otherwise.
     */
    private static boolean addBeforeIndex(List<Action> actions, int i, Action... action)
    {

        // An index equal to size appends. The -1 from findStart or findEnd lands here and adds
        // nothing.
        if ((i < 0) || (i > actions.size()))
            return false;

        actions.addAll(i, Arrays.asList(action));
        return true;

    }

    /**
     * It combines one action with an array of actions.
     *
     * @param beforeItem the default item that will be before the list of actions.
     * @param groupOfItems the group of actions that will be unflattened and add to the final list of actins.
     * @return a new array with beforeItem first, followed by groupOfItems.
     */
    private static Action[] combine(Action beforeItem, Action[] groupOfItems)
    {
        // Example: combine(null, [a, b]) gives [null, a, b].
        Action[] returnValue = new Action[groupOfItems.length + 1];

        returnValue[0] = beforeItem;
        System.arraycopy(groupOfItems, 0, returnValue, 1, groupOfItems.length);
        return returnValue;
    }

    /**
     * combines two list of items joining the last one.
     *
     * @param nodeItems the leading actions.
     * @param nodeItem the action appended at the end.
     * @return a new array with nodeItems followed by nodeItem.
     */
    private static Action[] combine(Action[] nodeItems, Action nodeItem)
    {
        // Example: combine([a, b], null) gives [a, b, null].
        Action[] returnValue = Arrays.copyOf(nodeItems, nodeItems.length + 1);

        returnValue[nodeItems.length] = nodeItem;
        return returnValue;
    }







    /**
     * A group is located through runs of non-null actions separated by null entries. Membership is
     * decided per action by contains.
     */
    protected enum Group
    {
        Primary
        {
            @Override
            protected boolean contains(Action action)
            {
                // Only RootCustomizeAction instances belong here.
                return action instanceof RootCustomizeAction;
            }
        },
        /**
         * This is the Group of Action items that are not related to an Object.
         */
        FirstNonObject
        {
            @Override
            protected boolean contains(Action action)
            {
                // Any non-null action outside OBJECT_ACTION_CLASSES matches, including
                // RootCustomizeAction. So the first run holding such an action is found.
                for (int i = 0; i < OBJECT_ACTION_CLASSES.length; i++)
                {
                    if (OBJECT_ACTION_CLASSES[i].isInstance(action))
                        return false;
                }

                return true;
            }
        },

        /**
         * This belongs to the group of Object's Generic actions.
         */
        Object
        {
            @Override
            protected boolean contains(Action action)
            {
                for (int i = 0; i < OBJECT_ACTION_CLASSES.length; i++)
                {
                    if (OBJECT_ACTION_CLASSES[i].isInstance(action))
                        return true;
                }

                return false;
            }
        };



        /**
         * This method will compare the contains method using all the default group of actions, and wraps it to detect the initial instance of the group. It will
         * return the position just next to a space made by a null value found on the list.
         *
         * @param actions list of default list of actions.
         * @return -1 if no action of the group was found, otherwise the start index of the group.
         */
        public int findStart(List<Action> actions)
        {
            // The result is the start of the run holding the first member, not the member's own
            // index. For [a, null, b, c] with c a member, it returns 2.
            int startIndex = 0, currentIndex = 0;

            for (Action action : actions)
            {
                if (action == null)
                    startIndex = currentIndex + 1;

                else if (contains(action))
                    return startIndex;

                currentIndex++;
            }
            return -1;
        }

        /**
         * This method will compare the contains method using all the default group of actions, and wraps it to detect the end instance of the group. It will return
         * the position just before a space made by a null value found on the list.
         *
         * @param actions - the list of actions that we need to drill from before and add with the new list.
         * @return -1 if no action of the group was found, otherwise the index just after the group.
         */
        public int findEnd(List<Action> actions)
        {

            // The result is the index of the first null after a member has been seen, or the size
            // if no such null follows. For [a, null, b, c, null, d] with b a member, it returns 4,
            // so inserts land after c.
            int i = 0, groupCount = 0;
            for (Action action : actions)
            {

                if (action == null)
                {

                    if (groupCount > 0)
                        return i;
                }
                else if (contains(action))
                    groupCount++;

                i++;

            }
            return ((groupCount > 0) ? i : -1);
        }



        /**
         * this method will give you every type of action group.
         *
         * @param action pass any action with the intention to verify to which type of group of Action they belong.
         * @return true if it belongs to this type of group or false otherwise.
         */
        protected abstract boolean contains(Action action);
    }

}
