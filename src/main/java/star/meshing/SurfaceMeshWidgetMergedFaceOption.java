package star.meshing;

/**
 * Merged option enumeration. Note that the order and/or value of these should correspond with
 * the MergeSrcWithDest action MergedFaceOption values.
 */
public enum SurfaceMeshWidgetMergedFaceOption {
  /**
   * Ordinals are stored and sent to MergeSrcWithDest. Reordering or inserting constants changes
   * the meaning of stored and transmitted values.
   */
  DELETE_MERGED, MAINTAIN_DEST_BOUNDARY, EXISTING_BOUNDARY;
  public String getJournalSymbol() {
      return this.toString();
  }

  /**
   * Known ordinals 0 and 2 map directly. Anything else, for example 1, 7 or -1, returns
   * MAINTAIN_DEST_BOUNDARY.
   */
  static public SurfaceMeshWidgetMergedFaceOption toEnum(int value) {
     if(value == DELETE_MERGED.ordinal())
        return DELETE_MERGED;
     else if(value == EXISTING_BOUNDARY.ordinal())
        return EXISTING_BOUNDARY;
     else
        return MAINTAIN_DEST_BOUNDARY;
  }
}
