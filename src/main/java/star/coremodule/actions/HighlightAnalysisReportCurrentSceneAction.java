/*
 * Highlight action for analysis reports that highlights, in the selected scene, the union of the
 * objects of every selected report. It reuses the parent's enable checks but supplies its own part
 * test and skips the global highlight-mode test.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import star.base.neo.NamedObject;
import star.base.report.AnalysisReport;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display = "Highlight")
public class HighlightAnalysisReportCurrentSceneAction extends
HighlightPartCurrentSceneAction {

	public boolean hasHighlightableParts() {
		Collection<AnalysisReport> reports = lookupObjects(AnalysisReport.class);
		for (AnalysisReport report : reports) {
			if (!report.getObjects().isEmpty())
				return true;
		}
		return false;
	}

	@Override
	protected boolean isHighlight() {
		// Returning false removes the global highlight setting from the parent's enable check.
		return false;
	}

	public void performAction() {
		Scene scene = VisRegistry.getDefault().getSelectedScene();

		if (scene != null) {
			Collection<AnalysisReport> reports = lookupObjects(AnalysisReport.class);
			// The set merges objects that appear in more than one report.
			Set<NamedObject> parts = new HashSet<NamedObject>();
			for (AnalysisReport report : reports)
				parts.addAll(report.getObjects());

			scene.highlightPart(parts);
		}
	}

}
