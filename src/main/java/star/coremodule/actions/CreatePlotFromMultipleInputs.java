/*
 * Shows a confirmation dialog whose title and wording are for either reports or monitors, and
 * whose two buttons are the localized single-plot and multiple-plots labels. getDialogResult
 * builds the descriptor through getDescriptor and returns whatever object the dialog reports as
 * chosen.
 */
package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreatePlotFromMultipleInputs {
	public enum InputType { REPORT, MONITOR };

	@StarField("Single Plot")
	static final String SINGLE = Localizer.getField("SINGLE");
	@StarField("Multiple Plots (one per report)")
	static final String MULTI = Localizer.getField("MULTI");
	@StarField("Multiple reports selected.  Use single plot, or create multiple plots?")
	static final String Q_REPORT = Localizer.getField("Q_REPORT");
	@StarField("Create Plot From Reports...")
	static final String TITLE_REPORT = Localizer.getField("TITLE_REPORT");
	@StarField("Multiple monitors selected.  Use single plot, or create multiple plots?")
	static final String Q_MONITOR = Localizer.getField("Q_MONITOR");
	@StarField("Create Plot From Monitors...")
	static final String TITLE_MONITOR = Localizer.getField("TITLE_MONITOR");

	public static Object getDialogResult(InputType type) {
		return DialogDisplayer.getDefault().notify(getDescriptor(type));
	}

	private static NotifyDescriptor getDescriptor(InputType type)
	{
		NotifyDescriptor d = null;
		switch (type) {
		case REPORT:
			d = new NotifyDescriptor.Confirmation(Q_REPORT, TITLE_REPORT);
			break;
		case MONITOR:
			d = new NotifyDescriptor.Confirmation(Q_MONITOR, TITLE_MONITOR);
			break;
		}
		// The option strings replace the usual yes/no buttons, so the returned value is one of
		// these same String instances, and callers can compare it to MULTI by identity.
		if (d != null)
			d.setOptions(new String[] { SINGLE, MULTI });
		return d;
	}

}
