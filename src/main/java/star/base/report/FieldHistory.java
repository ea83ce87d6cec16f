package star.base.report;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.FieldFunction;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A history of field function samples
 * on parts
 */
@StarBean( display = "Field History",
           hint = "A history of field function samples on parts",
           visualId = "FieldMonitorIcon")
public class FieldHistory extends FieldMonitor
{
    //////////////////////
    // ACCESSOR METHODS //
    //////////////////////

    private static final String SAMPLES_TO_STORE_TAG = "SamplesToStore";
    /**
     * Each tag names one stored property; getters and setters must use the same tag string.
     */
    private static final String SAMPLED_STATES_TAG = "SampledStates";
    private static final String TITLE_TAG = "Title";
    private static final String FIELD_FUNCTION_TAG = "FieldFunction";

    /**
     * The message below has a %1$s slot, which confirmSetProperty fills with this question as the
     * title.
     */
    @StarField("Shrink sample window?")
    private static final String SHRINK_SAMPLE_WINDOW_Q = Localizer.getField("SHRINK_SAMPLE_WINDOW_Q");

    @StarField("Shrinking sample window to this size will discard some collected data.  %1$s")
    private static final String SHRINK_SAMPLE_WINDOW = Localizer.getField("SHRINK_SAMPLE_WINDOW");

    /**
     * Creates a new instance of FieldHistory.
     */
    public FieldHistory(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the #samples to store
     * @return The #samples to store
     */
    @StarBeanBounded(min = 1.0)
    @StarBeanProperty(display = "Sliding Sample Window Size",
                      hint = "Number of history samples to keep")
    public int getSamplesToStore()
    {
        // The bean bound keeps the window at 1 or more samples.
        return getInt(SAMPLES_TO_STORE_TAG);
    }

    /**
     * Confirm sample reduction
     * @return _'true`_ if the user accepted, _'false`_ if he cancelled.
     */
    protected boolean confirmSetSamplesToStore()
    {
        // Returns true without any dialog when running headless.
        return confirmSetProperty(SHRINK_SAMPLE_WINDOW_Q, SHRINK_SAMPLE_WINDOW);
    }

    /**
     * Sets the #samples to store
     * @param numSamples The #samples to store
     */
    public void setSamplesToStore(int numSamples)
    {
        // Sanity check
        boolean doSetSamples = (getSampleCount() <= numSamples) ||
        confirmSetSamplesToStore();

        // Only shrinking below the collected count asks first. With 10 samples stored, setting 8
        // prompts, while setting 10 or 12 does not. If the user declines, the old size stays.
        if (doSetSamples)
        {
            set(SAMPLES_TO_STORE_TAG, numSamples);
        }
    }

    /**
     * Returns the #samples contained in the history
     * @return The #samples contained in the history
     */
    @StarBeanProperty(display = "Sample Count",
                      hint = "Number of samples collected",
                      readOnly = true)
    public int getSampleCount()
    {
        // There is one sample per sampled solution state, so the count is the length of that
        // vector.
        return getSampledStates().size();
    }

    /**
     * Returns the solution states at which the samples are taken
     * @return The solution states at which the samples are taken
     */
    @StarBeanProperty(display = "Sampled States",
                      hint = "Solution states at which samples are available",
                      readOnly = true,
                      editor = ReadOnlyObjectsEditorSupport.class)
    public DoubleVector getSampledStates()
    {
        return getDoubleVector(SAMPLED_STATES_TAG);
    }

    /**
     * Returns theFieldFunction
     * @return The FieldFunction
     */
    @StarBeanProperty(display = "Field Function",
                      hint = "The field function being sampled",
                      readOnly = true)
    public FieldFunction getFieldFunction()
    {
        // A history samples only role 1, the first entry of the field function vector.
        return getFieldFunction(1);
    }

    ///////////////////////
    // STATUS OF MONITOR //
    ///////////////////////

    /**
     * Returns the base name of the sample field functions
     * @return The base name of the sample field functions
     */
    @StarBeanProperty(display = "Title",
                      hint = "Base name of sample field functions",
                      readOnly = true)
    public String getTitle()
    {
        return getString(TITLE_TAG);
    }
}
