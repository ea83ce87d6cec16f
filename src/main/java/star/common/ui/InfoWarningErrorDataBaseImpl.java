package star.common.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.openide.awt.TypedNotificationDisplayer.Notification;
import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.windows.Mode;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.common.RootObject;

@Internal
public final class InfoWarningErrorDataBaseImpl implements InfoWarningErrorDataBase
{

    private final RootObject root;
    /**
     * Every notification type except ALL gets its own list. ALL acts only as a filter and stores
     * nothing.
     */
    private final EnumMap<NotificationType, List<InfoWarningErrorNotificationData>> typedModel =
            new EnumMap<>(NotificationType.class);
    /**
     * Links each cached entry to its source notification, so clearing the entry can dismiss the
     * bubble on screen.
     */
    private final Map<InfoWarningErrorNotificationData, Notification> xrefMap = new HashMap<>();
    // This map is essentially just to cache bubble timestamp information.
    private final Map<Notification, Date> timestampMap = new HashMap<>();

    public InfoWarningErrorDataBaseImpl(RootObject root)
    {
        super();
        this.root = root;

        for (final NotificationType nt : NotificationType.values())
        {
            if (nt == NotificationType.ALL)
            {
                continue;
            }
            typedModel.put(nt, new LinkedList<InfoWarningErrorNotificationData>());
        }
    }

    /* (non-Javadoc)
     * @see star.common.ui.InfoWarningErrorDataBase#show(NotificationType)
     */
    @Override
    public void show(NotificationType filter)
    {
        final InfoWarningErrorTreeTableTab tab = InfoWarningErrorTreeTableTab
                .getInstance();
        // The table is filled before the tab opens. If the "staroutput" mode is absent, the tab
        // opens without being docked.
        tab.populate(filter);
        if (!tab.isOpened())
        {
            final Mode m = WindowManager.getDefault().findMode(
                    "staroutput");
            if (null != m)
            {
                m.dockInto(tab);
            }
            tab.open();
        }
    }

    private List<InfoWarningErrorNotificationData> getTypeModelList(NotificationType type)
    {
        return typedModel.get(type);
    }

    /**
     * This method removes the cached data and the associated bubbles for all notification types.
     */
    @Override
    public void removeAll()
    {
        // getAllDataTypes first resyncs every type with the displayer, so bubbles now on screen
        // are cleared too. It returns a new list, so removing entries while iterating does not
        // disturb the loop.
        List<InfoWarningErrorNotificationData> data = getAllDataTypes();
        for (InfoWarningErrorNotificationData bd : data)
        {
            remove(bd, bd.getType());
        }
    }

    /**
     * This method is used to remove the cached data and TNO bubble from the internal model.
     * The call is synchronized on the {@link #typedModel} object.
     *
     * @param data The data to remove.
     * @param type The specific type to examine.
     */

    @Override
    public void remove(InfoWarningErrorNotificationData data, NotificationType type)
    {
        synchronized (typedModel)
        {
            List<InfoWarningErrorNotificationData> list = getTypeModelList(type);
            // Data that is not in this type's list is ignored, so removing the same data twice is
            // harmless.
            if (!list.contains(data))
            {
                return;
            }
            list.remove(data);
            Notification not = xrefMap.get(data);
            if (not != null)
            {
                // Remove the Notification from the screen....
                not.clear();
                // The cross-reference goes once the bubble is cleared. A later remove finds
                // nothing to dismiss.
                xrefMap.remove(data);
            }
        }
    }

    /* (non-Javadoc)
     * @see star.common.ui.InfoWarningErrorDataBase#getCachedData()
     */
    @Override
    public List<InfoWarningErrorNotificationData> getCachedData()
    {
        synchronized (typedModel)
        {
            // This is a snapshot copy taken without resyncing from the displayer, so it can lag
            // behind getTypedBubbleData.
            List<InfoWarningErrorNotificationData> result = new ArrayList<>();

            for (List<InfoWarningErrorNotificationData> list : typedModel.values())
            {
                result.addAll(list);
            }
            return result;
        }
    }

