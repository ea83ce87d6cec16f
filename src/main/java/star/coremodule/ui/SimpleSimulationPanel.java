package star.coremodule.ui;

import java.awt.Container;

import javax.swing.JPanel;

import star.coremodule.SimulationProcessObject;

/**
 * Shell implementation of the SimulationPanel (which contains an empty GUI
 * initially).
 */
public abstract class SimpleSimulationPanel extends JPanel implements SimulationPanel
{

	/**
	 * The panel itself is the content.
	 */
	@Override
	public Container getContent() {
		return this;
	}

	/**
	 * Empty defaults; subclasses override only what they need.
	 */
	@Override
	public void onApply() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void update(SimulationProcessObject terp) {
	}
}
