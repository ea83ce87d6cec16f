/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadCanceled of the commercial embedded
 * browser (not served): a download was cancelled.
 */
package com.teamdev.jxbrowser.download.event;

import com.teamdev.jxbrowser.download.Download;

public record DownloadCanceled(Download download) {
}
