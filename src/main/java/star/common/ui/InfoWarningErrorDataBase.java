package star.common.ui;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.openide.awt.TypedNotificationDisplayer.Notification;
import org.openide.awt.NotificationType;

import star.annotation.Internal;

/**
 * A store of info, warning and error notification data. The factory keeps one store per root
 * object.
 */
@Internal
public interface InfoWarningErrorDataBase
{

    public abstract void show(NotificationType filter);

    /**
     * The type selects which typed list is searched for the data.
     */
    public abstract void remove(InfoWarningErrorNotificationData data, NotificationType type);

    public abstract void removeAll();

    public abstract List<InfoWarningErrorNotificationData> getTypedBubbleData(NotificationType type);

    public abstract List<InfoWarningErrorNotificationData> getAllDataTypes();

    public abstract boolean hasData();

    /**
     * This method returns the cached information which populates the tree table for the
     * bubbles retrieved from the {@link org.openide.awt.TypedNotificationDisplayer}.
     * 
     * @return The cached information.
     */
    public List<InfoWarningErrorNotificationData> getCachedData();

    /**
     * Timestamps stored here replace a notification's own timestamp when the data is rebuilt.
     */
    public Map<Notification, Date> getTimestampMap();
}
