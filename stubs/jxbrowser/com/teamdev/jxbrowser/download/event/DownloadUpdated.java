/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadUpdated of the commercial embedded
 * browser (not served): a running download received more bytes.
 */
package com.teamdev.jxbrowser.download.event;

import com.teamdev.jxbrowser.download.Download;

import java.util.Optional;

/**
 * @param currentSpeed bytes per second
 * @param totalBytes the size, 0 or less when not known
 */
public record DownloadUpdated(Download download, long currentSpeed, long receivedBytes, long totalBytes) {

    /** The share received, 0 to 1; empty while the size is not known. */
    public Optional<Progress> progress() {
        return totalBytes > 0 ? Optional.of(new Progress((double) receivedBytes / totalBytes)) : Optional.empty();
    }

    public record Progress(double value) {
    }
}
