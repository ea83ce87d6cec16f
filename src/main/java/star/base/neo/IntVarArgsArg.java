package star.base.neo;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A class which takes a variable length array of ints, and 
 * formats them as a comma-separated list for the journal.
 */
public class IntVarArgsArg implements NeoJournableArgument {
	
	/**
     * The arguments.
     */
    private final int[] args;

    /**
     * Comma separator for the arguments.
     */
    private static final String DELIMITER = ", ";
	
    /**
     * Creates a new instance of <code>IntVarArgsArg</code> with
     * the given arguments.
     */
    public IntVarArgsArg(final int...items) {
        super();
        // The array is stored without copying, so a caller that passes an array and later changes
        // it also changes the journal text.
        args = items;
    }
    
	@Override
	public String asJournal() {
        // Example: 1, 2, 3 gives "1, 2, 3". No arguments give an empty string.
        return Arrays.stream(args)
                .mapToObj(Integer::toString)
                .collect(Collectors.joining(DELIMITER));
	}
}
