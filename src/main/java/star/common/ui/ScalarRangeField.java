package star.common.ui;

import star.base.neo.ScalarRange;
import star.base.neo.ScalarRangeFormatter;

/**
 * A field for editing a {@link ScalarRange}.
 */
@SuppressWarnings("serial")
public class ScalarRangeField extends DoubleVectorWithUnitsField {

    /**
     * Constructor
     *
     * @param initialValue the initial value
     */
    public ScalarRangeField(ScalarRange initialValue) {
        // The formatter and value class make the base field read and print ScalarRange text.
        super(new ScalarRangeFormatter(), ScalarRange.class, initialValue);
    }

}
