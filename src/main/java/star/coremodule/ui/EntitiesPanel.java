/*
 * Provides a deprecated base panel around a TransferSelector that applies the selector's items to
 * a simulation. update refreshes the selector from a process object's simulation and remembers
 * that object. onApply passes all items to the subclass's apply, then runs postApply on the event
 * dispatch thread and waits for it. By default postApply calls update again with the stored
 * object. Changes to the selector's "to" list call updateOptions, which does nothing unless a
 * subclass overrides it.
 */
package star.coremodule.ui;

import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoListDataListener;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.vis.EdtUtils;

@Deprecated
public abstract class EntitiesPanel extends SimpleSimulationPanel {
    protected TransferSelector _selector;
    protected SimulationProcessObject _simDataObj = null;

    protected EntitiesPanel(TransferSelector selector) {
        _selector = selector;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(_selector);

        _selector.getToSelector().addObserver(new SelectorContentsChanged());
    }

    @Override
    public void update(SimulationProcessObject simDataObj) {
        _selector.update(simDataObj.getSimulation());
        _simDataObj = simDataObj;
    }

    public void setSelectedItems(Vector<?> items) {
        _selector.replaceItemsWith(items);
    }

    public void updateOptions() {
    }

    protected abstract void apply(Vector<?> items);

    private class SelectorContentsChanged extends NeoListDataListener {
        @Override
        public void contentsChanged(ListDataEvent e) {
            updateOptions();
        }
    }

    private static void invokeAndWait(Runnable runner) {
        // Runs the task directly on the event dispatch thread, because Swing rejects invokeAndWait
        // when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) runner.run();
        else try {
            EdtUtils.invokeAndWait(runner);
        } catch (Throwable e) {
            // Restores the interrupt flag before reporting, so the caller can still see the
            // interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    @Override
    public void onApply() {
        Vector<?> entities = _selector.getAllItems();

        apply(entities);

        // Blocks until postApply has finished on the event thread, so the panel has been refreshed
        // by the time onApply returns.
        invokeAndWait(new PostApplyOperation());
    }

    private class PostApplyOperation implements Runnable {
        @Override
        public void run() {
            postApply();
        }
    }

    protected void postApply() {
        update(_simDataObj);
    }

    protected Simulation getSimulation() {
        return _simDataObj.getSimulation();
    }

    protected SimulationProcessObject getSimulationProcessObject() {
        return _simDataObj;
    }
}
