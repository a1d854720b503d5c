/*
 * Runs a third-party login through the Umeng share SDK. The returned user fields go to RxBus as a
 * JSON object inside a JSContent event.
 */
package com.brarera.huiyi.wxapi;

import android.app.Activity;
import android.util.Log;

import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

public class UmengUtil {

    /**
     * 通过友盟登录第三方平台并取用户信息：QQ的以 TYPE_QQ_INFO 发出，微信的以 TYPE_WX_USER_INFO 发出
     */
    public static void ThirdPartyLogin(Activity activity, SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only QQ maps to TYPE_QQ_INFO; every other platform, not just WeChat, is posted
                // as TYPE_WX_USER_INFO.
                int type = platform == SHARE_MEDIA.QQ ? JSContent.TYPE_QQ_INFO : JSContent.TYPE_WX_USER_INFO;
                RxBus.getDefault().post(new JSContent(type, new JSONObject(data)));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                // Errors and cancels are only logged and no event is posted, so subscribers
                // receive nothing for a failed login.
                Log.e("ThirdPartyLogin", platform + ": " + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.e("ThirdPartyLogin", platform + ": cancel");
            }
        });
    }
}
