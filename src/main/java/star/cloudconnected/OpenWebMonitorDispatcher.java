/*
 * Reacts to the page's openWMC message by opening a new browser tab titled with the job name and
 * loading the given URL into it; each message opens a separate tab.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.js.JsObject;

public class OpenWebMonitorDispatcher implements JsMessageDispatcher
{
    private static final String JS_OPEN_WMC_PROP_NAME = "openWMC";
    private static final String JS_URL_PROP_NAME = "url";
    private static final String JS_JOB_PROP_NAME = "jobName";

    public OpenWebMonitorDispatcher()
    {
    }

    @Override
    public boolean dispatchMessageEvent(JsMessageEvent event)
    {
        String name = event.getName();

        if (name.equals(JS_OPEN_WMC_PROP_NAME))
        {
            JsObject value = event.getValue();
            // jobName must be present, because get() throws NoSuchElementException otherwise; a
            // missing url only skips opening the tab.
            String jobName = (String)value.property(JS_JOB_PROP_NAME).get();
            
            value.property(JS_URL_PROP_NAME).ifPresent(val -> {
                openWMC((String)val, jobName); 
            });
              
            return true;
        }

        return false;
    }
    
    private void openWMC(String url, String jobName)
    {
        // requestActive comes last so the newly opened tab is brought to the front after its page
        // starts loading.
        WebMonitorTopComponent webMonitorTopComponent = new WebMonitorTopComponent();
        webMonitorTopComponent.setDisplayName(jobName);
        webMonitorTopComponent.open();
        webMonitorTopComponent.loadUrl(url);
        webMonitorTopComponent.requestActive();
    }
}
