package star.common;

/**
 * A prompt for entering information about a cyclic time unit.
 */
public class CyclicTimeUnitsEditor extends UnitsEditor {
}
