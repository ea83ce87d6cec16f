/*
 * Sample filter that stores under the NSamples key how many of the most recent samples to use.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Last N Samples",
        hint = "Only use most recent samples")
public class LastNSamplesFilter extends SampleFilter {
    private static final String PROPKEY_SAMPLE_COUNT = "NSamples";

    /**
     * Creates a new instance of this class.
     *
     * @param key Object key.
     */
    public LastNSamplesFilter(final ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Sample count", hint = "Number of most recent samples to use for computation")
    public int getNSamples() {
        return getInt(PROPKEY_SAMPLE_COUNT);
    }

    /**
     * Stores n as given; this class applies no lower bound, so zero or negative counts are not
     * rejected here.
     */
    public void setNSamples(final int n) {
        set(PROPKEY_SAMPLE_COUNT, n);
    }
}
