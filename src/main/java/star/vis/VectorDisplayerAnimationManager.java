package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Child layout and the enabled state depend on the "Mode" property, which is read through
 * getVectorDisplayerAnimationModeEnum.
 */
@StarBean(display="Animations",hint="Vector Animation Settings")
public class VectorDisplayerAnimationManager extends DisplayerAnimationManager
{
    /**
     * Constructor
     *
     */
    public VectorDisplayerAnimationManager(ClientServerObjectKey key)
    {
        super(key);
    }


    /**
     * Returns the vector displayer animation settings.
     */
    public VectorAnimationSettings getVectorSettings()
    {
        return (VectorAnimationSettings)
            getClientServerObject("VectorSettings");
    }

    
    @StarBeanProperty(display = "Animation Mode", hint = "Method of Animation",
            link = "Mode")
    public VectorDisplayerAnimationMode getVectorDisplayerAnimationModeEnum()
    {
        // A missing "Mode" property reads as OFF. In that case animation counts as disabled, the
        // manager counts as empty, and it has no children.
        if (hasProperty("Mode"))
            return getEnum("Mode", VectorDisplayerAnimationMode.class);
        else
            return VectorDisplayerAnimationMode.OFF;
    }
    
    /**
     * Set the animation mode
     * @param v Animation mode enumeration value
     */
    public void setMode(VectorDisplayerAnimationMode v)
    {
        set("Mode", v);
    }
    
    
    /**
     * Get the animation mode
     * @return Animation mode enumeration value as an integer
     * @deprecated use {@code getVectorDisplayerAnimationModeEnum().getValue()} */
    @Override
    @Deprecated
    public int getMode()
    {
        // Derived from the enum, so a missing property gives OFF's value, 0.
        return getVectorDisplayerAnimationModeEnum().getValue();
    }

    
    /**
     * Set the animation mode
     * @param v Animation mode enumeration value as an integer
     * @deprecated use {@code setMode(SerializableEnum.Utils.getElement(VectorDisplayerAnimationMode.class, v))} */
    @Override
    @Deprecated
    public void setMode(int v)
    {
        // The int is mapped to an enum element and stored through
        // setMode(VectorDisplayerAnimationMode).
        setMode(SerializableEnum.Utils.getElement(VectorDisplayerAnimationMode.class, v));
    }


    /**
     * @return whether an animation mode other than off is selected.
     */
    @Override
    public boolean hasAnimationEnabled()
    {
        // This is always the negation of isEmpty(), since both test against OFF.
        return getVectorDisplayerAnimationModeEnum() != VectorDisplayerAnimationMode.OFF;
    }
    
    
    /**
     * This animation manager is empty if the animation mode is off.
     */
    @Override
    public boolean isEmpty()
    {
        return getVectorDisplayerAnimationModeEnum() == VectorDisplayerAnimationMode.OFF;
    }

    
    /**
     * Returns a collection of object that can be iterated over in the tree.
     *
     * @return List of child objects
     */
    @Override
    public java.util.Collection<Object> getChildren()
    {
        // PULSE shows only the vector settings, and both sweep modes show the base-class children.
        // OFF yields an empty list.
        Vector<Object> children = new Vector<Object>();
        VectorDisplayerAnimationMode mode = getVectorDisplayerAnimationModeEnum();
        if (mode == VectorDisplayerAnimationMode.PULSE)
            children.add(getVectorSettings());
        else if (mode == VectorDisplayerAnimationMode.SWEEP ||
                mode == VectorDisplayerAnimationMode.SWEEPINDEX)
            children.addAll(super.getChildren());
        
        return children;
    } // getChildren

    
    /**
     * Returns the journal expression that refers to the given child.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // Only the vector settings are journaled here; every other child gets the base class
        // expression in full.
        String j = asJournalSymbol() + ".";
        if (child == getVectorSettings())
            j += "getVectorSettings()";
        else
            j = super.journalChild(child);
        return j;
    }

} // VectorDisplayerAnimationManager
