/*
 * Turns the selected reports into monitors and plots. performAction rejects an empty selection and
 * asks single-versus-multiple only when two or more reports are selected. It then hands the choice
 * to create, which runs the creation on a SwingWorker background thread.
 */
package star.coremodule.actions;

import java.util.Collection;

import javax.swing.SwingWorker;

import org.openide.NotifyDescriptor;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.report.Report;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Create Monitor and Plot from Report")
public class CreatePlotFromReportAction extends SimulationAction {

	@Override
	public void performAction() {
		Collection<Report> c = lookupObjects(Report.class);
		if (c.size() == 0)
			throw new NeoException(NONE_SELECTED);
		boolean singlePlot = true;
		if (c.size() > 1) {
			Object ret = CreatePlotFromMultipleInputs.getDialogResult(CreatePlotFromMultipleInputs.InputType.REPORT);
			// Closing the dialog cancels the whole action, while picking SINGLE leaves singlePlot
			// true.
			if (ret == NotifyDescriptor.CLOSED_OPTION)
				return;
			if  (ret == CreatePlotFromMultipleInputs.MULTI)
				singlePlot = false;
		}
		create(getSimulationProcessObject(), c, singlePlot);
	}

	@StarField("No reports selected. Please select a node from the simulation tree.")
	static final String NONE_SELECTED = Localizer.getField("NONE_SELECTED");
	@StarField("Reports Plot")
	static private final String REPORTS_PLOT = Localizer.getField("REPORTS_PLOT");
	
	public void create(final SimulationProcessObject spo, final Collection<Report> reports, final boolean singlePlot) {
		String plotNameFormat;
		// The combined name is used only for one plot over several reports. For example, three
		// reports with singlePlot true get REPORTS_PLOT, while one report, or three reports split
		// into separate plots, get the monitor action's PLOT_FORM.
		if (singlePlot && reports.size() > 1)
			plotNameFormat = REPORTS_PLOT;
		else
			plotNameFormat = CreatePlotFromMonitorAction.PLOT_FORM;
		SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
			@Override
			public Object doInBackground() {
				try {
					spo.getSimulation().getMonitorManager().createMonitorAndPlotWithSelect(reports, singlePlot, plotNameFormat);
				} catch (Exception e) {
					NeoErrorManager.getSingleton().notify(e);
				}
				return Boolean.TRUE;
			}
		};
		worker.execute();		
	}
}
