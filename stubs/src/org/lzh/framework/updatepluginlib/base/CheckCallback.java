// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** The steps of one update check. */
public interface CheckCallback {
    void onCheckStart();

    void hasUpdate(Update update);

    void noUpdate();

    void onCheckError(Throwable t);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
