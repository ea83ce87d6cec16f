package star.meshing;

/**
 *  Edge offset mode options.
 *
 */
public enum EdgeOffsetModeOption {

    /**
     * Coordinate offset.
     */
    COORDINATE_OFFSET,

    /**
     * Geometry offset.
     */
    GEOMETRY_OFFSET,

    /**
     * Projection offset.
     */
    PROJECTION_OFFSET;

    /**
     * Gets the journal file symbol
     *
     * @return The journal file symbol
     */
    public String getJournalSymbol() {
        // The symbol is the constant name, so renaming a constant changes what journals record.
        return this.toString();
    }

    /**
     * Maps an ordinal back to its constant. Any other value, including a negative one, gives
     * COORDINATE_OFFSET.
     */
    public static EdgeOffsetModeOption toEnum(int value) {
        if (value == COORDINATE_OFFSET.ordinal()) {
            return COORDINATE_OFFSET;
        }
        else if (value == GEOMETRY_OFFSET.ordinal()) {
            return GEOMETRY_OFFSET;
        }
        else if (value == PROJECTION_OFFSET.ordinal()) {
            return PROJECTION_OFFSET;
        }
        return COORDINATE_OFFSET;
  }
}
