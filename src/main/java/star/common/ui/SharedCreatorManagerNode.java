package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.base.neo.Instantiator;
import star.base.neo.NeoStringComparator;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.SharedCreatorManager;
import star.coremodule.StarIntrospector;

/**
 * A node used to manage the creation of objects through a SharedCreatorManager
 */
public class SharedCreatorManagerNode extends GroupableObjectManagerNode {
    /**
     * Constructor that accepts a SharedCreatorManager as an argument for introspection
     * @param object The SharedCreatorManager used to make this node
     * @throws IntrospectionException
     */
    public SharedCreatorManagerNode(SharedCreatorManager object) throws IntrospectionException {
        super(object);
    }

    /**
     *
     * @return The SharedCreatorManager that is associated with this node
     */
    public SharedCreatorManager getSharedCreatorManager() {
        return (SharedCreatorManager)getBean();
    }

    @Override
    public NewType[] getNewTypes() {
        return getNewTypes(getSharedCreatorManager());
    }

    /**
     * Builds one NewType per available type, skipping any listed in hidden. Duplicates in the
     * available list give duplicate entries. An empty list gives an empty array. The result is
     * sorted with NeoStringComparator; CreatableType.toString returns the display name.
     */
    public static NewType[] getNewTypes(SharedCreatorManager sharedCreatorManager) {
        // Create all of the NewTypes and return that list
        Vector<String> types = sharedCreatorManager.getAvailableTypes();
        Vector<String> hidden = sharedCreatorManager.getHiddenTypes();

        // Allocate array of appropriate size
        int count = 0;
        // The first pass counts so the array is sized exactly; the second pass then fills every
        // slot. Both passes must use the same filter, or slots stay null and the sort sees nulls.
        for(String t: types) {
            if(!hidden.contains(t)) {
                count++;
            }
        }
        NewType[] newTypes = new NewType[count];

        // Create all the NewType objects
        count = 0;
        for(String t: types) {
            if(!hidden.contains(t)) {
                newTypes[count++] = new CreatableType(t, sharedCreatorManager);
            }
        }

        // Sort it
        Arrays.sort(newTypes, new NeoStringComparator());

        return newTypes;
    }

    /**
     * A "new" menu entry for one type string; creating it asks the shared manager to build an
     * object of that type.
     */
    private static class CreatableType extends NewType {
        // Creation info
        String _type;
        // Display name
        String _name;
        // Manager that creates the objects
        SharedCreatorManager _manager;
        /**
         * Constructor
         * @param type The type of the object that this NewType creates when instantiated
         * @param manager The manager that creates objects of this type
         */
        public CreatableType(String type, SharedCreatorManager manager) {
            _type = type;
            _manager = manager;
        }
        /**
         * @return A readable name of the creation type
         */
        @Override
        public String getName() {
            // Calculate our name once and cache
            if (_name == null) {
                try {
                    // The display name is looked up from the type's bean info only once. If
                    // introspection fails, the raw type string is used as the name.
                    _name = StarIntrospector.getBeanInfo(Instantiator.createClass(_type)).getBeanDescriptor().getDisplayName();
                } catch (IntrospectionException e) {
                    _name = _type;
                }
            }
            return _name;
        }

        @Override
        public HelpCtx getHelpCtx() {
            // The help id follows the display name, so a type shown as "Foo" gets the id "New
            // Foo".
            return new HelpCtx("New " + getName());
        }

        /**
         * @return A readable name of the creation type
         */
        @Override
        public String toString() {
            return getName();
        }

        /**
         * Fire the command to create a new object of a particular type
         * @throws IOException
         */
        @Override
        public void create() throws IOException {
            _manager.createNoResult(_type);
        }

    }
}
