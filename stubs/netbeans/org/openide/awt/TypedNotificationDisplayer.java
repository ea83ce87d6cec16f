/*
 * Stand-in for org.openide.awt.TypedNotificationDisplayer of the patched NetBeans Platform the code
 * was written against (absent from the served RELEASE230): info/warning/error notifications,
 * shown through the served platform's NotificationDisplayer and kept, per group (the caller's
 * active document), with the details the warning/info tabs read back. Only the members the callers
 * use. The patched platform's org.openide.awt.Notification carried those details itself; the
 * served one has only clear(), so they are on the nested TypedNotificationDisplayer.Notification.
 */
package org.openide.awt;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Posts typed notifications and gives back those of the current group.
 */
public class TypedNotificationDisplayer {

    /** How urgent a notification is; HIGH sorts first. */
    public enum Priority {
        HIGH, NORMAL, SILENT
    }

    /** A notification with the details it was posted with. */
    public abstract static class Notification extends org.openide.awt.Notification {

        public abstract String getDetailsText();

        /** @return the action run when the details are clicked, or null */
        public abstract ActionListener getActionListener();

        /** @return the name of what raised the notification */
        public abstract String getSource();

        /** @return the action run when the source is clicked, or null */
        public abstract ActionListener getSourceActionListener();

        public abstract Date getTimeStamp();

        public abstract Priority getPriority();
    }

    private static TypedNotificationDisplayer instance;

    private final Map<Object, List<Posted>> groups = new HashMap<>();
    private final EnumMap<NotificationType, Boolean> dirty = new EnumMap<>(NotificationType.class);
    private Object currentGroup;
    private ActionListener mouseClickActionListener;

    public static synchronized TypedNotificationDisplayer getDefault() {
        if (instance == null) {
            instance = new TypedNotificationDisplayer();
        }
        return instance;
    }

    /**
     * Later notifications go to this group, and {@link #getTypedNotifications} reads it.
     *
     * @param group the group, may be null
     */
    public synchronized void setCurrentGroup(Object group) {
        currentGroup = group;
    }

