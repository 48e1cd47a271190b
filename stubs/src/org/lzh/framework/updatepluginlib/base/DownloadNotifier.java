// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.model.Update;

/** Shows a download to the user; the callback it returns hears the download's steps. */
public interface DownloadNotifier {
    DownloadCallback create(Update update, Activity activity);
}
