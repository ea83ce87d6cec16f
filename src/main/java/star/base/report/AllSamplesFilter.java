package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Monitor sample filter that selects the whole dataset.
 */
@StarBean(display = "All samples", hint = "Include entire dataset")
public class AllSamplesFilter extends SampleFilter {
    /**
     * Only forwards the key; nothing is added to SampleFilter.
     */
    public AllSamplesFilter(ClientServerObjectKey key) {
        super(key);
    }
}
