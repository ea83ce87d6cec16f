/*
 * Swing popup menu tied to one embedded-browser context-menu callback action; hiding the menu in
 * any way closes that action once the superclass has fired its will-become-invisible event.
 */
package star.coremodule.web.ui;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;

import javax.swing.JPopupMenu;

/**
 * PopupMenu which closes its callback action when it becomes invisible.
 */
public class BrowserPopupMenu extends JPopupMenu {

    private final ShowContextMenuCallback.Action action;

    BrowserPopupMenu(ShowContextMenuCallback.Action action) {
        this.action = action;
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
        this.action.close();
    }

}
