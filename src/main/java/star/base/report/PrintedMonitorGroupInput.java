/*
 * Deprecated group input holding the monitors to print; it is built either from filterable storage
 * or from an existing input together with a new set of monitors.
 */
package star.base.report;

import java.util.Collection;

import star.common.Filterable;
import star.common.GroupInput;
import star.coremodule.CsoGroupInput;
import star.locale.annotation.StarBean;

@Deprecated
@StarBean(display = "Monitors to print", hint = "Monitor values to print at each iteration")
public class PrintedMonitorGroupInput extends CsoGroupInput<Monitor> {

    public PrintedMonitorGroupInput(final Filterable<Monitor> filterableStorage) {
        super(filterableStorage);
    }

    public PrintedMonitorGroupInput(final GroupInput<Monitor> input, final Collection<Monitor> monitors) {
        super(input, monitors);
    }

    @Override
    public GroupInput createNewInput(final Collection<Monitor> monitors) {
        // Returning this subclass means an input derived from a new monitor selection keeps the
        // printed-monitor type.
        return new PrintedMonitorGroupInput(this, monitors);
    }
}
