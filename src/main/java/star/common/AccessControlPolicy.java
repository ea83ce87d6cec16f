package star.common;

import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Stores editability policy for the Explorer GUI.
 * This is for internal use only.
 */
@Internal
public class AccessControlPolicy extends ClientServerObject
{
    private static final String EDITABLE_CLASS_NAMES = "EditableClassNames";

    private static final Logger LOGGER = Logger.getLogger(AccessControlPolicy.class.getName());

    @StarField("Error: Invalid class name ")
    private static final String INVALID_CLASS_NAME = Localizer.getField("INVALID_CLASS_NAME");

    /** A set of editable classes. */
    private HashSet<Class<?>> editableClasses;

    public AccessControlPolicy(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * A list of editable class names. Editability of an object propagates to all its children.
     *
     * @return a Vector of names.
     */
    private Vector<String> getEditableClassNames()
    {

        return getVector(EDITABLE_CLASS_NAMES);

    }

    /**
     * Looks up a class by its name without throwing.
     *
     * @param className qualified name of a class.
     * @return a class, or null if not a proper class name.
     */
    public static Class<?> getClassForNameNoThrow(String className)
    {
        try
        {
            // Class.forName also initializes the class it loads.
            return Class.forName(className);
        }

        catch (ClassNotFoundException ex)
        {
            // This is logged only at FINE, so unknown names are skipped quietly at normal log
            // levels.
            LOGGER.log(Level.FINE, INVALID_CLASS_NAME + className, ex);
            return null;
        }
    }

    /**
     * Fill the editable class set from the list of String in object data. Invalid class names are ignored.
     * <p>This is performed lazily on first access.</p>
     *
     * @return class set.
     */
    public HashSet<Class<?>> getEditableClasses()
    {

        // The set is built once and cached, so later changes to EditableClassNames are not seen.
        // The menu customizer is registered only on this first build.
        if (editableClasses == null)
        {
            editableClasses = new HashSet<>();

            java.util.Vector<String> classNames = getEditableClassNames();

            for (String className : classNames)
            {
                Class<?> cls = getClassForNameNoThrow(className);
                if (cls != null)
                    editableClasses.add(cls);
            }

            // install the read-only menu customizer.
            new ReadOnlyMenuCustomizer().register();
        }
        return editableClasses;
    }


    /**
     * Checks whether the object's class is in the editable set.
     *
     * @param name the object to check.
     * @return true if the object is not null and its class is editable.
     */
    private boolean isEditableClass(ClientServerObject name)
    {
        if (name == null)
            return false;

        // The match is on the exact class, so a subclass of an editable class does not match. This
        // relies on getEditableClasses having been called, which isReadOnly does first.
        return editableClasses.contains(name.getClass());

    }


    /**
     * Check if an object is read-only.
     * Access is granted if the object or one of its parents is declared as editable.
     *
     * @param cso object to check.
     * @return true if the object properties cannot/should not be changed.
     */
    public boolean isReadOnly(ClientServerObject cso)
    {
        // A disconnected object always counts as read-only.
        if (!cso.isConnected()) // disconnected already.
            return true;

        RootObject rootObject = ApplicationManager.getSingleton().getRootObject(cso);

        // The application mode can turn the lookup off, making every connected object editable.
        // Otherwise, an empty editable set makes everything read-only.
        if (rootObject.getApplicationMode().disableReadOnlyLookup())
            return false;

        // nothing is editable.
        if (getEditableClasses().isEmpty())
            return true;

        // then if it's in the list.
        if (isEditableClass(cso))
            return false;

        // otherwise defer to the parent.
        ClientServerObject parent = cso.getParent();

        // The walk goes up through parents until an editable ancestor is found. The self-parent
        // check stops endless recursion, and reaching the top without a match means read-only.
        if ((parent != null) && (parent != cso))
            return isReadOnly(parent);
            // otherwise return.
        else
            return true;
    }
}
