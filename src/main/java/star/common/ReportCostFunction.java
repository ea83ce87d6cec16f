package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.report.Report;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>
 *
 * An adjoint cost function defined by a Report.
 */
@StarBean(display = "Report Cost Function", hint = "Define a Report cost function")
public class ReportCostFunction extends AdjointCostFunction {
    //
    // ReportCostFunction
    //
    // Constructor for a ReportCostFunction.
    //
    // @param csoKey
    //   Client/Server object key.
    //

    public ReportCostFunction(ClientServerObjectKey csoKey) {
        super(csoKey);
    }

    // getReportInput
    //
    // Gets the selector input for the designated adjoint Report.
    //
    // @return ObjectSelectorInput

    @StarBeanProperty(display = "Report", hint = "Report")
    public ObjectSelectorInput getReportInput() {
        // Offer the differentiable reports for selection.
        NeoProperty context = new NeoProperty();
        // Passes the Report class name to the selector under the key "ReportClassName".
        context.put("ReportClassName", Report.class.getName());
        // Single selection with the current Report preselected. The filter comes from
        // getReportsFilterModel, so an override changes which reports are offered.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getAdjointCostFunctionManager().
                getSimulation(), getReportsFilterModel()).
                selected(getReport()).multiSelect(false).contextMap(context).build();
        return new ObjectSelectorInput(descriptor);
    }

    // getReport
    //
    // Gets the existing designated adjoint Report.
    //
    // @return Report

    public Report getReport() {
        return (Report)getClientServerObject("Report");
    }

    // setReport
    //
    // Sets the existing designated adjoint Report.
    //
    // @param r
    //   The new designated adjoint Report.
    //

    public void setReport(Report r) {
        set("Report", r);
    }

    public FilterModel getReportsFilterModel() {
        return FilterModel.DifferentiableReportsFilterModel;
    }

    // setReportInput
    //
    // Sets the designated adjoint Report from the user's selection.
    //
    // @param v
    //   The user's selection.
    //

    public void setReportInput(ObjectSelectorInput v) {
        // The input may have nothing selected; the Report is then cleared.
        Collection<Report> c = v.getSelectedInstances();
        Report r = null;
        // Only the first selected instance is used. An empty selection clears the Report by
        // setting null.
        if (!c.isEmpty()) {
            r = c.iterator().next();
        }
        setReport(r);
    }
}
