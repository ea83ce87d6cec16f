/*
 * Keeps one notification database per root object and tracks which root is active, so the shared
 * notification displayer's current group follows that root. Databases are made on first lookup and
 * stay until removeRoot drops them. Before a root's bubbles are cleared, the displayer group is
 * switched to that root, then set back to the active root.
 */
package star.common.ui;

import java.util.HashMap;
import java.util.Map;

import org.openide.awt.TypedNotificationDisplayer;

import star.annotation.Internal;
import star.common.RootObject;

@Internal
public final class InfoWarningErrorDataBaseFactory
{

    /**
     * Holds one database per root. An entry is added by getInstance and removed only by
     * removeRoot.
     */
    private static final Map<RootObject, InfoWarningErrorDataBase> dbMap = new HashMap<>();
    private static RootObject activeRoot = null;

    @Internal
    public static final InfoWarningErrorDataBase getInstance(RootObject root)
    {
        // A missing key and a stored null both lead to a new database. Repeated calls for one root
        // then return the same instance.
        if (dbMap.get(root) == null)
        {
            dbMap.put(root, new InfoWarningErrorDataBaseImpl(root));
        }
        return dbMap.get(root);
    }

    @Internal
    public static final InfoWarningErrorDataBase getInstance()
    {
        // With no active root, no database is created and null is returned, so callers must handle
        // null.
        if (activeRoot == null)
        {
            return null;
        }
        return getInstance(activeRoot);
    }

    /**
     * This method removes all bubbles and info from all maintained databases.
     */
    @Internal
    public static void removeAll()
    {
        if (activeRoot == null) { return; }
        for (RootObject root : dbMap.keySet())
        {
            InfoWarningErrorDataBase db = dbMap.get(root);
            TypedNotificationDisplayer.getDefault().setCurrentGroup(root);
            db.removeAll();
        }

        TypedNotificationDisplayer.getDefault().setCurrentGroup(activeRoot);
        InfoWarningErrorTreeTableTab.getInstance().populate();
    }

    @Internal
    public static synchronized boolean setActiveRootObject(RootObject ro)
    {
        // Returns true when the root is unchanged and nothing is done. False means the displayer
        // group and the tree table tab were just switched to the new root.
        boolean same = activeRoot == ro;
        if (same) { return true; }
        activeRoot = ro;
        TypedNotificationDisplayer.getDefault().setCurrentGroup(activeRoot);
        InfoWarningErrorTreeTableTab.getInstance().restoreNotifications(activeRoot);
        return false;
    }

    @Internal
    public static synchronized RootObject getActiveRootObject()
    {
        return activeRoot;
    }

    public synchronized static void removeRoot(RootObject root)
    {
        // Dropping the active root first resets the displayer group to null; the root's bubbles
        // are then cleared under the root's own group.
        if (activeRoot == root)
        {
            setActiveRootObject(null);
        }
        if (dbMap.get(root) != null)
        {
            TypedNotificationDisplayer.getDefault().setCurrentGroup(root);
            dbMap.get(root).removeAll();
            TypedNotificationDisplayer.getDefault().setCurrentGroup(activeRoot);
        }
        dbMap.remove(root);
    }

}
