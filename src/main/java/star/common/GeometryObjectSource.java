package star.common;

/**
 * Origin of a geometry object, each with a numeric code.
 * 
 */
public enum GeometryObjectSource
{
    /**
     * The codes run 1 to 7 in declaration order, and UNKNOWN alone takes -1.
     */
    UNKNOWN(-1),
    REGULAR(1),
    IMPRINTER(2),
    WRAPPER(3),
    REMESHER(4),
    REGION2D(5),
    BOUNDARY2D(6),
    PARTCURVECREATOR(7);

    private int numVal;

    GeometryObjectSource(int numVal)
    {
        this.numVal = numVal;
    }

    public int getNumVal()
    {
        return numVal;
    }

    /**
     * This is the inverse of getNumVal. Any code not listed, such as 0 or 8, returns null instead
     * of UNKNOWN, so callers must handle null.
     */
    public static GeometryObjectSource intToEnum(int x)
    {
        switch (x)
        {
            case (-1):
                return UNKNOWN;
            case (1):
                return REGULAR;
            case (2):
                return IMPRINTER;
            case (3):
                return WRAPPER;
            case (4):
                return REMESHER;
            case (5):
                return REGION2D;
            case (6):
                return BOUNDARY2D;
            case (7):
                return PARTCURVECREATOR;
            default:
                return null; 
        }
    }
}
