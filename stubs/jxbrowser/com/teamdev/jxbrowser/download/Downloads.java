/*
 * Stand-in for com.teamdev.jxbrowser.download.Downloads of the commercial embedded browser (not
 * served): the downloads an engine's browsers have started.
 */
package com.teamdev.jxbrowser.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Downloads {

    private final List<Download> downloads = new CopyOnWriteArrayList<>();

    public List<Download> list() {
        return List.copyOf(downloads);
    }

    /** Called by a browser when it starts a download. */
    public void add(Download download) {
        downloads.add(download);
    }
}
