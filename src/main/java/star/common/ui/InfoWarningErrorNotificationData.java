package star.common.ui;

import java.awt.event.ActionListener;
import java.util.Date;

import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;

/**
 * This class describes a notification data base class that should be used in the
 * creation of any 'info' or 'warning' or 'error' notifications.
 *
 * The primary use case for this class is to bootstrap uniform behaviour with respect to the support for
 * the ability of each bubble to present itself in the <code>InfoWarningErrorTreeTableTab</code> instance
 * that is used as the 'bubble table'.
 *
 */

@Internal
final class InfoWarningErrorNotificationData extends AbstractNotificationData
{

    /**
     * An id stays at this value until setId stores the source notification's hash code.
     */
    public static final int ID_NOT_SET = -1;
    // This variable holds the id of the manifestation of the notification for uniquely
    // identifying this object.
    private int id = ID_NOT_SET;

    /**
     * Constructs an instance of this class with the source given as a class.
     *
     * @param root The root object to which this instance needs to be scoped.
     * @param type The type of the notification that will be placed in a dialog.
     * @param detailsText The text for the notification when displayed in the dialog.
     * @param detailsAction The action associated with dialog interaction that hosts this notification.
     * @param priority The priority clause.
     * @param source The source for the notification. This is generally used when displaying additional information.
     * @param timestamp The time of the notification generation.
     */
    InfoWarningErrorNotificationData(RootObject root, NotificationType type, String detailsText,
            ActionListener detailsAction, TypedNotificationDisplayer.Priority priority,
            Class<? extends ClientServerObject> source, Date timestamp)
    {
        // The source is passed as a class reference. It is used when showing additional
        // information about the notification.
        super(root, type, detailsText, detailsAction, priority, source, timestamp);
    }

    /**
     * Constructs an instance of this class with the source given as a class name, for cases where the
     * class reference cannot be provided.
     *
     * @param root The root object to which this instance needs to be scoped.
     * @param type The type of the notification that will be placed in a dialog.
     * @param detailsText The text for the notification when displayed in the dialog.
     * @param detailsAction The action associated with dialog interaction that hosts this notification.
     * @param priority The priority clause.
     * @param source The source for the notification. This is generally used when displaying additional information.
     * @param timestamp The time of the notification generation.
     */

    InfoWarningErrorNotificationData(RootObject root, NotificationType type, String detailsText,
            ActionListener detailsAction, TypedNotificationDisplayer.Priority priority, String source, Date timestamp)
    {
        // The source is passed as a class name, for use where no class reference is available.
        super(root, type, detailsText, detailsAction, priority, source, timestamp);
    }

    @Override
    public void clear()
    {
        // Delegates to the root's database, which removes this entry from its type list and
        // dismisses the linked bubble. If that root has no database, an empty one is created and
        // registered, and the call removes nothing.
        InfoWarningErrorDataBaseFactory
        .getInstance(getRoot()).remove(this, getType());
    }

    @Internal
    public int getId()
    {
        // Returns ID_NOT_SET until setId has been called.
        return id;
    }

    @Internal
    public void setId(int id)
    {
        // getTypedBubbleData sets this from Notification.hashCode, and dataUpToDate compares
        // against it.
        this.id = id;
    }
}
