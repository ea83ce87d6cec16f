package star.base.report;

/**
 * A sample filter option setter
 */
public final class FilterOptionAdapter
{
    /**
     * The monitor report using the helper
     */
    private final AbstractMonitorReport _ownerReport;

    /**
     * The adapter for filter options
     * @param owner The monitor report using the helper
     */
    FilterOptionAdapter(AbstractMonitorReport owner)
    {
        _ownerReport = owner;
    }

    /**
     * Set the sample filter option
     * @param option The filter option
     */
    public void setSelected(SampleFilterOption option)
    {
        _ownerReport.setSampleFilterOption(option);
    }
}
