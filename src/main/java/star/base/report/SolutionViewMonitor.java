/*
 * Base for monitors tied to a solution view, which is read-only and fetched by key. It fixes most
 * inherited monitor behaviour: no renaming or pasting, always enabled, always increasing, no
 * children, and no update settings, with the update getters and setter throwing. Subclasses supply
 * only whether the monitor is time based.
 */
package star.base.report;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObjectKey;
import star.common.EnumeratedOptionInput;
import star.common.SolutionView;
import star.common.StarUpdate;
import star.common.ui.AnimationSolutionViewEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
display = "Solution View ",
hint = "Solution View Monitor",
visualId = "GenericMonitorIcon")
public abstract class SolutionViewMonitor extends ScalarMonitor {
    private static final String SOLUTION_VIEW_TAG = "SolutionView";

    public SolutionViewMonitor(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
    editor = AnimationSolutionViewEditor.class,
    display = "Solution View",
    hint = "Solution View associated with event",
    readOnly = true)
    public SolutionView getSolutionView() {
        return (SolutionView) getClientServerObject(SOLUTION_VIEW_TAG);
    }

    @Override
    public boolean canRename() {
        return false;
    }

    public boolean canPaste() {
        return false;
    }

    /**
     * Callers should check this false result before using the update accessors below, each of
     * which throws IllegalArgumentException.
     */
    @Override
    public boolean hasStarUpdate() {
        return false;
    }

    @Override
    public StarUpdate getStarUpdate() {
        throw new IllegalArgumentException("Error: The solution view monitor does not contain a StarUpdate.");
    }

    @Override
    public EnumeratedOptionInput getUpdateMode() {
        throw new IllegalArgumentException("Error: The solution view monitor does not contain a StarUpdate.");
    }

    @Override
    public void setUpdateMode(EnumeratedOptionInput mode) {
        throw new IllegalArgumentException("Error: The solution view monitor does not contain a StarUpdate.");
    }

    @Override
    public boolean getEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean flag) {
        // Disabling is rejected with IllegalArgumentException, while passing true is accepted and
        // changes nothing.
        if (!flag) {
            throw new IllegalArgumentException("Error: The iteration monitor is always enabled.");
        }
    }

    /**
     * Returns the option currently held by the inherited normalize-option object.
     */
    @Override
    public EnumeratedOptionInput getSelectedMonitorNormalizeOption() {
        return getNormalizeOption().getOption();
    }

    @Override
    public boolean isIncreasing() {
        return true;
    }

    @Override
    public Collection<Object> getChildren() {
        // An empty immutable set, in keeping with isEmpty returning true.
        return Collections.emptySet();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