    /**
     * The method is used to exclude a notification from being placed in a cache list from inspection of the contents
     * of the {@link Notification}. This implementation excludes notifications whose details text reads like
     * "\"...\" has ... warnings...".
     *
     * @param not The notification to inspect.
     * @return Should the notification be 'excluded' from consideration from the data source.
     */
    private boolean exclude(Notification not)
    {
        if (not != null)
        {
            if (not.getDetailsText() != null)
            {
                String text = not.getDetailsText();
                // The whole text must match, and each trailing dot matches any character. Example:
                // "\"Region 1\" has 3 warnings..." is excluded.
                return text.matches("\".*\" has .* warnings...");
            }
        }
        return false;
    }

    private boolean dataUpToDate(List<Notification> notifications, List<InfoWarningErrorNotificationData> list)
    {
        // An empty cache always counts as stale, so a type with no cached data is rebuilt on every
        // call.
        if (list.isEmpty())
        {
            return false;
        }
        // Excluded notifications are never cached. Whenever any are present the sizes differ, and
        // the list is rebuilt on each call.
        if (notifications.size() == list.size())
        {
            List<Integer> notificationIds = new ArrayList<>();
            for(Notification not: notifications)
            {
                // Ids are notification hash codes, the same values stored by setId when the data
                // was built.
                notificationIds.add(not.hashCode());
            }
            for (InfoWarningErrorNotificationData bd : list)
            {
                if(!(notificationIds.contains(bd.getId())))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * This method will extract the notifications of the specified type, and synch necessary state into the <br>
     * cached model of notification information that contains the data to populate the tree table. The method will also
     * cross reference each cached object against the notification to facilitate the dismissal of the notification from
     * the screen.<br>
     *
     * This call is synchronized on the {@link #typedModel} object
     *
     * @param type The NotificationType to examine within the type. The parameter is not {@code null}
     * @return A {@link List} instance.
     */

    @Override
    public List<InfoWarningErrorNotificationData> getTypedBubbleData(NotificationType type)
    {
        synchronized (typedModel)
        {
            TypedNotificationDisplayer displayer = TypedNotificationDisplayer.getDefault();
            List<Notification> tNotifications = displayer.getTypedNotifications(type);
            List<InfoWarningErrorNotificationData> list = getTypeModelList(type);

            if (dataUpToDate(tNotifications, list))
            {
                return list;
            }
            // Remove any 'typed' references from the xrefMap.
            for (InfoWarningErrorNotificationData bd : list)
            {
                // Only the cross-references are dropped here. The bubbles stay on screen, because
                // the same notifications are re-cached below.
                xrefMap.remove(bd);
            }

            list.clear();

            for (Notification not : tNotifications)
            {
                if (exclude(not))
                {
                    continue;
                }

                // Use the cached timestamp for this notification if present.
                Date timestamp = not.getTimeStamp();
                // A timestamp cached through getTimestampMap takes precedence over the
                // notification's own timestamp.
                if (timestampMap.containsKey(not))
                {
                    timestamp = timestampMap.get(not);
                }

                InfoWarningErrorNotificationData bd =
                        new InfoWarningErrorNotificationData(
                                root,
                                type,
                                not.getDetailsText(),
                                not.getActionListener(),
                                not.getPriority(),
                                not.getSource(), timestamp);
                // The stored hash code lets dataUpToDate tell whether the displayer still shows
                // the same notifications.
                bd.setId(not.hashCode());
                if (not.getSourceActionListener() != null)
                {
                    bd.setSourceActionListener(not.getSourceActionListener());
                }
                xrefMap.put(bd, not);
                list.add(bd);
            }
            // Returns the live internal list, not a copy. The next resync clears and refills this
            // same list object.
            return list;
        }
    }

    @Override
    public List<InfoWarningErrorNotificationData> getAllDataTypes()
    {
        List<InfoWarningErrorNotificationData> result = new ArrayList<>();

        // Collect the data of every notification type except ALL
        for (NotificationType bt : NotificationType.values())
        {
            if (bt == NotificationType.ALL)
            {
                continue;
            }
            // Every call resyncs each type with the displayer, which rebuilds any list that is
            // stale.
            result.addAll(getTypedBubbleData(bt));
        }
        return result;
    }

    @Override
    public boolean hasData()
    {
        // Resyncs all types first, so the answer reflects the bubbles currently shown.
        return !getAllDataTypes().isEmpty();
    }

    @Override
    public Map<Notification, Date> getTimestampMap()
    {
        // Returns the live map, so entries that callers add affect later rebuilds.
        return timestampMap;
    }

}
