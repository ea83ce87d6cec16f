/*
 * Stand-in for com.teamdev.jxbrowser.Closeable of the commercial embedded browser (not served):
 * what an engine or a browser shares, a close that releases it.
 */
package com.teamdev.jxbrowser;

public interface Closeable {

    void close();
}
