/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadPaused of the commercial embedded
 * browser (not served): a download was paused.
 */
package com.teamdev.jxbrowser.download.event;

import com.teamdev.jxbrowser.download.Download;

public record DownloadPaused(Download download) {
}
