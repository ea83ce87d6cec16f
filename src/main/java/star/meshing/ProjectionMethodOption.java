package star.meshing;

public enum ProjectionMethodOption {
	SHORTEST_DISTANCE,
    SPECIFIED_DIRECTION;
	
	/**
	 * Get the symbol for this enum that is used to store in files and show in the macro recorder.
	 */
	public String getJournalSymbol() {
		// The constant name is the symbol, so renaming a constant changes the written text.
		return toString();
	}

	/**
	 * Get the enum from the given value.
	 */
	public static ProjectionMethodOption toEnum(int val) {
		if (val == SHORTEST_DISTANCE.ordinal()) {
			return SHORTEST_DISTANCE;
		}
		if (val == SPECIFIED_DIRECTION.ordinal()) {
			return SPECIFIED_DIRECTION;
		}
		// Any other value falls back to SHORTEST_DISTANCE rather than throwing.
		return SHORTEST_DISTANCE;
	}
}
