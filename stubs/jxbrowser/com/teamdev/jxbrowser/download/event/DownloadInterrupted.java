/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadInterrupted of the commercial embedded
 * browser (not served): a download stopped on a failure.
 */
package com.teamdev.jxbrowser.download.event;

import com.teamdev.jxbrowser.download.Download;

public record DownloadInterrupted(Download download, DownloadInterruptReason reason) {
}
