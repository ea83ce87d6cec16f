package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * The PeriodicReportType is the base class for the classes linked to
 * the PeriodicReportOption.
 */
public class PeriodicReportType extends ClientServerObject {
    /**
     * Holds no state of its own; subclasses add their children.
     */
    public PeriodicReportType(final ClientServerObjectKey key) {
        super(key);
    }
}
