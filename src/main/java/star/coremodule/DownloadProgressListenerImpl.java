/*
 * Upload listener reused for downloads; the percent base comes from setEntityLength, not a file.
 */
package star.coremodule;

import star.resourceclient.DownloadProgressListener;

public class DownloadProgressListenerImpl extends UploadProgressListenerImpl
        implements DownloadProgressListener {

    @Override
    public void setEntityLength(long len) {
        fileSize = len;
    }

}
