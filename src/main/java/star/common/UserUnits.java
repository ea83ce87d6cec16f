package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * User defined units.
 */
@StarBean(display="User Units", hint="User-defined physical units", visualId="UserUnitsNodeIcon")
public class UserUnits extends Units
{
    private static final String DIMENSIONS_TAG = "Dimensions";
    private static final String DIMENSIONS_VECTOR_TAG = "DimensionsVector";

    public UserUnits(ClientServerObjectKey key)
    {
        super(key);
    }

    public void setDescription(String v)
    {
        set("Description", v);
    }

    /**
     * Sets new units dimensions.
     * @param v new dimensions
     */
    public void setDimensions(Dimensions v)
    {
        // The vector is stored silently. One change is then fired under "Dimensions", the name the
        // getter's property uses, not under the stored vector key.
        setSilently(DIMENSIONS_VECTOR_TAG, v.getDimensions());
        firePropertyChange(DIMENSIONS_TAG, v);
    }

    /**
     * Sets the dimensions vector. The vector will be immediately
     * converted to internal vector if it is an old
     * 24 dimensions system without informations about temperature differences.
     * @param v dimensions vector
     */
    public void setDimensionsVector(IntVector v)
    {
        // Vectors shorter than 25 are upgraded in place, so the caller's vector changes too. A
        // 24-entry vector gets 0 inserted at index 8, which shifts entries 8..23 to 9..24. Any
        // shorter vector is then padded with zeros up to 25.
        if (v.size() < 25) {
            int TEMPERATURE_DIFFERENCE = 8;
            v.insertElementAt(0, TEMPERATURE_DIFFERENCE);
            while (v.size() < 25)
            {
                v.add(new Integer(0));
            }
        }
        set(DIMENSIONS_VECTOR_TAG, v);
    }

    /**
     * Sets the conversion factor to base units.
     * @param v conversion value
     */
    public void setConversion(double v)
    {
        set("Conversion", v);
    }

    /**
     * Sets the offset.
     * @param v offset
     */
    public void setOffset(double v)
    {
        set("Offset", v);
    }

   /**
    * Check whether this object can be renamed.
    *
    * @return always <code>true</code>.
    */
    @Override
    public boolean canRename()
    {
        return true;
    }

    /**
     * Gets the user's description of these units.
     * @return user's description
     */
    @StarBeanProperty(display="Description", hint="Units description")
    public String getDescription()
    {
        return super.getDescription();
    }

    /**
     * Returns the conversion of the units to base units.
     * @return conversion value
     */
    @StarBeanProperty(display="Conversion", hint="Conversion factor")
    public double getConversion()
    {
        return super.getConversion();
    }

    /**
     * Returns the offset of the units.
     * @return offset value
     */
    @StarBeanProperty(display="Offset", hint="Offset factor")
    public double getOffset()
    {
        return super.getOffset();
    }

    /**
     * Returns the dimensions of a unit.
     * @return dimension
     */
    @StarBeanProperty(display="Dimensions", hint="Physical dimensions")
    public Dimensions getDimensions()
    {
        return super.getDimensions();
    }

    /**
     * Should this object be excluded from a simulation summary report.
     *
     * @return true to exclude this object from report.
     */
    public boolean excludeFromSummaryReport(Object bean) { return false; }
}
