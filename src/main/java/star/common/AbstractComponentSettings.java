package star.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

import star.annotation.Internal;

/**
 * An abstract class that handle the basis structure for recursion and nested containers. It can handle containers that have other
 * containers as child.
 *
 * @see SettingSerializer
 */
@Internal
public abstract class AbstractComponentSettings
{

    private Container parentContainer;
    private Container childContainer;
    private Collection<SettingSerializer> settingSerializerList;

    private String prefix;

    /**
     * Joins the name segments that make up a preferences key.
     */
    private static String DIVIDER = "&";




    /**
     * An abstract super class that handle every recursion and nested container, for example a JDialog showing split panes
     * which in turn contain more split panes.
     *
     * @param component - a {@link Container} instance that will be the parent of every containers that need to be saved.
     * The settings will be saved based on every serialized container.
     * @param desiredChild - the desired position for the first component who needs to be saved, An example of that can be the actual JPanel or the main GUIComponent.
     */
    public AbstractComponentSettings(Container component, Container desiredChild)
    {
        // Both containers are required, so a null fails here instead of later while keys are
        // built.
        parentContainer = Objects.requireNonNull(component);
        childContainer = Objects.requireNonNull(desiredChild);

        // The defaults are added first. Since only the first supporting serializer is used, they
        // win over later registrations.
        initializeDefaultComponents();
    }

    /**
     * returns the root container
     *
     * @return the root container that has been used to instantiate AbstractSetting
     */
    protected Container getParentContainer()
    {
        return parentContainer;
    }


    /**
     * Return the base or desired child component reference.
     *
     * @return a Container reference that has been used to instantiate AbstractSetting.
     */
    protected Container getChildContainer()
    {
        return childContainer;
    }

    /**
     * creates and add basic default supported Container
     */
    private void initializeDefaultComponents()
    {
        settingSerializerList = new LinkedList<>();
        settingSerializerList.add(new DialogSerializer(JDialog.class, childContainer.getClass()));
        settingSerializerList.add(new JSplitPaneSerializer(JSplitPane.class));
    }

    /**
     * register the containers that are managed by the same class, must be used with the order that if a container is part of another container, the parent container
     * needs to be first in the order.
     *
     * @param objects it is containers that need to be taken care by save and restore methods.
     */
    public void registerSettingSerializerObjects(SettingSerializer... objects)
    {
        // These are appended after the defaults. A parent's serializer must come before its
        // children's, because only the first match per container runs.
        settingSerializerList.addAll(Arrays.asList(objects));
    }


    /**
     * check if the container classes would be supported or not.
     *
     * @param serializers the container to check.
     * @return true if any registered serializer supports the container.
     */

    protected boolean isSerializerSupported(Container serializers)
    {
        for (SettingSerializer settingClass : settingSerializerList)
        {
            // Returns on the first match, and an empty list gives false.
            if (settingClass.supports(serializers))
                return true;
        }

        return false;
    }

    /**
     * Runs the action on the given container and, recursively, on all its child containers.
     *
     * @param instance  a container that is supported for SettingSerializer.
     * @param operation a lambda action for a specific method of the right SettingSerializer.
     */

    protected void loopRootAndChildren(Container instance, BiConsumer<SettingSerializer, Container> operation)
    {
        // The container is handled before its children, so a parent is always processed before
        // what it contains.
        actionOnSettingSerializer(instance, operation);

        for (Component containerRoot : instance.getComponents())
        {
            if (containerRoot instanceof Container)
                loopRootAndChildren((Container) containerRoot, operation);

        }
    }

    /**
     * Runs the action with the first registered serializer that supports the container.
     *
     * @param instance  the container that we need to handle. It can be a parent and children.
     * @param operation the specific action with the custom container extracted from the loop.
     */
    protected void actionOnSettingSerializer(Container instance, BiConsumer<SettingSerializer, Container> operation)
    {
        for (SettingSerializer serializer : settingSerializerList)
        {
            if (serializer.supports(instance))
            {
                String name = createHierarchyName(instance, "");
                // A prefix set by setPrefix replaces the hierarchy name for every container, so
                // all serializers then share one key prefix.
                serializer.setPrefix(prefix == null ? name : prefix);

                operation.accept(serializer, instance);
                break;
            }
        }
    }


    /**
     * This method creates the name of the container that will be used in the preferences file. It can be build by a list of String separated by an String divider.
     *
     * @param instance the specific object that we need create the hierarchyName.
     * @param name     the current building of the string including the divider. At first, it would be empty.
     * @return the name that will be used to create the key for the preferences when storing or retrieving.
     */
    private String createHierarchyName(Container instance, String name)
    {
        // Names are prepended while walking up, so the key reads from outer to inner. For a split
        // pane inside panel "p" inside child "main", the result is "main&main&p&JSplitPane&".
        name = getName(instance) + DIVIDER + name;

        // The walk stops at the child container, at a component with no parent, or at any window.
        // The child's own name always leads the key.
        if (instance == childContainer || (instance.getParent() == null) || (instance instanceof Window))
            return childContainer.getName() + DIVIDER + name;

        else
            return createHierarchyName(instance.getParent(), name);

    }


    /**
     * Returns the component's name, or its class name if it has none or is a dialog.
     *
     * @param instance the Container that we need to create a preferences key.
     * @return a string that will be used as a preferences key. It can be a name or a class name.
     */
    private String getName(Container instance)
    {
        // Dialogs always use their class name, even when named. A simple name of length 0 or 1,
        // such as an anonymous class's empty name, falls back to the fully qualified name.
        if ((instance.getName() == null) || (instance instanceof Dialog))

            return ((instance.getClass().getSimpleName().length() > 1) ? instance.getClass().getSimpleName()
                                                                     : instance.getClass().getName());
        else
            return instance.getName();
    }

    /**
     * sets the prefix used instead of the hierarchical name.
     *
     * @param string the userDictated string to be the prefix for creating a hierarchical name.
     */
    public void setPrefix(String string)
    {
        this.prefix = string;
    }
}
