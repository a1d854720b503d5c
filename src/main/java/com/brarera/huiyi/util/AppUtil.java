/*
 * Holds app-wide helpers: the API host, the installed version, version comparison, the update
 * check and the APK download. checkUpdate makes two independent Retrofit requests on the io
 * scheduler and handles each answer on the main thread. A newer app version becomes a
 * TYPE_APP_UPDATE event on RxBus. A web resource version newer than the one held in
 * BaseApplication starts WebResUtil's download.
 */
package com.brarera.huiyi.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.brarera.huiyi.base.BaseApplication;
import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.model.UpdateInfo;
import com.brarera.huiyi.model.WebResInfo;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppUtil {

    public static final String APP_SIGN = "YOUR_APP_SIGN";

    /**
     * Used as the error handler of both subscribes. In RxJava 1, a subscribe with no error action
     * throws OnErrorNotImplementedException when the request fails.
     */
    private static final Action1<Throwable> PRINT_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * 后台接口的地址，系统属性 huiyi.api.host 可以把它指向别的服务器
     */
    public static String getApiHost() {
        // The property is read on every call, so setting it at run time, as the tests do, takes
        // effect on the next request.
        return System.getProperty("huiyi.api.host", "https://api.splash-service.example");
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives "" here and 0 for the version code, and compareVersion
        // reads both as 0.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 检查APP和Web资源的更新：APP有新版本时发出 TYPE_APP_UPDATE，Web资源有新版本时下载更新包
     */
    public static void checkUpdate(final Activity activity) {
        HttpApi api = new Retrofit.Builder()
                .baseUrl(getApiHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
        final String versionName = getAppVersionName(activity);
        api.getUpdateInfo(APP_SIGN).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateInfo>() {
            @Override
            public void call(UpdateInfo info) {
                // Only a strictly newer server version counts; an equal version compares as 0 and
                // posts nothing.
                if (info != null && compareVersion(info.version, versionName) > 0) {
                    RxBus.getDefault().post(new JSContent(JSContent.TYPE_APP_UPDATE, info));
                }
            }
        }, PRINT_ERROR);
        api.getWebResVersion(versionName, "android").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WebResInfo>() {
            @Override
            public void call(WebResInfo info) {
                // A null stored web version compares as all zeros, so any server version with a
                // non-zero part starts the download.
                if (info != null && compareVersion(info.ver, BaseApplication.getInstance().getWebAppVersion()) > 0) {
                    WebResUtil.downloadUpdateFile(activity.getApplicationContext(), info);
                }
            }
        }, PRINT_ERROR);
    }

    /**
     * 按点分隔的数字逐段比较版本号，如 "1.10" 比 "1.9" 新；缺少或不是数字的段按0算
     */
    static int compareVersion(String a, String b) {
        // Null gives an empty array, so every part reads as 0. An empty string splits into one
        // empty part, which fails to parse and also reads as 0.
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        // Runs to the longer length. For "2.0.1" against "2.0" it compares 2 with 2, then 0 with
        // 0, then 1 with the missing 0, and returns a positive value.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // A part that fails to parse, such as "beta" in "1.beta", also counts as 0, so
            // "1.beta" equals "1.0".
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 交给系统的下载服务把安装包下载到应用的下载目录
     */
    public static void downloadApk(Activity activity, String link, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
