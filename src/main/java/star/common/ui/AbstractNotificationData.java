/*
 * Holds the data of one notification shown in the notifications tab: its type, title, icon,
 * details text, listeners, priority, timestamp, owning root object and source. The source is kept
 * as a class name, set from a Class, a string or the class of a given ClientServerObject, and it
 * is "Unknown" when there is none. Notifications sort by priority and then by title. Their
 * toString can be redirected to another object through setToString.
 */
package star.common.ui;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;

import org.openide.awt.TypedNotificationDisplayer.Notification;
import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;

/**
 * Wrapper for Notification used by notifications tab.
 */
@Internal
public abstract class AbstractNotificationData extends Notification
            implements Comparable<AbstractNotificationData> {
    /**
     * Stays ERROR unless one of the full constructors sets a type.
     */
    private NotificationType type = NotificationType.ERROR;
    /**
     * The title stays null with the short constructor, since only the full constructors take it
     * from the type.
     */
    private String title, detailsText = null;
    // don't initialize the icon, priority and listeners, since they may not always be needed
    private Icon icon;
    private TypedNotificationDisplayer.Priority priority;
    private ActionListener detailsAl, sourceAl;
    // if a text other than the default toString() is needed, then reset the private toStringObject
    private final Date timestamp;
    /**
     * While this holds the notification itself, toString uses the superclass text; any other
     * object supplies the text instead.
     */
    private Object toStringObject = this;
    private RootObject root;
    private ClientServerObject sourceInstance = null;
    /**
     * Default when no source has been given.
     */
    private String sourceClassName = "Unknown";


    /**
     * Short form: the timestamp is the moment of construction, the type stays ERROR, and title,
     * icon and listeners stay null. detailsText must not be null, since it is trimmed.
     */
    public AbstractNotificationData(RootObject root,
                       TypedNotificationDisplayer.Priority priority,
                       String detailsText) {
        this.root = root;
        this.priority = priority;
        this.detailsText = detailsText.trim();
        this.timestamp = new Date();
    }

    @Internal
    public AbstractNotificationData(RootObject root,
                                    NotificationType type,
                                    String detailsText,
                                    ActionListener detailsAction,
                                    TypedNotificationDisplayer.Priority priority,
                                    Class<? extends ClientServerObject> source,
                                    java.util.Date timestamp)
    {
        // Class.getName() gives the plain "a.b.C", as setSourceInstance stores. source must not be null.
        this(root, type, detailsText, detailsAction, priority, source.getName(), timestamp);
    }


    @Internal
    public AbstractNotificationData(RootObject root,
                                    NotificationType type,
                                    String detailsText,
                                    ActionListener detailsAction,
                                    TypedNotificationDisplayer.Priority priority,
                                    String source,
                                    java.util.Date timestamp)
    {
        this.root = root;
        this.type = type;
        // A null details text is allowed here and stays null; otherwise surrounding whitespace is
        // trimmed.
        if (detailsText != null)
            this.detailsText = detailsText.trim();
        this.detailsAl = detailsAction;
        // Title and icon both come from the notification type, so type must not be null.
        this.title = type.getTitle();
        this.icon = type.getIcon();

        this.priority = priority;
        this.sourceClassName = source;
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(AbstractNotificationData n) {
        // Priorities are compared first and titles break ties, and a step is skipped when either
        // side lacks its value. Two notifications with equal priorities and null titles therefore
        // compare as 0, while equal priorities with titles "Error" and "Warning" give a negative
        // result.
        int res = 0;
        if (getPriority() != null  &&  n.getPriority() != null)
            res = getPriority().compareTo(n.getPriority());
        if (0 == res  &&  getTitle() != null  &&  n.getTitle() != null)
            res = getTitle().compareTo(n.getTitle());
        return res;
    }


    @Internal
    public RootObject getRoot() {
        return root;
    }

    @Override
    @Internal
    public String getSource() {
        return sourceClassName;
    }

    @Internal
    public void setSource(String source) {
        this.sourceClassName = source;
    }

    @Override
    @Internal
    public ActionListener getSourceActionListener() {
        return sourceAl;
    }

    @Internal
    public void setSourceActionListener(ActionListener sourceAl) {
        this.sourceAl = sourceAl;
    }

    @Override
    @Internal
    public Date getTimeStamp() {
        return timestamp;
    }

    @Override
    @Internal
    public String getDetailsText() {
        return detailsText;
    }

    @Override
    @Internal
    public ActionListener getActionListener() {
        return detailsAl;
    }

    @Internal
    public NotificationType getType() {
        return type;
    }

    @Internal
    public Icon getIcon() {
        return icon;
    }

    @Internal
    public String getTitle() {
        return title;
    }

    @Internal
    public void setToString(Object toStringObject) {
        this.toStringObject = toStringObject;
    }

    @Internal
    public Object getToString() {
        return toStringObject;
    }

    @Override
    public String toString() {
        // The test is by reference, so only a call to setToString with another object changes the
        // text.
        return toStringObject == this ? super.toString() : toStringObject.toString();
    }

    @Internal
    public ClientServerObject getSourceInstance() {
        return sourceInstance;
    }

    @Internal
    public void setSourceInstance(ClientServerObject instance) {
        this.sourceInstance = instance;

        if (instance != null) {
            // Stores the runtime class name of the instance, replacing any name given through
            // setSource or a constructor.
            this.sourceClassName = getSourceInstance().getClass().getName();

        } else {
            // Clearing the instance also resets the source name to "Unknown".
            this.sourceClassName = "Unknown";
        }

    }

    @Override
    public TypedNotificationDisplayer.Priority getPriority() {
        return priority;
    }

    /**
     *
     * @param icon The desired new icon.
     */
    protected void setIcon(Icon icon) {
        // Lets subclasses replace the icon taken from the type.
        this.icon = icon;
    }
}
