/*
 * Update details delivered as TYPE_APP_UPDATE; version and link name and fetch the downloaded APK.
 */
package com.brarera.huiyi.model;

/**
 * 软件更新信息
 */
public class UpdateInfo {
    public String version;
    public String describe;
    public String link;

    @Override
    public String toString() {
        return "version:" + version + ",describe:" + describe + ",link:" + link;
    }

}
