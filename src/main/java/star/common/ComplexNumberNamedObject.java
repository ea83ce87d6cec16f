package star.common;

import java.beans.PropertyChangeListener;

import star.base.neo.Renameable;

/**
 * This class is used to implement Renameable handling for the components
 * of complex numbers. Since complex number components such as magnitude
 * and phase cannot be renamed, this class only supplies their names.
 */
public class ComplexNumberNamedObject implements Renameable
{
    String _name;

    /**
     * The constructor.
     *
     * @param base_name the base name of the object
     */
    public ComplexNumberNamedObject(String base_name)
    {
        _name = base_name;
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    @Override
    public String getPresentationName()
    {
        return _name;
    }

    /**
     * Renames are ignored, in keeping with canRename returning false.
     */
    @Override
    public void setPresentationName(String newName)
    {
    }
    
    /**
     * Listeners are not kept; nothing in this class changes the name after construction.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l)
    {        
    }
}
