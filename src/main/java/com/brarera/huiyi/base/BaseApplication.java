/*
 * Keeps the running Application in a static field for callers without a Context. It sets up
 * FileDownloader at start and holds the web resource version in memory.
 */
package com.brarera.huiyi.base;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Null until set; compareVersion then reads every part as 0.
     */
    private String webAppVersion;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
    }

    public String getWebAppVersion() {
        return webAppVersion;
    }

    public void setWebAppVersion(String webAppVersion) {
        this.webAppVersion = webAppVersion;
    }
}
