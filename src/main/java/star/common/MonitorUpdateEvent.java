/*
 * Abstract update event observing one plotable monitor, stored under the "Monitor" property key.
 * getMonitorInput and setMonitorInput wrap that monitor as an object-selector value for the
 * property sheet, and journalChild names it in journals.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.PlotableMonitor;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Monitor Event",
	 hint="An update event observing a monitor.")
public abstract class MonitorUpdateEvent extends UpdateEvent {

	private static final String THE_MONITOR = "Monitor";
	
	public MonitorUpdateEvent(ClientServerObjectKey key) {
		super(key);
	}
	
	@StarBeanProperty(display="Monitor",
			 hint="Set the monitor observed by the event", index = 3)
	public ObjectSelectorInput getMonitorInput() {
		// The selection holds the current monitor, or is empty when none is set.
		final Collection<PlotableMonitor> input = new Vector<>();
		if(getMonitor() != null) {
			input.add(getMonitor());
		}
		final RootObject root = ApplicationManager.getSingleton().getRootObject(this);
		// The selector offers normally scheduled plotable monitors and allows a single selection.
		final SelectorDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.NormallyScheduledPlotableMonitorFilterModel)
			.selected(input).selectionType(ModelDescriptor.SelectionType.Single).build();
		return new ObjectSelectorInput(descriptor);
	}
	
	public void setMonitorInput(ObjectSelectorInput v) {
		// Only the first selected instance is considered. With no selection, or one that is not a
		// PlotableMonitor, the monitor is cleared to null.
		final Collection<ClientServerObject> output = v.getSelectedInstances();
		if(!output.isEmpty()) {
			final ClientServerObject cso = output.iterator().next();
			if(cso instanceof PlotableMonitor) {
				setMonitor((PlotableMonitor) cso);
				return;
			}
		}
		setMonitor(null);
	}
	
	public PlotableMonitor getMonitor() {
		return (PlotableMonitor) getClientServerObject(THE_MONITOR);
	}

	public void setMonitor(PlotableMonitor theMonitor) {
		set(THE_MONITOR, theMonitor);
	}
	
	@Override
	public String journalChild(ClientServerObject child) {
		String j = asJournalSymbol() + ".";

		// The observed monitor is journaled as a getMonitor() call on this event; other children
		// defer to the superclass.
		if (child == getMonitor()) {
			j = j + "getMonitor()";

		} else {
			j = super.journalChild(child);
		}
		return j;
	}

}
