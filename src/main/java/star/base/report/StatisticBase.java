/*
 * Abstract base whose subclasses print their own statistic output for a given report value type
 * through a report printer.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class StatisticBase extends ClientServerObject {
    public StatisticBase(ClientServerObjectKey key) {
        super(key);
    }

    protected abstract void printSpecific(Report.ReportValueType type, Report.ReportPrinter printer);
}
