package star.common.screenplay.traits;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;

public enum ScreenplayType
{
    Invalid(0),
    Double(1),
    Int(2),
    Normal3d(3),
    Point3d(4),
    Bool(5),
    String(6),
    Color(7),
    ScalarFieldFunction(8),
    VectorFieldFunction(9),
    ColorMap(10),
    Point2d(11),
    /**
     * Ids need not be contiguous. 12 has no constant, so fromID(12) and a hash whose low 16 bits
     * are 12 both return null.
     */
    RotationQuaternion(13),
    DisplayerVisibilityOverrideMode(14),
    ScalarRange(15),
    Scalar(16)
    ;

    /**
     * Get the numerical identifier for this Screenplay type.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Get the unique module name associated with this type.
     */
    public String getModuleName()
    {
        // This is null for a type whose module name was never put into ModuleNames.
        return ModuleNames.get(this);
    }

    /**
     * Convert a hash value to the ScreenplayType.
     */
    static public ScreenplayType fromHash(long hash)
    {
        // The type id is the low 16 bits of the magnitude, so a deprecated hash is negated first.
        if (Util.isDeprecated(hash)) {
            hash *= -1L;
        }

        // Extract type id.
        int typeId = (int)(hash & 0x000000000000ffffL);

        return Values.get(typeId);
    }

    static public ScreenplayType fromID(int typeID)
    {
        return Values.get(typeID);
    }

    private static Map<Integer, ScreenplayType> initializeMapping()
    {
        Map<Integer, ScreenplayType> map = new HashMap<Integer, ScreenplayType>();

        for (ScreenplayType type : ScreenplayType.values()) {
            map.put(type.getId(), type);
        }

        return map;
    }

    final int id;

    ScreenplayType(int id)
    {
        this.id = id;
    }

    /**
     * Internal registry of the module name for each Screenplay Type.
     */
    @Internal
    public static final Map<ScreenplayType,String> ModuleNames = new HashMap<ScreenplayType,String>();

    private static final Map<Integer, ScreenplayType> Values =
        Collections.unmodifiableMap(initializeMapping());
}
