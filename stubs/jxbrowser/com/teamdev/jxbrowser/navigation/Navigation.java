/*
 * Stand-in for com.teamdev.jxbrowser.navigation.Navigation of the commercial embedded browser
 * (not served): loading addresses into a browser, with back and forward through its history.
 */
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Listeners;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Navigation {

    private final Browser browser;
    private final Listeners listeners = new Listeners();
    private final List<String> history = new ArrayList<>();
    private int index = -1;

    public Navigation(Browser browser) {
        this.browser = browser;
    }

    public <E> void on(Class<E> eventClass, Consumer<? super E> listener) {
        listeners.on(eventClass, listener);
    }

    /**
     * Loads the address as a new history entry after the current one; an address taken as a
     * download leaves the page and the history as they are.
     */
    public void loadUrl(String url) {
        if (browser.offerDownload(url)) {
            return;
        }
        synchronized (this) {
            history.subList(index + 1, history.size()).clear();
            history.add(url);
            index++;
        }
        load(url);
    }

    public synchronized boolean canGoBack() {
        return index > 0;
    }

    public synchronized boolean canGoForward() {
        return index < history.size() - 1;
    }

    public void goBack() {
        String url;
        synchronized (this) {
            if (!canGoBack()) {
                return;
            }
            url = history.get(--index);
        }
        load(url);
    }

    public void goForward() {
        String url;
        synchronized (this) {
            if (!canGoForward()) {
                return;
            }
            url = history.get(++index);
        }
        load(url);
    }

    private void load(String url) {
        listeners.fire(new LoadStarted());
        browser.showDocument(url);
        listeners.fire(new LoadFinished());
    }
}
