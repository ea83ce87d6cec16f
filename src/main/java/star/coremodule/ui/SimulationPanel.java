package star.coremodule.ui;

import java.awt.Container;

import star.coremodule.SimulationProcessObject;

/**
 * A panel that is updated with a simulation's state and offers apply and
 * close hooks.
 */
public interface SimulationPanel {

    /**
     * Refreshes the panel from the given simulation's current state.
     */
    public void update(SimulationProcessObject spo);

    public Container getContent();

    public void onApply();

    public void onClose();
}
