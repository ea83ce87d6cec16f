package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * This class implements scalar profiles which store their data as arrays of
 * complex numbers.
 */
@StarBean(display="Complex Number Array Scalar Profile", hint="Complex number array scalar profile ")
public class ComplexNumberArrayScalarProfile extends ArrayProfile implements NamedObjectArrayManager
{
    ///////////////////////////////////////////////////////////////////////////
    //                   Constructor & Internal Stuff                        //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for internal use only
     */
    public ComplexNumberArrayScalarProfile(ClientServerObjectKey csoKey)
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
        // The method must be a CompositeArrayProfileMethod, as the polar and rectangular forms
        // are. Any other method type throws ClassCastException here.
        CompositeArrayProfileMethod method = (CompositeArrayProfileMethod)getMethod();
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
