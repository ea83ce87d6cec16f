/*
 * Lists the edge offset sampling choices, from automatic to every fifth vertex, and maps an
 * integer code back to a constant by ordinal.
 */
package star.meshing;

/**
 * Edge offset sample rate options.
 *
 */
public enum EdgeOffsetSampleRateOption {

    AUTO_SAMPLE,
    ALL_VERTICES,
    ONE_IN_TWO_VERTICES,
    ONE_IN_THREE_VERTICES,
    ONE_IN_FOUR_VERTICES,
    ONE_IN_FIVE_VERTICES;

    /**
     * Gets the journal symbol
     *
     * @return The journal symbol
     */
    public String getJournalSymbol() {
        return this.toString();
    }

    /**
     * Compares value with each constant's ordinal in declaration order, so 3 gives
     * ONE_IN_THREE_VERTICES; reordering the constants changes this mapping.
     */
    public static EdgeOffsetSampleRateOption toEnum(int value) {
        if (value == AUTO_SAMPLE.ordinal())
            return AUTO_SAMPLE;
        else if (value == ALL_VERTICES.ordinal())
            return ALL_VERTICES;
        else if (value == ONE_IN_TWO_VERTICES.ordinal())
            return ONE_IN_TWO_VERTICES;
        else if (value == ONE_IN_THREE_VERTICES.ordinal())
            return ONE_IN_THREE_VERTICES;
        else if (value == ONE_IN_FOUR_VERTICES.ordinal())
            return ONE_IN_FOUR_VERTICES;
        else if (value == ONE_IN_FIVE_VERTICES.ordinal())
            return ONE_IN_FIVE_VERTICES;
      // Any code outside 0 to 5, negatives included, falls back to AUTO_SAMPLE instead of failing.
      return AUTO_SAMPLE;
    }
}
