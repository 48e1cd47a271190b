// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.InstallNotifier;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;

/** The app-wide update settings, and the activity in front (where the dialogs show). */
public class UpdateConfig {
    private static UpdateConfig config;

    String url;
    UpdateParser updateParser;
    UpdateStrategy updateStrategy;
    CheckNotifier checkNotifier;
    InstallNotifier installNotifier;
    DownloadNotifier downloadNotifier;
    Activity topActivity;
    Application application;

    public static synchronized UpdateConfig getConfig() {
        if (config == null) {
            config = new UpdateConfig();
        }
        return config;
    }

    private UpdateConfig() {
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { topActivity = activity; }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { topActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public UpdateConfig setUrl(String url) { this.url = url; return this; }
    public UpdateConfig setUpdateParser(UpdateParser parser) { this.updateParser = parser; return this; }
    public UpdateConfig setUpdateStrategy(UpdateStrategy strategy) { this.updateStrategy = strategy; return this; }
    public UpdateConfig setCheckNotifier(CheckNotifier notifier) { this.checkNotifier = notifier; return this; }
    public UpdateConfig setInstallNotifier(InstallNotifier notifier) { this.installNotifier = notifier; return this; }
    public UpdateConfig setDownloadNotifier(DownloadNotifier notifier) { this.downloadNotifier = notifier; return this; }
}
