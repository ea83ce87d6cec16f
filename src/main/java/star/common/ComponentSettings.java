package star.common;

import java.awt.Container;

import star.annotation.Internal;

/**
 * The purpose of this class is two-fold. Firstly, to supply a single entity that
 * clients can give to objects in order to provide a single type capable
 * of taking care of all component related settings. Secondly, to provide this 
 * capability without requiring the much more heavyweight ClientServerObject
 * mechanism.
 */
@Internal
public class ComponentSettings extends AbstractComponentSettings
{
    public ComponentSettings(Container parentContainer, Container childContainer)
    {
        super(parentContainer, childContainer);
    }
    
    /**
     * Issues a save to all serializable GUI components that were passed to the
     * constructor of the class.
     */
    public void save()
    {
        // Saving covers both containers, parent first, each together with its children.
        loopRootAndChildren(getParentContainer(), this::performSaveAction);
        loopRootAndChildren(getChildContainer(), this::performSaveAction);
    }
    
    /**
     * Issues a restore to the serializable GUI components of the parent
     * container that was passed to the constructor of the class.
     */
    public void restore()
    {
        // Only the parent container is restored; the child container is saved but never restored
        // by this method.
        loopRootAndChildren(getParentContainer(), this::performRestoreAction);
    }
    
    /**
     * Shaped to be passed as a method reference to loopRootAndChildren.
     */
    private void performSaveAction(SettingSerializer ser, Container container) 
    {
        ser.save(container);
    }
    
    private void performRestoreAction(SettingSerializer ser, Container container)
    {
        ser.restore(container);
    }
}
