/*
 * Tree node for an ExpressionReport. It behaves as a ReportNode and differs only by returning its
 * own data flavor.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.base.report.ExpressionReport;

public class ExpressionReportNode extends ReportNode {

    public ExpressionReportNode(ExpressionReport eReport)
            throws IntrospectionException {
        super(eReport);
    }

    public static final DataFlavor EXPRESSION_REPORT_FLAVOR = new DataFlavor(
            ExpressionReport.class,
            "ExpressionReport");

    /**
     * Returns the flavor built from the ExpressionReport class in place of the inherited one.
     */
    protected DataFlavor getDataFlavor() {
        return EXPRESSION_REPORT_FLAVOR;
    }

}
