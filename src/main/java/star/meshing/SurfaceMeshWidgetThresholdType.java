package star.meshing;

/**
 * This is a private enumerated type.
 */
public enum SurfaceMeshWidgetThresholdType {
  /**
   * Declaration order fixes the ordinals used by toEnum(int). Example: PIERCED_FACES is 7 and
   * CAD_NORMAL_DEVIATION is 11.
   */
  FACE_QUALITY, FACE_PROXIMITY, FACE_AREA, EDGE_LENGTH, EDGE_DIHEDRAL_ANGLE,
  DUPLICATE_FACES, GLOBAL_FREE_EDGES, PIERCED_FACES, FREE_EDGES,
  NON_MANIFOLD_EDGES, NON_MANIFOLD_VERTS, CAD_NORMAL_DEVIATION;
  /**
   * Get the journal symbol for this type.
   * <p>
   * {I}
   *
   * @return The journal symbol for this type
   */
  public String getJournalSymbol(
                ) {
        // The constant name is written to journals; renaming a constant changes them.
        return this.toString();
    }
    /**
     * Flag which identifies those threshold diagnostics which can be created by the user.
     *
     * @return boolean flag
     */
    public boolean userCanCreate() {
        // The seven user-creatable types are the first seven constants; the other five return
        // false.
        switch (this) {
            case FACE_QUALITY:
            case FACE_PROXIMITY:
            case FACE_AREA:
            case EDGE_LENGTH:
            case EDGE_DIHEDRAL_ANGLE:
            case DUPLICATE_FACES:
            case GLOBAL_FREE_EDGES:
                return true;
            default:
                return false;
        }
    }
    /**
     * Maps the integer number of a value in the <code>enum</code> to the enumerated value.
     * <p>
     * {I}
     *
     * @param value The integer number of a enumerated value.
     * @return next The enumerated value.
     */
     static public SurfaceMeshWidgetThresholdType toEnum(int value) {
        // Any int with no matching ordinal maps to FACE_AREA.
        SurfaceMeshWidgetThresholdType next = SurfaceMeshWidgetThresholdType.FACE_AREA;
        if (value == (FACE_QUALITY.ordinal())) {
            next = FACE_QUALITY;
        } else if (value == (FACE_PROXIMITY.ordinal())) {
            next = FACE_PROXIMITY;
        } else if (value == (FACE_AREA.ordinal())) {
            next = FACE_AREA;
        } else if (value == (EDGE_LENGTH.ordinal())) {
            next = EDGE_LENGTH;
        } else if (value == (EDGE_DIHEDRAL_ANGLE.ordinal())) {
            next = EDGE_DIHEDRAL_ANGLE;
        } else if (value == (DUPLICATE_FACES.ordinal())) {
            next = DUPLICATE_FACES;
        } else if (value == (GLOBAL_FREE_EDGES.ordinal())) {
            next = GLOBAL_FREE_EDGES;
        } else if (value == (PIERCED_FACES.ordinal())) {
            next = PIERCED_FACES;
        } else if (value == (FREE_EDGES.ordinal())) {
            next = FREE_EDGES;
        } else if (value == (NON_MANIFOLD_EDGES.ordinal())) {
            next = NON_MANIFOLD_EDGES;
        } else if (value == (NON_MANIFOLD_VERTS.ordinal())) {
            next = NON_MANIFOLD_VERTS;
        } else if (value == (CAD_NORMAL_DEVIATION.ordinal())) {
            next = CAD_NORMAL_DEVIATION;
        }
        return next;
    }
    /**
     * Maps the a String in the <code>enum</code> to the enumerated value.
     * <p>
     * {I}
     *
     * @param className The String of a enumerated value.
     * @return next The enumerated value.
     */
    static public SurfaceMeshWidgetThresholdType toEnum(String className) {
        // An unknown class name maps to FACE_AREA, just as an unknown int does. A null className
        // throws NullPointerException on the first equals call.
        SurfaceMeshWidgetThresholdType next = SurfaceMeshWidgetThresholdType.FACE_AREA;
        // Comparison uses fully qualified names, so moving or renaming a threshold class without
        // updating these strings makes it report FACE_AREA.
        if (className.equals("star.meshing.FaceQualityThreshold")) {
            next = FACE_QUALITY;
        } else if (className.equals("star.meshing.FaceProximityThreshold")) {
            next = FACE_PROXIMITY;
        } else if (className.equals("star.meshing.FaceAreaThreshold")) {
            next = FACE_AREA;
        } else if (className.equals("star.meshing.EdgeLengthThreshold")) {
            next = EDGE_LENGTH;
        } else if (className.equals("star.meshing.EdgeDihedralAngleThreshold")) {
            next = EDGE_DIHEDRAL_ANGLE;
        } else if (className.equals("star.meshing.DuplicateFacesThreshold")) {
            next = DUPLICATE_FACES;
        } else if (className.equals("star.meshing.GlobalFreeEdgesThreshold")) {
            next = GLOBAL_FREE_EDGES;
        } else if (className.equals("star.meshing.PiercedFacesThreshold")) {
            next = PIERCED_FACES;
        } else if (className.equals("star.meshing.FreeEdgesThreshold")) {
            next = FREE_EDGES;
        } else if (className.equals("star.meshing.NonManifoldEdgesThreshold")) {
            next = NON_MANIFOLD_EDGES;
        } else if (className.equals("star.meshing.NonManifoldVerticesThreshold")) {
            next = NON_MANIFOLD_VERTS;
        } else if (className.equals("star.meshing.CadNormalDeviationThreshold")) {
            next = CAD_NORMAL_DEVIATION;
        }
        return next;
    }
}
