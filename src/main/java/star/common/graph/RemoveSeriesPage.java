/*
 * Provides a customizer page that asks whether to remove one chart series. It shows the series
 * label as a question and hands the series back through getObject. The page has no controls, and
 * its event methods do nothing.
 */
package star.common.graph;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.customizer.JPropertyPage;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used for removing a series - STAR
 */


public class RemoveSeriesPage extends JPropertyPage {
    private JLabel seriesLabel;
    private JPanel topPanel;

    private ChartDataViewSeries view = null;

    public void init() {
        // set up the layout manager
        setLayout(new BorderLayout());

        // make the panel
        topPanel = new JPanel();
        topPanel.setLayout(new JCAlignLayout(2, 5, 5));

        // set up the label for the series
        topPanel.add(new JLabel(REMOVE));
        // Left empty here and filled in by setObject. init must therefore run before setObject, or
        // seriesLabel is still null.
        seriesLabel = new JLabel();
        topPanel.add(seriesLabel);

        // add the panel to the main panel
        add(topPanel, BorderLayout.CENTER);
    }


    /**
     * Turns a series label into a question. For example, "Pressure" becomes "Pressure?" and
     * appears after the "Remove " label.
     */
    @StarField("%1$s?")
    static final String Q_FORM = Localizer.getField("Q_FORM");

    public void setObject(Object source) {
        // Any other source type is ignored, so the previously held series and its label text stay
        // as they were.
        if (source instanceof ChartDataViewSeries) {
            view = (ChartDataViewSeries) source;
            seriesLabel.setText(String.format(Q_FORM, view.getLabel()));
        }
    }


    public Object getObject() {
        return view;
    }


    public void propertyChanged(Object source, Object value) {
    }


    public void actionPerformed(ActionEvent evt) {
    }

    @StarField("Remove Series")
    static final String REMOVE_SERIES = Localizer.getField("REMOVE_SERIES");

    public static String getPageTitle() {
        return REMOVE_SERIES;
    }

    @StarField("Remove ")
    static final String REMOVE = Localizer.getField("REMOVE");
}
