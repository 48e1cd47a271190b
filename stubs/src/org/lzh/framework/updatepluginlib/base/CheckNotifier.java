// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

/** Asks the user about a found update; the dialog it makes calls back with the answer. */
public abstract class CheckNotifier {
    protected Update update;
    UpdateBuilder builder;

    public abstract Dialog create(Activity activity);

    public void setUpdate(Update update, UpdateBuilder builder) {
        this.update = update;
        this.builder = builder;
    }

    public final void sendDownloadRequest() {
        builder.download(update);
    }

    public final void sendUserCancel() {
        builder.userCancel();
    }
}
