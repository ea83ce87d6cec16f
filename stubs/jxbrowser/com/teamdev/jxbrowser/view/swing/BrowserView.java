/*
 * Stand-in for com.teamdev.jxbrowser.view.swing.BrowserView of the commercial embedded browser
 * (not served): the Swing component that shows a browser. The stand-in renders no page; it shows
 * the loaded address plainly and asks the browser's ShowContextMenuCallback for a context menu on
 * the platform's popup click.
 */
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.ui.Point;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class BrowserView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel address = new JLabel("", SwingConstants.CENTER);

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        add(address, BorderLayout.CENTER);
        address.setText(browser.url());
        browser.navigation().on(LoadFinished.class,
                e -> SwingUtilities.invokeLater(() -> address.setText(browser.url())));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showContextMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showContextMenu(e);
            }

            private void showContextMenu(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    browser.callback(ShowContextMenuCallback.class).ifPresent(c -> c.on(
                            new ShowContextMenuCallback.Params(browser, new Point(e.getX(), e.getY())),
                            new ShowContextMenuCallback.Action(() -> { })));
                }
            }
        });
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }
}
