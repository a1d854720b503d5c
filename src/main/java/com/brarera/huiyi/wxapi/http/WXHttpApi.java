/*
 * Retrofit calls for WeChat OAuth: exchange an authorization code for a token parsed into
 * WXTokenResp, then fetch the profile as a raw body using that token and openid.
 */
package com.brarera.huiyi.wxapi.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WXHttpApi {

    @GET("/sns/oauth2/access_token")
    Call<WXResp.WXTokenResp> getWXToken(@Query("appid") String appid, @Query("secret") String secret,
                                 @Query("code") String code, @Query("grant_type") String grant_type);

    @GET("/sns/userinfo")
    Call<ResponseBody> getWXUserInfo(@Query("access_token") String token, @Query("openid") String openid);
}
