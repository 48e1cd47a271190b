// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;

/** Asks the user to install a downloaded version; sendToInstall hands the file to the installer. */
public abstract class InstallNotifier {
    protected Update update;
    protected File file;
    private Activity activity;

    public abstract Dialog create(Activity activity);

    public void setFile(Update update, File file, Activity activity) {
        this.update = update;
        this.file = file;
        this.activity = activity;
    }

    public final void sendToInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
