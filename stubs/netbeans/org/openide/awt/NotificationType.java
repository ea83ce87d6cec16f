/*
 * Stand-in for org.openide.awt.NotificationType of the patched NetBeans Platform the code was
 * written against (absent from the served RELEASE230): the kinds of notification that
 * TypedNotificationDisplayer shows. Only the members the callers use; the icons are the served
 * platform's message icons.
 */
package org.openide.awt;

import javax.swing.Icon;

import org.openide.util.ImageUtilities;

/**
 * The type of a notification. ALL stands for every type when filtering and is never the type of
 * a notification itself.
 */
public enum NotificationType {
    ERROR("Error", "org/netbeans/modules/dialogs/error.gif"), // NOI18N
    WARNING("Warning", "org/netbeans/modules/dialogs/warning.gif"), // NOI18N
    INFO("Info", "org/netbeans/modules/dialogs/info.png"), // NOI18N
    ALL("All", null); // NOI18N

    private final String title;
    private final String iconResource;
    private Icon icon;

    NotificationType(String title, String iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    /** @return the type's name as shown to the user */
    public String getTitle() {
        return title;
    }

    /** @return the type's 16x16 icon (an ImageIcon); null for ALL */
    public synchronized Icon getIcon() {
        if (icon == null && iconResource != null) {
            icon = ImageUtilities.loadImageIcon(iconResource, false);
        }
        return icon;
    }
}
