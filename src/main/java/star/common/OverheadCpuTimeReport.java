/*
 * Time report whose only addition is its title, a localized string looked up under the key TITLE;
 * all timing behaviour comes from TimeReport.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display ="Total CPU Complex Chemistry Overhead Time", hint = "Cumulative CPU time report")
public class OverheadCpuTimeReport extends TimeReport {

    public OverheadCpuTimeReport(ClientServerObjectKey key) {
        super(key);
    }

    @StarField("Total Elapsed CPU Chemistry Overhead Time")
    private static final String TITLE = Localizer.getField("TITLE");

    @Override
    protected String getReportTitle() { return TITLE; }
 }
