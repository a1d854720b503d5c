/*
 * Retrofit service interface: each method sends a GET with its parameters as query strings and
 * returns an RxJava Observable that emits the response body converted into the given model class.
 */
package com.brarera.huiyi.util;

import com.brarera.huiyi.model.ApprovalStatus;
import com.brarera.huiyi.model.SplashInfo;
import com.brarera.huiyi.model.UpdateInfo;
import com.brarera.huiyi.model.WebResInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpApi {
    /**
     * The leading slash makes Retrofit resolve each path from the host root, dropping any path
     * segment in the base URL.
     */
    @GET("/api/getVersion.jsp")
    Observable<UpdateInfo> getUpdateInfo(@Query("appsign") String appsign);

    @GET("/apiAngular/getWebResVersion.jsp")
    Observable<WebResInfo> getWebResVersion(@Query("appver") String appver,@Query("platform") String platform);

    @GET("/apiAngular/getAndroidApi.jsp")
    Observable<ApprovalStatus> getAndroidAPI(@Query("versionCode") int versionCode);

    @GET("/apiAngular/getSplashImage.jsp")
    Observable<SplashInfo> getSplashImage();
}
