/*
 * Tracks whether the embedded page reports a job submission in progress, using its submittingJob
 * messages. PowerOnCloudTopComponent reads inProgress() when deciding whether closing must prompt
 * about an unfinished upload.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.js.JsObject;

public class MonitorUploadDispatcher implements JsMessageDispatcher
{
    private static final String JS_SUBMITTING_JOB_STATUS_EVENT_NAME = "submittingJob";
    private static final String JS_SUBMITTING_JOB_STATUS_PROP_NAME = "inProgress";
        
    private boolean inProgress = false;

    public MonitorUploadDispatcher()
    {
    }

    @Override
    public boolean dispatchMessageEvent(JsMessageEvent event)
    {
        String name = event.getName();

        if (name.equals(JS_SUBMITTING_JOB_STATUS_EVENT_NAME))
        {
            JsObject value = event.getValue();
            // A message without the inProgress property counts as not in progress; a present value
            // that is not a Boolean throws ClassCastException.
            this.inProgress = (Boolean)value.property(JS_SUBMITTING_JOB_STATUS_PROP_NAME).orElse(false);
            return true;
        }

        return false;
    }

    public boolean inProgress()
    {
        return this.inProgress;
    }
}
