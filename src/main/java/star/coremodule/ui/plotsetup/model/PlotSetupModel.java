package star.coremodule.ui.plotsetup.model;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.event.EventListenerList;

/**
 * The core data model for the Plot Setup dialog. This is really a collection of
 * other objects
 * 
 * 
 */
public class PlotSetupModel implements Iterable<TabModelProperties> {
	private TabModel tabModel;
	private List<TabModelProperties> tabModelProps;

	/**
	 * One shared instance is registered on every tab so it can be removed by identity. It re-fires
	 * each tab change with this model as the event source.
	 */
	private ModelPropertiesListener propsListener = e -> {
		firePropertiesChanged(e.getElementType(), e.getPreviousTabModelProperties());
	};

	/**
	 * 
	 * @param tabModel A TabModel object representing the way the PlotSetup dialog
	 *                 should behave and present when running.
	 * @param props    The TabModelProperties of the tabs, one per tab.
	 */
	public PlotSetupModel(TabModel tabModel, List<TabModelProperties> props) {
		this.tabModel = Objects.requireNonNull(tabModel, "tabModel must not be null");
		// The list is kept by reference, not copied, so entries added to it directly get no
		// forwarding listener.
		this.tabModelProps = Objects.requireNonNull(props, "props must not be null");

		for (TabModelProperties p : props) {
			p.addModelPropertiesListener(propsListener);
		}
	}

	public TabModel getTabModel() {
		return this.tabModel;
	}

	public void removeTabModelProperties(int index) {
		// An out-of-range index is ignored silently and no event fires.
		if (tabModelProps != null && (index >= 0 && index < tabModelProps.size())) {
			// Unhook before removing so the removed tab stops forwarding its changes here.
			tabModelProps.get(index).removeModelPropertiesListener(propsListener);
			tabModelProps.remove(index);
			// Fired after removal, so the index no longer points at the removed tab.
			fireTabRemoved(index);
		}
	}

	public Optional<TabModelProperties> copyTabModelProperties(int index) {
		if (tabModelProps != null && (index >= 0 && index < tabModelProps.size())) {
			// The copy has no listeners, so changing it fires nothing here.
			return Optional.of(tabModelProps.get(index).copy());
		} else {
			return Optional.empty();
		}
	}

	public void addTabPanelProperties(TabModelProperties props) {
		tabModelProps.add(props);
		props.addModelPropertiesListener(propsListener);
		// The new tab is always last, so its index is size minus one.
		fireTabAdded(tabModelProps.size() - 1);
	}

	public int getTabModelPropertiesSize() {
		return this.tabModelProps.size();
	}

	public Iterator<TabModelProperties> iterator() {
		// Read-only view, so calling remove on this iterator throws UnsupportedOperationException.
		return (Collections.unmodifiableList(this.tabModelProps)).iterator();
	}

	/**
	 * Listens for changes in the the PlotSetup dialog.
	 */
	public final EventListenerList listenerList = new EventListenerList();

	/**
	 * Adds a ModelpropertiesListener.
	 * 
	 * @param listener The TabModelPropertiesListener to be added.
	 */
	public void addModelPropertiesListener(ModelPropertiesListener listener) {
		// One listener list holds both property and tab listeners, kept apart by class key.
		listenerList.add(ModelPropertiesListener.class, listener);
	}

	/**
	 * Removes a ModelPropertiesListener.
	 * 
	 * @param listener The ModelPropertiesListener to be removed.
	 */
	public void removeModelPropertiesListener(ModelPropertiesListener listener) {
		listenerList.remove(ModelPropertiesListener.class, listener);
	}

	/**
	 * Triggers ModelPropertiesEvents which provide a copy of the modified
	 * TabModelProperties before the change.
	 * 
	 * 
	 * @param type                  The ElementType that has been modified.
	 * @param previousTabModelProps A copy of the TabModelProperties
	 */
	public void firePropertiesChanged(PlotElementType type, TabModelProperties previousTabModelProps) {
		ModelPropertiesEvent e = new ModelPropertiesEvent(this, type, previousTabModelProps);
		for (ModelPropertiesListener listener : listenerList.getListeners(ModelPropertiesListener.class)) {
			listener.propertiesChanged(e);
		}
	}

	public void addTabListener(TabListener listener) {
		this.listenerList.add(TabListener.class, listener);
	}

	public void removeTabPropertiesListener(TabListener listener) {
		this.listenerList.remove(TabListener.class, listener);
	}

	public void fireTabAdded(int tabIndex) {
		TabEvent e = new TabEvent(this, tabIndex);
		for (TabListener listener : listenerList.getListeners(TabListener.class)) {
			listener.tabAdded(e);
		}
	}

	public void fireTabRemoved(int tabIndex) {
		TabEvent e = new TabEvent(this, tabIndex);
		for (TabListener listener : listenerList.getListeners(TabListener.class)) {
			listener.tabRemoved(e);
		}
	}
}
