package star.common.screenplay.traits;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The different types of Screenplay CSOs.
 * 
 * Each entry carries a fixed numerical id that becomes part of the property
 * hash, so the id of an existing entry must never change.
 */
public enum ScreenplayCso
{
    /**
     * Invalid or corrupted
     */
    Invalid(0),

    /**
     * Generic CSO, shared by all passive properties.
     */
    ClientServerObject(1),

    /** Displayer CSOs */

    /**
     * Displayer CSO
     */
    Displayer(1001),

    /**
     * Scalar Displayer CSO
     */
    ScalarDisplayer(1002),

    /**
     * Legend CSO
     */
    Legend(1003),

    /**
     * Stores the configuration required by the scalar function for a specified
     * representation.
     */
    DisplayQuantity(1004),

    /**
     * Part Displayer CSO for post mesh displaying
     */
    PartDisplayer(1005),

    /**
     * Simple Annotation CSO
     */
    SimpleAnnotation(1006),

    /**
     * Clip Plane Cso
     */
    ClipPlane(1007),

    /**
     * Annotation Property CSO for Text Annotations
     */
    AnnotationProp(1008),

    /**
     * Base class for Annotation CSOs.
     */
    Annotation(1009),

    /**
     * Light CSO for light sources
     */
    Light(1010),

    /**
     * ScalarDisplayQuantity Cso
     */
    ScalarDisplayQuantity(1011),

    /**
     * Environment Map Background Color CSO
     */
    EnvironmentMapBackgroundColor(1012),

    /**
     * CSO for 2D Image annotation properties.
     */
    ImageAnnotationProp(1013),

    /**
     * Vector Display Quantity Cso
     */
    VectorDisplayQuantity(1015),

    /**
     * Stream Displayer Cso
     */
    StreamDisplayer(1016),

    /** Scene Operations */

    /**
     * ScalarWarpSurface CSO
     */
    ScalarWarpSurface(2001),

    /**
     * Plane Section CSO
     */
    PlaneSection(2002),

    /**
     * Warp surface Cso
     */
    WarpSurface(2003),

    /**
     * Point part CSO
     */
    PointPart(2004),

    /**
     * Line part CSO
     */
    LinePart(2005),

    /**
     * Implicit part cso
     */
    ImplicitPart(2006),

    /**
     * Cylinder Section CSO
     */
    CylinderSection(2007),

    /**
     * Sphere Section CSO
     */
    SphereSection(2008),

    /**
     * Threshold CSO
     */
    Threshold(2009),

    /**
     * Isosurface and Isocontour Operations
     */

    /** Isosurface CSO holding a single value */
    SingleValue(2501),

    /** Isocontour CSO holding a single isovalue */
    SingleIsoValue(2502),

    /**
     * Point seed CSO
     */
    PointSeed(2503),

    /**
     * Line seed CSO
     */
    LineSeed(2504),

    /** Desktop Tools and Operations */

    /**
     * A view onto a previously recorded solution.
     */
    RecordedSolutionView(3001),

    HbSolutionViewPhysicalTime(3002),

    /** Predicates */

    /**
     * "Within range" predicate for range data focus
     */
    RangeDataFocusPredicate(4001);

    /**
     * Ids are read back from bits 16 to 31 of a hash, so each must be unique and within 0 to
     * 65535. If two entries shared an id, fromHash would return only the later one.
     */
    ScreenplayCso(int id)
    {
        this.id = id;
    }

    /**
     * Get the numerical identifier for this ScreenplayCso.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Convert a hash value to the ScreenplayCso.
     */
    static public ScreenplayCso fromHash(long hash)
    {
        // A deprecated hash is stored negated, so it is negated back before masking; masking the
        // negative value would give the wrong bits.
        if (Util.isDeprecated(hash)) {
            hash *= -1L;
        }

        // Extract ScreenplayCso id.
        int csoId = (int)((hash & 0x00000000ffff0000L) >> 16);

        // An id with no entry, such as 1014, gives null.
        return values.get(csoId);
    }

    private static Map<Integer, ScreenplayCso> initializeMapping()
    {
        Map<Integer, ScreenplayCso> map = new HashMap<Integer, ScreenplayCso>();

        for (ScreenplayCso cso : ScreenplayCso.values()) {
            map.put(cso.getId(), cso);
        }

        return map;
    }

    final int id;

    /**
     * This field is set after all constants exist, because enum constants are created before other
     * static fields. A lookup made while a constant is being built would find this still null.
     */
    private static final Map<Integer, ScreenplayCso> values =
        Collections.unmodifiableMap(initializeMapping());
}
