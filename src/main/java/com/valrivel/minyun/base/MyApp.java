/*
 * Application object that owns the app-wide services and exposes them through static and instance
 * getters. onCreate records the static instance and context, then initComponents builds the shared
 * config, update settings, location helper, image loader and five web API clients that share one
 * AppGlobalPara. Getters return null until that has run. The inner classes plug into the update
 * library: a JSON parser turns the server reply into an Update, a strategy chooses which dialogs
 * appear, and notifiers show the check dialog, download progress and install step.
 */
package com.valrivel.minyun.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.data.AppGlobalPara;
import com.valrivel.data.BusWebAPI;
import com.valrivel.data.CBWebAPI;
import com.valrivel.data.CHWebAPI;
import com.valrivel.data.ICCWebAPI;
import com.valrivel.data.PWebAPI;
import com.valrivel.minyun.R;
import com.valrivel.minyun.location.LocationHelper;
import com.valrivel.minyun.utils.DialogUtil;
import com.valrivel.minyun.utils.ToastHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.InstallNotifier;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

/*************************************************************************************
 *   @name   :   MyApp
 *   @description   :   自定义Application类，一些全局的变量以及方法都可以在这个类中实现
 ***********************************************************************************/
public class MyApp extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApp instance;
    private LocationHelper manager;
    private AppGlobalPara globalPara;
    private PWebAPI pWebAPI;
    private CHWebAPI chWebAPI;
    private ICCWebAPI iccWebAPI;
    private CBWebAPI cbWebAPI;
    private BusWebAPI busWebAPI;
    private IWXAPI wxApi;
    private static Context appContext;
    private String city;

    /**
     * 检查版本更新
     */
    public static void checkUpdate() {
        // Runs a check with the settings installed by initUpdate, so it is meaningful only after
        // onCreate.
        UpdateBuilder.create().check();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initWeChat() {
        // Creates the WeChat API handle returned by getWxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
    }

    private void initUpdate() {
        // Points the update library at the URL resource and plugs in this class's parser,
        // strategy, and check and install notifiers; the download notifier is set on the same
        // config separately.
        UpdateConfig.getConfig().setUrl(getString(R.string.update_url))
                .setUpdateParser(new JsonUpdateParser()).setUpdateStrategy(new SilentUpdateStrategy())
                .setCheckNotifier(new CheckDialogNotifier()).setInstallNotifier(new InstallDialogNotifier());
        UpdateConfig.getConfig().setDownloadNotifier(new DownloadProgressNotifier());
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * 直接拨打电话
     */
    public void callPhone(Context context, String phone) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the call is started from the application
            // context, not from an activity.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without the CALL_PHONE grant, the caller gets a toast and no call is placed; the
            // check uses the application's own context.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(context, "");
                return;
            }
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes in them can be loaded.
        MultiDex.install(this);
    }

    /**
     * 初始化一些类
     */
    public void initComponents() {
        // One AppGlobalPara instance is shared by all five API clients created below.
        globalPara = new AppGlobalPara(this, "");
        globalPara.getConfig();
        initUpdate();
        manager = new LocationHelper();
        // Requests a single location fix when the components are initialised.
        manager.startLocationOnce();
        // Missing or failed image URLs show the car_type image. Bitmaps use RGB_565, two bytes per
        // pixel, and are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.car_type)
                        .showImageOnFail(R.mipmap.car_type).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Weak-reference memory cache of 1 MB (1024 × 1024 bytes), a 2 MB disk cache limited to 10
        // files, and one loader thread.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
                        .memoryCache(new WeakMemoryCache()).memoryCacheSize(1024 * 1024).diskCacheSize(2 * 1024 * 1024).diskCacheFileCount(10).threadPoolSize(1).build();
        ImageLoader.getInstance().init(config);
        pWebAPI = new PWebAPI(this, globalPara);
        chWebAPI = new CHWebAPI(this, globalPara);
        iccWebAPI = new ICCWebAPI(this, globalPara);
        cbWebAPI = new CBWebAPI(this, globalPara);
        busWebAPI = new BusWebAPI(this, globalPara);
    }

    /**
     * 获取软件的版本名
     */
    public String getVersionName() {
        // Stays null when the package lookup fails.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public LocationHelper getManager() {
        return manager;
    }

    public CHWebAPI getChWebAPI() {
        return chWebAPI;
    }

    public ICCWebAPI getIccWebAPI() {
        return iccWebAPI;
    }

    public CBWebAPI getCbWebAPI() {
        return cbWebAPI;
    }

    public BusWebAPI getBusWebAPI() {
        return busWebAPI;
    }

    public PWebAPI getPWebAPI() {
        return pWebAPI;
    }

    public String getCity() {
        return city;
    }

    public AppGlobalPara getGlobalPara() {
        return globalPara;
    }

    @Override
    public void onCreate() {
        Log.i("Application", "onCreate");
        super.onCreate();
        // The static handles are assigned before initComponents, so getInstance and getAppContext
        // return this object from here on.
        instance = this;
        appContext = this;
        initComponents();
        initWeChat();
        JPushInterface.setDebugMode(true);  //设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush
        // 使用UIL时必须有一个默认的配置
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_loading)
                        .displayer(new FadeInBitmapDisplayer(3 * 1000)).build();
        // Four loader threads, in-memory bitmaps capped at 480 × 800, the loading icon as
        // placeholder, and a 3000 ms fade-in.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(4).memoryCacheExtraOptions(480, 800)
                        .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 升级策略：显示更新对话框，不显示下载对话框，不自动安装
     */
    class SilentUpdateStrategy implements UpdateStrategy {

        @Override
        public boolean isShowUpdateDialog(Update update) {
            return true;
        }

        @Override
        public boolean isAutoInstall() {
            return false;
        }

        @Override
        public boolean isShowDownloadDialog() {
            return false;
        }
    }

    /**
     * 版本更新时，弹出的对话框是自定义的
     */
    class CheckDialogNotifier extends CheckNotifier {
        @Override
        public Dialog create(Activity activity) {
            // The custom view is added to the window after show(), on top of the AlertDialog's own
            // content, and displays the update content from the inherited update field.
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            dialog.show();
            LayoutInflater factory = LayoutInflater.from(activity);
            View other = factory.inflate(R.layout.layout_update, null);
            window.addContentView(other, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView mTvContent = (TextView) other.findViewById(R.id.tv_content);
            mTvContent.setText(update.getUpdateContent());
            TextView mTvConfirm = (TextView) other.findViewById(R.id.tv_confirm);
            // Confirm shows a toast, asks the library to start the download and dismisses the
            // dialog.
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.showToast(activity, "");
                    sendDownloadRequest();
                    SafeDialogHandle.safeDismissDialog(dialog);
                }
            });
            TextView mTvCancel = (TextView) other.findViewById(R.id.tv_cancel);
            // Cancel reports the user's refusal to the library and dismisses the dialog.
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUserCancel();
                    SafeDialogHandle.safeDismissDialog(dialog);
                }
            });
            return dialog;
        }
    }

    /**
     * 解析服务器返回的版本更新Json
     */
    class JsonUpdateParser implements UpdateParser {

        @Override
        public Update parse(String s) throws JSONException {
            Update update = new Update();
            JSONObject newJsonVer = new JSONObject(s);
            try {
                update.setUpdateUrl(newJsonVer.optString("update_url"));
                update.setVersionCode(newJsonVer.optInt("update_ver_code"));
                update.setVersionName(newJsonVer.getString("update_ver_name"));
                update.setUpdateContent(newJsonVer.getString("update_content"));
                update.setForced(newJsonVer.getBoolean("forced"));
                update.setIgnore(newJsonVer.getBoolean("ignore_able"));
                update.setMd5("");
                return update;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class InstallDialogNotifier extends InstallNotifier {
        @Override
        public Dialog create(final Activity activity) {
            ToastHelper.showToast(activity, "");
            sendToInstall();
            return null;
        }
    }

    /**
     * 下载更新时，显示进度对话框
     */
    class DownloadProgressNotifier implements DownloadNotifier {
        @Override
        public DownloadCallback create(Update update, final Activity activity) {
            // A loading dialog is shown as soon as the callback is created, and it is dismissed on
            // completion or error.
            final Dialog dialog = DialogUtil.createLoadingDialog(activity, "");
            DialogUtil.showDialog(dialog);
            return new DownloadCallback() {
                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadProgress(long downloaded, long total) {
                    // Percent as an int: 512 of 2048 bytes gives 0.25 × 100 = 25, passed to the
                    // dialog as the string "25".
                    int progress = (int) ((downloaded * 1.0f / total) * 100);
                    DialogUtil.updateProgress(progress + "");
                }

                @Override
                public void onDownloadComplete(File file) {
                    SafeDialogHandle.safeDismissDialog(dialog);
                }

                @Override
                public void onDownloadError(Throwable throwable) {
                    ToastHelper.showToast(activity, "下载错误，请重新下载");
                    SafeDialogHandle.safeDismissDialog(dialog);
                }
            };
        }
    }
}
