/*
 * Holds chart interaction state: zoom and translate event triggers, a target chart, an event code,
 * change support for a published property name, and a bold HTML label template. It declares fields
 * only, with no methods.
 */
package star.common.graph;

import com.klg.jclass.chart.EventTrigger;

import java.beans.PropertyChangeSupport;

import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

//-------------------------------------------------------------------------------------
@StarBean(display = "Interactor", hint = "Chart interactor")
public class ChartInteractor {
    //-------------------------------------------------------------------------------------
    private EventTrigger zoomTrigger = new EventTrigger(0, 1);
    /**
     * The trigger arguments are kept as given.
     */
    private EventTrigger translateTrigger = new EventTrigger(0, 2);
    private Graph2D chart;
    private int evt;
    /**
     * Public name under which trigger changes are published, so outside listeners can match it.
     */
    public static final String TRIGGER_PROPERTY = new String("Trigger");
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Wraps the formatted argument in bold HTML for a Swing label.
     */
    @StarField(value = "<html><b>%1$s</b></html>")
    private static final String LABEL_FORM = Localizer.getField("LABEL_FORM");

}
