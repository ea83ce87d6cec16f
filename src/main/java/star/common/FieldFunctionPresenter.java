package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * FieldFunctionPresenter class is instance of ClientServerObject.
 */
public class FieldFunctionPresenter extends ClientServerObject
{
    @StarField ("Magnitude")
    public static final String MAGNITUDE = Localizer.getField ("MAGNITUDE");

    public FieldFunctionPresenter (ClientServerObjectKey key)
    {
        super (key);
    }

    /**
     * Get the base function name.
     * 
     * @return Base function name.
     */
    protected String getBaseFunctionName()
    {
        // The name comes from the base field function, not from the presenter's own item name.
        return getBaseFieldFunction().getFunctionName();
    }

    /**
     * Returns the item name of this presenter.
     * 
     * @return The item name.
     */
    public String getItemName()
    {
        return getString ("ItemName");
    }

    /**
     * Get the base field function.
     * 
     * @return The base field function.
     */
    public FieldFunction getBaseFieldFunction()
    {
        return (FieldFunction) getClientServerObject ("BaseFieldFunction");
    }

    /**
     * Check that the Field Function has a vector storage type.
     * 
     * @return True if the Field Function has a vector storage type.
     */
    public boolean hasVectorStorageType()
    {
        return getType().hasVectorStorageType();
    }

    /**
     * Check that the Field Function has a symmetric tensor storage type.
     * 
     * @return True if the Field Function has a symmetric tensor storage type.
     */
    public boolean hasSymmetricTensorStorageType()
    {
        return getType().hasSymmetricTensorStorageType();
    }

    /**
     * Check that the Field Function has either a vector or symmetric tensor storage type.
     * 
     * @return True if the Field Function has either a vector or a symmetric tensor storage type.
     */
    public boolean hasVectorOrTensorStorageType()
    {
        // Either storage type qualifies.
        return getType().hasVectorStorageType() || getType().hasSymmetricTensorStorageType();
    }

    /**
     * Check if the Field Function supports a coordinate system.
     * 
     * @return True if the Field Function's type supports a coordinate system.
     */
    public boolean supportsCoordinateSystem()
    {
        // Decided by the base function's type, not by the presenter.
        FieldFunctionTypeOption.Type type = getType();
        return type.isType (2)
                || type.isType (3)
                || type.isType (4);
    }

    /**
     * Check if the Field Function supports a reference frame.
     * 
     * @return True if the Field Function's type can be relative.
     * @see FieldFunctionTypeOption.Type#canBeRelative ()
     */
    public boolean supportsReferenceFrame()
    {
        // Also decided by the base function's type.
        return getBaseFieldFunction().getTypeOption ().getType ().canBeRelative ();
    }

    /**
     * Return the field function type.
     * 
     * @return The field function type.
     */
    protected FieldFunctionTypeOption.Type getType ()
    {
        return getBaseFieldFunction().getTypeOption().getType();
    }

    /**
     * Returns the item name.
     * 
     * @return The item name.
     */
    @Override
    public String toString()
    {
        // Anything that renders this presenter through toString shows the item name.
        return getItemName ();
    }
}
