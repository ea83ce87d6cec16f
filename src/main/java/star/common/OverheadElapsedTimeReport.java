/*
 * Time report that differs from TimeReport only in its title, a localized string looked up under
 * the key TITLE and returned by getReportTitle.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display ="Total Elapsed Complex Chemistry Overhead Time", hint = "Cumulative Elapsed time report")
public class OverheadElapsedTimeReport extends TimeReport {

    public OverheadElapsedTimeReport(ClientServerObjectKey key) {
        super(key);
    }

    @StarField("Total Elapsed Complex Chemistry Overhead Time")
    private static final String TITLE = Localizer.getField("TITLE");

    @Override
    protected String getReportTitle() { return TITLE; }
 }
