/*
 * Lists the part contact metrics that PartContactDataWidgetInfo can load into its review table,
 * and maps integers back to them by ordinal.
 */
package star.meshing;

/**
 * enum used for querying Part-Contact related information in PartContactDataWidgetInfo.
 *
 */
public enum PartContactQueryMetricOption {
    PART_CONTACT_SUMMARY, 
    CONTACTING_PART_COUNT, 
    PART_CONTACT_AREA_RATIO, 
    CONTACT_AREA_MISMATCH, 
    NON_CONTIGUOUS_CONTACT, 
    NON_CONTACTING_ISLAND, 
    PSC_TOPOLOGY_ERRORS;
    
    /**
     * toString is not overridden, so the journal symbol is the constant name, for example
     * NON_CONTACTING_ISLAND.
     */
    public String getJournalSymbol() { return this.toString(); }
    
    /**
     * Compares the value with each ordinal in declaration order, so reordering the constants
     * changes the mapping. For example, 4 gives NON_CONTIGUOUS_CONTACT, while any value outside 0
     * to 6, such as 9 or -1, falls back to PART_CONTACT_SUMMARY instead of throwing.
     */
    public static PartContactQueryMetricOption toEnum(int value) {
        if (value == PART_CONTACT_SUMMARY.ordinal())
            return PART_CONTACT_SUMMARY;
        if (value == CONTACTING_PART_COUNT.ordinal())
            return CONTACTING_PART_COUNT;
        if (value == PART_CONTACT_AREA_RATIO.ordinal())
            return PART_CONTACT_AREA_RATIO;
        if (value == CONTACT_AREA_MISMATCH.ordinal())
            return CONTACT_AREA_MISMATCH;
        if (value == NON_CONTIGUOUS_CONTACT.ordinal())
            return NON_CONTIGUOUS_CONTACT;
        if (value == NON_CONTACTING_ISLAND.ordinal())
            return NON_CONTACTING_ISLAND;
        if (value == PSC_TOPOLOGY_ERRORS.ordinal()) 
            return PSC_TOPOLOGY_ERRORS;

        return PART_CONTACT_SUMMARY;
    }
}
