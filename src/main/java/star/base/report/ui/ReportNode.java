/*
 * Tree node for a single report. It builds the context menu, makes Run the default action, deletes
 * by removing the report from its manager, and puts the report on the clipboard under
 * REPORT_FLAVOR, which ReportManagerNode reads when it offers a paste.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.base.report.AnalysisReport;
import star.base.report.Report;
import star.coremodule.actions.CreateCumulativeMonitorFromReportAction;
import star.coremodule.actions.CreateCumulativePlotFromReportAction;
import star.coremodule.actions.CreatePlotFromReportAction;
import star.coremodule.actions.CreateReportAnnotation3DAction;
import star.coremodule.actions.CreateReportAnnotationAction;
import star.coremodule.actions.CreateReportMonitorAction;
import star.coremodule.actions.HighlightAnalysisReportCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.RunReportAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class ReportNode extends NamedObjectNode
{
  /**
   * Kept as a Report so the clipboard and delete paths use the report directly.
   */
  private Report _report;

  public ReportNode(Report aReport) throws IntrospectionException
  {
    super(aReport, aReport);
    this._report = aReport;
  }

  public Action getPreferredAction()
  {
    // The default action, such as on double-click, runs the report through the delegator form of
    // the run action.
    return SystemAction.get(RunReportAction.DelegatorAction.class);
  }

  public Report getReport()
  {
    return _report;
  }

  protected SystemAction[] createActions()
  {
    List<SystemAction> actions = new ArrayList<>();

    actions.add(SystemAction.get(RunReportAction.class));
    // The highlight action is listed only for analysis reports.
    if(_report instanceof AnalysisReport)
    {
      actions.add(SystemAction.get(HighlightAnalysisReportCurrentSceneAction.class));
    }
    actions.add(SystemAction.get(SimulationCustomizeAction.class));

    // Null entries become menu separators that split the menu into four groups: run and edit,
    // create-from-report, error log, and clipboard actions.
    actions.add(null);

    actions.add(SystemAction.get(CreatePlotFromReportAction.class));
    actions.add(SystemAction.get(CreateReportMonitorAction.class));
    actions.add(SystemAction.get(CreateCumulativeMonitorFromReportAction.class));
    actions.add(SystemAction.get(CreateCumulativePlotFromReportAction.class));
    actions.add(SystemAction.get(CreateReportAnnotationAction.class));
    actions.add(SystemAction.get(CreateReportAnnotation3DAction.class));

    actions.add(null);

    actions.add(SystemAction.get(DisplayReportErrorLogAction.class));

    actions.add(null);

    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(PasteAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));

    return actions.toArray(new SystemAction[actions.size()]);
  }

  /**
   * Deletion is always permitted; destroy removes the report from the manager that owns it.
   */
  public boolean canDestroy()
  {
    return true;
  }

  public void destroy()
    throws IOException
  {
    _report.getReportManager().remove(_report);
  }

  /**
   * Flavor that carries the Report object itself; ReportManagerNode.createPasteTypes checks for
   * it.
   */
  public static final DataFlavor REPORT_FLAVOR =
    new DataFlavor(Report.class, "Report");

  public Transferable clipboardCopy() throws IOException
  {
    // Wraps the inherited transferable so its flavors stay available and adds the report flavor
    // beside them; the data supplied is this node's own Report instance.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(REPORT_FLAVOR) {
           protected Object getData()
           {
             return _report;
           }
         });
    return et;
  }

  public HelpCtx getHelpCtx()
  {
    // Help is looked up by the concrete class of the bean, so each report type can have its own
    // help topic.
    return new HelpCtx(getBean().getClass());
  }
}
