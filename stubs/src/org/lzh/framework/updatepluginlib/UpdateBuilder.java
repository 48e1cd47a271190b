// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry here serves: the
// members this app calls, written from its callers.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One update check: fetches the configured update file, parses it, and when its version code is
 * above the app's, lets the strategy and the check notifier ask the user; a yes downloads the file
 * and hands it to the install notifier (or installs it at once).
 */
public class UpdateBuilder {
    private final UpdateConfig config = UpdateConfig.getConfig();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CheckCallback checkCallback;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder setCheckCallback(CheckCallback callback) {
        this.checkCallback = callback;
        return this;
    }

    private static byte[] fetch(String url, OutputStream out, DownloadCallback progress) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() / 100 != 2) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        long total = connection.getContentLength();
        ByteArrayOutputStream memory = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                (out != null ? out : memory).write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    progress.onDownloadProgress(done, total);
                }
            }
        } finally {
            connection.disconnect();
        }
        return memory.toByteArray();
    }

    public void check() {
        if (checkCallback != null) {
            checkCallback.onCheckStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = new String(fetch(config.url, null, null), "UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            found(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (checkCallback != null) {
                                checkCallback.onCheckError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private int appVersionCode() throws Exception {
        return config.application.getPackageManager()
                .getPackageInfo(config.application.getPackageName(), 0).versionCode;
    }

    private void found(String response) {
        try {
            Update update = config.updateParser.parse(response);
            if (update == null) {
                throw new IllegalArgumentException("unreadable update file");
            }
            // Only the version code decides here, and onCheckIgnore is never called. UpdatePlugin
            // first checks the versions the user chose to ignore.
            if (update.getVersionCode() <= appVersionCode()) {
                if (checkCallback != null) {
                    checkCallback.noUpdate();
                }
                return;
            }
            if (checkCallback != null) {
                checkCallback.hasUpdate(update);
            }
            Activity activity = config.topActivity;
            if (config.updateStrategy.isShowUpdateDialog(update) && config.checkNotifier != null && activity != null) {
                config.checkNotifier.setUpdate(update, this);
                config.checkNotifier.create(activity);
            } else {
                download(update);
            }
        } catch (Exception e) {
            if (checkCallback != null) {
                checkCallback.onCheckError(e);
            }
        }
    }

    public void userCancel() {
        if (checkCallback != null) {
            checkCallback.onUserCancel();
        }
    }

    public void download(final Update update) {
        final Activity activity = config.topActivity;
        final DownloadCallback shown = config.updateStrategy.isShowDownloadDialog() && config.downloadNotifier != null
                && activity != null ? config.downloadNotifier.create(update, activity) : null;
        final File file = new File(config.application.getExternalCacheDir() != null
                ? config.application.getExternalCacheDir() : config.application.getCacheDir(),
                "update_" + update.getVersionCode() + ".apk");
        if (shown != null) {
            shown.onDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    fetch(update.getUpdateUrl(), out, shown == null ? null : new DownloadCallback() {
                        @Override public void onDownloadStart() { }
                        @Override public void onDownloadProgress(final long current, final long total) {
                            main.post(new Runnable() {
                                @Override public void run() { shown.onDownloadProgress(current, total); }
                            });
                        }
                        @Override public void onDownloadComplete(File f) { }
                        @Override public void onDownloadError(Throwable t) { }
                    });
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shown != null) {
                                shown.onDownloadComplete(file);
                            }
                            config.installNotifier.setFile(update, file, activity != null ? activity : config.topActivity);
                            if (config.updateStrategy.isAutoInstall()) {
                                config.installNotifier.sendToInstall();
                            } else {
                                config.installNotifier.create(config.topActivity);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shown != null) {
                                shown.onDownloadError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
