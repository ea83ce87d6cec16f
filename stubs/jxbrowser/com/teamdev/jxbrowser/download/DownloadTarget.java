/*
 * Stand-in for the target of a download in the commercial embedded browser (not served): the
 * address it comes from and the file name it suggests.
 */
package com.teamdev.jxbrowser.download;

public record DownloadTarget(String url, String suggestedFileName) {
}
