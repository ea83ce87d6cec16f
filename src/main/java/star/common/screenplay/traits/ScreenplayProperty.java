/*
 * Enumerates the properties a Screenplay CSO can expose. Each property is identified by a reduced
 * hash that packs a ScreenplayType id, a ScreenplayCso id and a per-CSO property id into one long
 * through Util. The getters read those three parts back out with bit masks, and getHashForVersion
 * combines them with a ScreenplayPropertyVersion into a full hash. fromHash goes the other way: it
 * drops version and deprecation from a full hash, rebuilds the reduced hash and looks it up in a
 * static map built once from all constants, returning Invalid when any part is unknown.
 */
package star.common.screenplay.traits;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;

/**
 * Every constant's reduced hash must differ from every other's, because the lookup map is keyed by
 * it and a duplicate would silently replace the earlier entry. The Passive entries all use CSO
 * ClientServerObject and property id 1, so only their type id keeps them apart.
 */
public enum ScreenplayProperty
{
    // not a property -- but we need a valid property for failed lookups and
    // "not initialized" default values
    Invalid(0),

    /**
     * Generic passive properties of the ClientServerObject CSO.
     * 
     * The passive properties have index 1.
     */
    Passive_Double
    (reducedHash(ScreenplayType.Double, ScreenplayCso.ClientServerObject, 1)), Passive_Int
    (reducedHash(ScreenplayType.Int, ScreenplayCso.ClientServerObject, 1)), Passive_Normal3d
    (reducedHash(ScreenplayType.Normal3d, ScreenplayCso.ClientServerObject, 1)), Passive_Point3d
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.ClientServerObject, 1)), Passive_Bool
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.ClientServerObject, 1)), Passive_String
    (reducedHash(ScreenplayType.String, ScreenplayCso.ClientServerObject, 1)), Passive_Color
    (reducedHash(ScreenplayType.Color, ScreenplayCso.ClientServerObject, 1)), Passive_ScalarFieldFunction
    (reducedHash(ScreenplayType.ScalarFieldFunction, ScreenplayCso.ClientServerObject, 1)), Passive_VectorFieldFunction
    (reducedHash(ScreenplayType.VectorFieldFunction, ScreenplayCso.ClientServerObject, 1)), Passive_ColorMap
    (reducedHash(ScreenplayType.ColorMap, ScreenplayCso.ClientServerObject, 1)), Passive_Point2d
    (reducedHash(ScreenplayType.Point2d, ScreenplayCso.ClientServerObject, 1)), Passive_RotationQuaternion
    (reducedHash(ScreenplayType.RotationQuaternion, ScreenplayCso.ClientServerObject, 1)), Passive_DisplayerVisibilityOverrideMode
    (reducedHash(ScreenplayType.DisplayerVisibilityOverrideMode,
        ScreenplayCso.ClientServerObject, 1)), Passive_ScalarRange
    (reducedHash(ScreenplayType.ScalarRange, ScreenplayCso.ClientServerObject, 1)), Passive_Scalar
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.ClientServerObject, 1)),

    /**
     * Clip Plane CSO (index 1007)
     */
    ClipPlane_Origin
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.ClipPlane, 1)), ClipPlane_Normal
    (reducedHash(ScreenplayType.Normal3d, ScreenplayCso.ClipPlane, 2)), ClipPlane_Enabled
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.ClipPlane, 3)),

    /**
     * Displayer CSO (index 1001)
     */
    Displayer_Opacity
    (reducedHash(ScreenplayType.Double, ScreenplayCso.Displayer, 1)), Displayer_Color
    (reducedHash(ScreenplayType.Color, ScreenplayCso.Displayer, 2)), Displayer_VisibilityOverride
    (reducedHash(ScreenplayType.DisplayerVisibilityOverrideMode, ScreenplayCso.Displayer, 3)),

    /**
     * PartDisplayer CSO (index 1005)
     */
    PartDisplayer_Mesh
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.PartDisplayer, 1)), PartDisplayer_Outline
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.PartDisplayer, 2)), PartDisplayer_Features
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.PartDisplayer, 3)), PartDisplayer_Surface
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.PartDisplayer, 4)), PartDisplayer_ElementShrink
    (reducedHash(ScreenplayType.Double, ScreenplayCso.PartDisplayer, 5)),

    /**
     * ScalarDisplayer CSO (index 1002)
     */
    ScalarDisplayer_DisplayMeshLines
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.ScalarDisplayer, 2)),

    /**
     * Annotation CSO (index 1009)
     */
    Annotation_Opacity
    (reducedHash(ScreenplayType.Double, ScreenplayCso.Annotation, 1)),

    /**
     * Simple Annotation CSO (index 1006)
     */
    SimpleAnnotation_Text
    (reducedHash(ScreenplayType.String, ScreenplayCso.SimpleAnnotation, 1)),

    /**
     * Annotation Properties CSO (index 1008)
     */
    AnnotationProp_Visible
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.AnnotationProp, 1)),

    /**
     * Property ids count up within each CSO: Height, Width and Position take 2, 3 and 4 after
     * Visible's 1. Because the id is packed into the hash, renumbering an existing entry changes
     * its hash.
     */
    AnnotationProp_Height
    (reducedHash(ScreenplayType.Double, ScreenplayCso.AnnotationProp, 2)),

    AnnotationProp_Width
    (reducedHash(ScreenplayType.Double, ScreenplayCso.AnnotationProp, 3)),

    AnnotationProp_Position
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.AnnotationProp, 4)),

    /**
     * Legend CSO (index 1003)
     */
    Legend_Levels
    (reducedHash(ScreenplayType.Int, ScreenplayCso.Legend, 1)), Legend_Visible
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.Legend, 2)), Legend_ColorMap
    (reducedHash(ScreenplayType.ColorMap, ScreenplayCso.Legend, 3)),

    /**
     * DisplayQuantity CSO (index 1004)
     */
    DisplayQuantity_ScalarRange
    (reducedHash(ScreenplayType.ScalarRange, ScreenplayCso.DisplayQuantity, 1)), DisplayQuantity_MinimumValue
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.DisplayQuantity, 2)), DisplayQuantity_MaximumValue
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.DisplayQuantity, 3)),

    /**
     * Light CSO (index 1010)
     */
    Light_Color
    (reducedHash(ScreenplayType.Color, ScreenplayCso.Light, 1)), Light_Intensity
    (reducedHash(ScreenplayType.Double, ScreenplayCso.Light, 2)), Light_Azimuth
    (reducedHash(ScreenplayType.Double, ScreenplayCso.Light, 3)), Light_Elevation
    (reducedHash(ScreenplayType.Double, ScreenplayCso.Light, 4)), Light_Enabled
    (reducedHash(ScreenplayType.Bool, ScreenplayCso.Light, 5)),

    /**
     * ScalarDisplayQuantity CSO (index 1011)
     */
    ScalarDisplayQuantity_FieldFunction
    (reducedHash(ScreenplayType.ScalarFieldFunction, ScreenplayCso.ScalarDisplayQuantity, 1)),

    /**
     * EnvironmentMapBackgroundColor CSO (index 1012)
     */
    EnvironmentMapBackgroundColor_Rotation
    (reducedHash(ScreenplayType.RotationQuaternion,
        ScreenplayCso.EnvironmentMapBackgroundColor, 1)),

    /**
     * ImageAnnotationProp CSO (index 1013)
     */
    ImageAnnotationProp_Rotation
    (reducedHash(ScreenplayType.RotationQuaternion, ScreenplayCso.ImageAnnotationProp, 1)),

    /**
     * VectorDisplayQuantity CSO (index 1015)
     */
    VectorDisplayQuantity_FieldFunction
    (reducedHash(ScreenplayType.VectorFieldFunction, ScreenplayCso.VectorDisplayQuantity, 1)),

    /**
     * StreamDisplayer CSO (index 1016)
     */
    StreamDisplayer_Width
    (reducedHash(ScreenplayType.Double, ScreenplayCso.StreamDisplayer, 1)),

    /**
     * ScalarWarpSurface CSO (index 2001)
     */
    ScalarWarpSurface_ScaleFactor
    (reducedHash(ScreenplayType.Double, ScreenplayCso.ScalarWarpSurface, 1)),

    /**
     * PlaneSection CSO (index 2002)
     */
    PlaneSection_Origin
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.PlaneSection, 1)), PlaneSection_Normal
    (reducedHash(ScreenplayType.Normal3d, ScreenplayCso.PlaneSection, 2)),

    /**
     * WarpSurface CSO (index 2003)
     */
    WarpSurface_ScaleFactor
    (reducedHash(ScreenplayType.Double, ScreenplayCso.WarpSurface, 1)),

    /**
     * PointPart CSO (index 2004)
     */
    PointPart_Point
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.PointPart, 1)),

    /**
     * LinePart CSO (index 2005)
     */
    LinePart_Point1
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.LinePart, 1)), LinePart_Point2
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.LinePart, 2)),

    /**
     * ImplicitPart CSO (index 2006)
     */
    ImplicitPart_DisplayedIndex
    (reducedHash(ScreenplayType.Int, ScreenplayCso.ImplicitPart, 1)),

    /**
     * CylinderSection CSO (index 2007)
     */
    CylinderSection_Radius
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.CylinderSection, 1)),

    /**
     * SphereSection CSO (index 2008)
     */
    SphereSection_Radius
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.SphereSection, 1)),

    /**
     * Threshold CSO (index 2009)
     */
    Threshold_ScalarRange
    (reducedHash(ScreenplayType.ScalarRange, ScreenplayCso.Threshold, 1)),

    /**
     * SingleValue CSO (index 2501)
     */
    SingleValue_Offset
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.SingleValue, 1)),

    /**
     * SingleIsoValue CSO (index 2502)
     */
    SingleIsoValue_Offset
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.SingleIsoValue, 1)),

    /**
     * PointSeed CSO (index 2503)
     */
    PointSeed_Center
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.PointSeed, 1)),

    /**
     * LineSeed CSO (index 2504)
     */
    LineSeed_Point1
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.LineSeed, 1)), LineSeed_Point2
    (reducedHash(ScreenplayType.Point3d, ScreenplayCso.LineSeed, 2)),

    /**
     * RecordedSolutionView CSO (index 3001)
     */
    RecordedSolutionView_StateIndex
    (reducedHash(ScreenplayType.Int, ScreenplayCso.RecordedSolutionView, 1)),

    /**
     * Iteration and TimeStep share type Int and the CSO with StateIndex, so only their property
     * ids 2 and 3 keep their hashes distinct.
     */
    RecordedSolutionView_Iteration
    (reducedHash(ScreenplayType.Int, ScreenplayCso.RecordedSolutionView, 2)),

    RecordedSolutionView_TimeStep
    (reducedHash(ScreenplayType.Int, ScreenplayCso.RecordedSolutionView, 3)),

    /**
     * SolutionTime is typed Scalar rather than Int, but its id 4 alone already makes it unique
     * within this CSO.
     */
    RecordedSolutionView_SolutionTime
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.RecordedSolutionView, 4)),

    /**
     * HbSolutionViewPhysicalTime CSO (index 3002)
     */
    HbSolutionViewPhysicalTime_PhysicalTime
    (reducedHash(ScreenplayType.Scalar, ScreenplayCso.HbSolutionViewPhysicalTime, 1)),

    /**
     * RangeDataFocusPredicate CSO (index 4001)
     */
    RangeDataFocusPredicate_Range
    (reducedHash(ScreenplayType.ScalarRange, ScreenplayCso.RangeDataFocusPredicate, 1)),

    /**
     * This semicolon ends the constant list. New constants go above it, each with a reduced hash
     * not yet used.
     */
    ;

    /**
     * Each constant passes a value already packed by reducedHash. Invalid passes 0, which decodes
     * to type id 0, CSO id 0 and property id 0.
     */
    ScreenplayProperty(long reducedHash)
    {
        this.reducedHash = reducedHash;
    }

    /**
     * Get the ScreenplayType of a property
     */
    public ScreenplayType getType()
    {
        // Reads the low 16 bits as the type id, so Invalid's 0 maps to ScreenplayType.Invalid.
        return ScreenplayType.fromHash(reducedHash);
    }

    /**
     * Get the ScreenplayCso of a property
     */
    public ScreenplayCso getCso()
    {
        // The CSO id sits in bits 16 to 31. For ClipPlane_Normal, whose reduced hash is
        // 0x0000000203EF0003, this yields 0x3EF = 1007, which is ClipPlane.
        return ScreenplayCso.fromHash(reducedHash);
    }

    /**
     * Get the property id of a property
     */
    @Internal
    public int getPropertyId()
    {
        // Bits 32 to 47 hold the property id, which is 2 for the same example. The mask clears the
        // sign bit before the arithmetic shift, so the result stays within 0 to 65535.
        return (int)((reducedHash & 0x0000ffff00000000L) >> 32);
    }

    /**
     * Get the raw reduced hash value, mostly only useful by internal client for
     * compatibility testing.
     */
    public long getReducedHash()
    {
        // A reduced hash is built with version 0 and is never negated, so it equals the full hash
        // of version 0 without deprecation.
        return reducedHash;
    }

    /**
     * Get a unique ID for the ScreenplayProperty taking the specified
     * ScreenplayPropertyVersion into account.
     */
    public long getHashForVersion(ScreenplayPropertyVersion version)
    {
        // Decodes the three parts and reassembles them with the given version and flag. For
        // example, ClipPlane_Normal at version 3 gives 0x0003000203EF0003. Marking it deprecated
        // negates that value, and Util.isDeprecated later detects this by the sign, which works
        // because the version is masked to 15 bits and cannot set bit 63 itself.
        return Util.hash(getType(),getCso(),getPropertyId(),version.version,version.deprecated);
    }

    /**
     * Convert a full hash value to ScreenplayProperty. The full hash value is
     * taking the related ScreenplayPropertyVersion into account.
     */
    static public ScreenplayProperty fromHash(long hash)
    {
        // Both lookups undo the deprecation negation on their own and return null for ids missing
        // from their maps, for example type id 12.
        ScreenplayType type = ScreenplayType.fromHash(hash);
        ScreenplayCso cso = ScreenplayCso.fromHash(hash);
        if (type == null || cso == null) {
            return Invalid;
        }
        // Negates a deprecated hash back before masking, as the other decoders do. Version bits
        // above 47 are discarded here.
        int propertyId = (int)(((Util.isDeprecated(hash) ? -1L * hash : hash) & 0x0000ffff00000000L) >> 32);

        // Rebuilding with version 0 makes every version and deprecation state of a property
        // resolve to the same constant. Both 0x0003000203EF0003 and its negation give
        // ClipPlane_Normal.
        ScreenplayProperty sp = values.get(reducedHash(type,cso,propertyId));

        // A known type and CSO combined with a property id that no constant uses, such as
        // ClipPlane with id 9, still ends as Invalid.
        return sp != null ? sp : Invalid;
    }

    /**
     * The constant arguments can call this static method because it reads only the ids of the
     * other two enums, not this enum's static fields, which are still unset while the constants
     * are built.
     */
    static private long reducedHash(ScreenplayType type, ScreenplayCso cso, int propertyId)
    {
        return Util.reducedHash(type,cso,propertyId);
    }

    /**
     * Set once per constant in the constructor and never changed afterwards.
     */
    final long reducedHash;

    private static Map<Long,ScreenplayProperty> initializeMapping()
    {
        Map<Long,ScreenplayProperty> map = new HashMap<Long,ScreenplayProperty>();

        // Runs only after every constant exists, because values is declared below the constant
        // list and static initializers run in textual order.
        for (ScreenplayProperty sp : ScreenplayProperty.values()) {
            // A later constant with an equal reduced hash would overwrite an earlier one here
            // without any error.
            map.put(sp.getReducedHash(),sp);
        }

        return map;
    }

    /**
     * Built once during class initialization and wrapped as unmodifiable, so fromHash reads a
     * fixed table. Constructors must not touch it, since it is still null while the constants are
     * being created.
     */
    private static final Map<Long,ScreenplayProperty> values =
        Collections.unmodifiableMap(initializeMapping());
}
