// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** Whether to ask before downloading, show the download, and install without asking. */
public interface UpdateStrategy {
    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
