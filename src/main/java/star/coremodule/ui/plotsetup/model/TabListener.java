/*
 * Callbacks that receive a TabEvent when a tab is added or removed.
 */
package star.coremodule.ui.plotsetup.model;

import java.util.EventListener;

public interface TabListener extends EventListener {
	public void tabAdded(TabEvent e);
	
	public void tabRemoved(TabEvent e);
}
