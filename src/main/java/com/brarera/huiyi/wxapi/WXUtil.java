/*
 * Wraps the WeChat SDK and HTTP API behind one shared instance. init registers the app, and pay
 * turns a server order JSON into a payment request. getUserInfo trades a login code for a token
 * and then for the user's profile. Results go out as JSContent events on RxBus rather than as
 * return values.
 */
package com.brarera.huiyi.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.brarera.huiyi.wxapi.http.WXHttpApi;
import com.brarera.huiyi.wxapi.http.WXResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WXUtil {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    private static final WXUtil instance = new WXUtil();

    /**
     * Null until init runs, so init must come before pay.
     */
    private IWXAPI api;

    public static WXUtil getInstance() {
        return instance;
    }

    /**
     * 微信接口的地址，系统属性 huiyi.wx.host 可以把它指向别的服务器
     */
    public static String getApiHost() {
        return System.getProperty("huiyi.wx.host", "https://api.weixin.qq.com");
    }

    public void init(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * 用后台下单返回的JSON调起微信支付；未安装微信时发出 TYPE_WX_NOT_INSTALLED，JSON有误时抛出异常
     */
    public void pay(String json) throws JSONException {
        // When WeChat is absent the event is posted before any parsing, so a malformed order then
        // raises no exception.
        if (!api.isWXAppInstalled()) {
            RxBus.getDefault().post(new JSContent(JSContent.TYPE_WX_NOT_INSTALLED, null));
            return;
        }
        JSONObject order = new JSONObject(json);
        PayReq req = new PayReq();
        // getString throws JSONException for any missing key, so all seven fields must be present
        // before anything is sent.
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.getString("package");
        req.sign = order.getString("sign");
        api.sendReq(req);
    }

    /**
     * 用授权码换取token，再取用户信息，结果在主线程以 TYPE_WX_USER_INFO 发出；失败时内容为null
     */
    public void getUserInfo(String code) {
        final WXHttpApi wxApi = new Retrofit.Builder()
                .baseUrl(getApiHost())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(WXHttpApi.class);
        wxApi.getWXToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code").enqueue(new Callback<WXResp.WXTokenResp>() {
            @Override
            public void onResponse(Call<WXResp.WXTokenResp> call, Response<WXResp.WXTokenResp> response) {
                WXResp.WXTokenResp token = response.body();
                // A missing body or a missing access_token ends the flow here with a null result.
                if (token == null || token.access_token == null) {
                    postUserInfo(null);
                    return;
                }
                // The second request needs both the access_token and the openid from the token
                // answer.
                wxApi.getWXUserInfo(token.access_token, token.openid).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        JSONObject info = null;
                        try {
                            // A null body throws here and is caught, which leaves info null just
                            // as a parse failure does.
                            info = new JSONObject(response.body().string());
                            // An answer carrying errcode is treated as a failure and sent as null.
                            if (info.has("errcode"))
                                info = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        postUserInfo(info);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        postUserInfo(null);
                    }
                });
            }

            @Override
            public void onFailure(Call<WXResp.WXTokenResp> call, Throwable t) {
                postUserInfo(null);
            }
        });
    }

    private void postUserInfo(JSONObject info) {
        RxBus.getDefault().post(new JSContent(JSContent.TYPE_WX_USER_INFO, info));
    }
}
