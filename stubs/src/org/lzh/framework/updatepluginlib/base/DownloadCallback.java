// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

/** The steps of one download of the new version. */
public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadProgress(long current, long total);

    void onDownloadComplete(File file);

    void onDownloadError(Throwable t);
}
