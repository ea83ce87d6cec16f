package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * This class implements vector profiles which store their data as arrays of
 * complex numbers.
 */
@StarBean(display="Complex Number Array Vector Profile", hint="Complex number array vector profile ")
public class ComplexNumberArrayVectorProfile extends ArrayVectorProfile implements NamedObjectArrayManager
{
    ///////////////////////////////////////////////////////////////////////////
    //                   Constructor & Internal Stuff                        //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for internal use only
     */
    public ComplexNumberArrayVectorProfile(ClientServerObjectKey csoKey)
    {
        super(csoKey);
    }
    
    /**
     * Gets the named object for the component at the given index, for
     * component rename purposes. 
     */
    @Override
    public Renameable getNamedObject(int index)
    {
        // The method must be a CompositeArrayVectorProfileMethod, as the polar and rectangular
        // forms are. Any other method type throws ClassCastException here.
        CompositeArrayVectorProfileMethod method = (CompositeArrayVectorProfileMethod)getMethod();
        // A new non-renameable object is created on each call.
        return new ComplexNumberNamedObject(method.getMethodName(index));
    }
    
    @Override
    public int getChildrenCount()
    {
        return 0;
    }

    /**
     * Gets the NamedObjectArrayManager for this object
     *
     * @return the NamedObjectArrayManager for this object.
     */
    @Override
    public NamedObjectArrayManager getNamedObjectArrayManager()
    {
        // The profile serves as its own named-object manager.
        return this;
    }

}