    /**
     * @param type a type, or ALL for every type
     * @return the current group's notifications of that type, oldest first
     */
    public synchronized List<Notification> getTypedNotifications(NotificationType type) {
        List<Notification> result = new ArrayList<>();
        for (Posted p : groups.getOrDefault(currentGroup, new ArrayList<>())) {
            if (type == NotificationType.ALL || p.type == type) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Posts a notification of a type.
     *
     * @param read true if it needs no attention (the type is not marked dirty)
     * @param showBalloon whether the platform shows it in a balloon
     */
    public Notification notify(NotificationType type, String detailsText, ActionListener detailsAction,
            String source, ActionListener sourceAction, boolean read, boolean showBalloon) {
        Priority priority = showBalloon ? Priority.NORMAL : Priority.SILENT;
        return post(type, type.getTitle(), type.getIcon(), detailsText, detailsAction, source, sourceAction,
                priority, new Date(), read, showBalloon);
    }

    /**
     * Posts a notification of a type raised by a log record; the record's source class is its
     * source and its time the notification's time.
     */
    public Notification notify(NotificationType type, String detailsText, ActionListener detailsAction,
            LogRecord source, boolean read, boolean showBalloon) {
        Priority priority = showBalloon ? Priority.NORMAL : Priority.SILENT;
        String sourceName = source.getSourceClassName() != null ? source.getSourceClassName() : source.getLoggerName();
        return post(type, type.getTitle(), type.getIcon(), detailsText, detailsAction, sourceName, null,
                priority, new Date(source.getMillis()), read, showBalloon);
    }

    /**
     * Posts a notification with its own title; its type is the one whose icon it shows, if any.
     */
    public Notification notify(String title, Icon icon, String detailsText, ActionListener detailsAction,
            Priority priority, boolean read, boolean showBalloon) {
        NotificationType type = null;
        for (NotificationType t : NotificationType.values()) {
            Icon typeIcon = t.getIcon();
            if (icon != null && typeIcon != null && icon.equals(typeIcon)) {
                type = t;
            }
        }
        return post(type, title, icon, detailsText, detailsAction, null, null, priority, new Date(), read,
                showBalloon);
    }

    private Notification post(NotificationType type, String title, Icon icon, String detailsText,
            ActionListener detailsAction, String source, ActionListener sourceAction, Priority priority,
            Date timestamp, boolean read, boolean showBalloon) {
        NotificationDisplayer.Priority shown = NotificationDisplayer.Priority.valueOf(
                showBalloon && priority == Priority.SILENT ? Priority.NORMAL.name() : priority.name());
        org.openide.awt.Notification platform = NotificationDisplayer.getDefault().notify(title, icon,
                detailsText == null ? "" : detailsText, detailsAction, shown, category(type));
        Posted posted = new Posted(type, detailsText, detailsAction, source, sourceAction, priority, timestamp,
                platform);
        synchronized (this) {
            posted.group = currentGroup;
            groups.computeIfAbsent(currentGroup, g -> new ArrayList<>()).add(posted);
            if (type != null && !read) {
                dirty.put(type, Boolean.TRUE);
            }
        }
        return posted;
    }

    private static NotificationDisplayer.Category category(NotificationType type) {
        if (type == NotificationType.ERROR) {
            return NotificationDisplayer.Category.ERROR;
        }
        return type == NotificationType.WARNING ? NotificationDisplayer.Category.WARNING
                : NotificationDisplayer.Category.INFO;
    }

    /** Marks whether a type has notifications the user has not looked at. */
    public synchronized void setDirty(NotificationType type, boolean isDirty) {
        dirty.put(type, isDirty);
    }

    /** @return the listener run when the user asks to see the notifications, or null */
    public synchronized ActionListener getMouseClickActionListener() {
        return mouseClickActionListener;
    }

    public synchronized void setMouseClickActionListener(ActionListener listener) {
        mouseClickActionListener = listener;
    }

    /**
     * Shows content in a balloon over owner for a while.
     *
     * @param location where in owner, or null for its top right corner
     */
    public void showBalloon(JComponent owner, JComponent content, int timeoutMillis, Point location) {
        SwingUtilities.invokeLater(() -> {
            if (!owner.isShowing()) {
                return;
            }
            Point p = location != null ? new Point(location)
                    : new Point(owner.getWidth() - content.getPreferredSize().width, 0);
            SwingUtilities.convertPointToScreen(p, owner);
            Popup popup = PopupFactory.getSharedInstance().getPopup(owner, content, p.x, p.y);
            popup.show();
            Timer timer = new Timer(timeoutMillis, e -> popup.hide());
            timer.setRepeats(false);
            timer.start();
        });
    }

    private final class Posted extends Notification {
        private final NotificationType type;
        private final String detailsText;
        private final ActionListener detailsAction;
        private final String source;
        private final ActionListener sourceAction;
        private final Priority priority;
        private final Date timestamp;
        private final org.openide.awt.Notification platform;
        private Object group;

        Posted(NotificationType type, String detailsText, ActionListener detailsAction, String source,
                ActionListener sourceAction, Priority priority, Date timestamp,
                org.openide.awt.Notification platform) {
            this.type = type;
            this.detailsText = detailsText;
            this.detailsAction = detailsAction;
            this.source = source;
            this.sourceAction = sourceAction;
            this.priority = priority;
            this.timestamp = timestamp;
            this.platform = platform;
        }

        @Override
        public void clear() {
            synchronized (TypedNotificationDisplayer.this) {
                List<Posted> list = groups.get(group);
                if (list != null) {
                    list.remove(this);
                }
            }
            if (platform != null) {
                platform.clear();
            }
        }

        @Override
        public String getDetailsText() {
            return detailsText;
        }

        @Override
        public ActionListener getActionListener() {
            return detailsAction;
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public ActionListener getSourceActionListener() {
            return sourceAction;
        }

        @Override
        public Date getTimeStamp() {
            return timestamp;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }
    }
}
