/*
 * Stand-in for com.teamdev.jxbrowser.download.DownloadState of the commercial embedded browser
 * (not served): where a download stands.
 */
package com.teamdev.jxbrowser.download;

public enum DownloadState {
    IN_PROGRESS, COMPLETE, CANCELLED, INTERRUPTED
}
