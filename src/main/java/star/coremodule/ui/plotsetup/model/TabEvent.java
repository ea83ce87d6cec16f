/*
 * Event carrying the index of the tab that was added or removed.
 */
package star.coremodule.ui.plotsetup.model;

import java.util.EventObject;

public class TabEvent extends EventObject {
	private int tabIndex;

	public TabEvent(Object source, int tabIndex) {
		super(source);
		this.tabIndex = tabIndex;
	}

	public int getIndex() {
		return tabIndex;
	}
}
