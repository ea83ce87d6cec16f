/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadFinished of the commercial embedded
 * browser (not served): a download has received all of its bytes.
 */
package com.teamdev.jxbrowser.download.event;

import com.teamdev.jxbrowser.download.Download;

public record DownloadFinished(Download download) {
}
