/*
 * Physical-time scalar monitor with a fixed shape: it cannot be renamed, pasted or disabled, has
 * no children and no dependency display, and reports itself as time based, increasing and empty.
 * It has no update trigger. The methods that would reach a trigger throw IllegalArgumentException
 * instead of returning a value.
 */
package star.base.report;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObjectKey;
import star.common.EnumeratedOptionInput;
import star.common.StarUpdate;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Physical Time",
        hint = "Physical Time Monitor",
        visualId = "GenericMonitorIcon")
public class PhysicalTimeMonitor extends ScalarMonitor {
    public PhysicalTimeMonitor(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean canRename() {
        return false;
    }

    public boolean canPaste() {
        return false;
    }

    @Override
    public boolean hasStarUpdate() {
        return false;
    }

    /**
     * The inherited rule would return false here because hasStarUpdate is false, so this override
     * is what makes the monitor time based.
     */
    @Override
    protected boolean isTimeBased() {
        return true;
    }

    @Override
    public StarUpdate getStarUpdate() {
        throw new IllegalArgumentException("Error: The time monitor does not contain a StarUpdate.");
    }

    @Override
    public EnumeratedOptionInput getUpdateMode() {
        throw new IllegalArgumentException("Error: The iteration monitor does not " +
                "contain a StarUpdate.");
    }

    @Override
    public void setUpdateMode(final EnumeratedOptionInput mode) {
        throw new IllegalArgumentException("Error: The iteration monitor does not " +
                "contain a StarUpdate.");
    }

    @Override
    public boolean getEnabled() {
        return true;
    }

    @Override
    public void setEnabled(final boolean flag) {
        // Setting true does nothing and setting false throws, so getEnabled stays true.
        if (!flag) {
            throw new IllegalArgumentException("Error: The iteration monitor is always enabled.");
        }
    }

    @Override
    public EnumeratedOptionInput getSelectedMonitorNormalizeOption() {
        return getNormalizeOption().getSelectedInput();
    }

    @Override
    public boolean isIncreasing() {
        return true;
    }

    @Override
    public Collection<Object> getChildren() {
        return Collections.emptySet();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean getAllowShowDependencies() {
        return false;
    }
}
