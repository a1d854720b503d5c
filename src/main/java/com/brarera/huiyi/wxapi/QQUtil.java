/*
 * Wraps the Tencent QQ SDK for login and profile lookup as a process-wide singleton, reporting
 * results as JSContent events on RxBus rather than through return values. qqAuth creates the SDK
 * client on first use, then either starts login or, when a session is already valid, fetches user
 * info. The hosting activity must pass its onActivityResult data to onActivityResultData so the
 * login outcome reaches the shared listener, which stores the token and openid before posting.
 */
package com.brarera.huiyi.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUtil {

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /**
     * Null until the first qqAuth call, so logout and getUserInfo do nothing before then.
     */
    private Tencent tencent;
    /**
     * Login callbacks post with TYPE_QQ_AUTH; user-info callbacks use TYPE_QQ_INFO, so subscribers
     * tell the two apart by that type.
     */
    private QQUiListener listener = new QQUiListener(JSContent.TYPE_QQ_AUTH);

    /**
     * The holder class builds the instance lazily on first call, and JVM class initialization
     * makes that happen once even across threads.
     */
    public static QQUtil getInstance() {
        return Instance.instance;
    }

    /**
     * With a valid session the login screen is skipped and user info is fetched directly, so
     * subscribers then receive only a TYPE_QQ_INFO event.
     */
    public void qqAuth(Activity context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        }
        if (!tencent.isSessionValid()) {
            tencent.login(context, "all", listener);
        } else {
            getUserInfo(context);
        }
    }

    public void logout(Context context) {
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    /**
     * Both SDK handlers get the same login listener, so a successful login completes into the
     * TYPE_QQ_AUTH path.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // request code of the QQ SDK API calls
        if(requestCode == 10100){
            Tencent.handleResultData(data, listener);
        }
    }

    /**
     * Each call gets a fresh listener tagged TYPE_QQ_INFO, so its completion takes the profile
     * branch rather than storing credentials.
     */
    public void getUserInfo(Activity context) {
        if (tencent != null && tencent.isSessionValid()) {
            UserInfo info = new UserInfo(context, tencent.getQQToken());
            info.getUserInfo(new QQUiListener(JSContent.TYPE_QQ_INFO));
        }
    }

    /**
     * getString throws if any key is missing, and the empty catch swallows it, leaving the session
     * unset while the event is still posted.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private static class Instance {
        public static final QQUtil instance = new QQUtil();
    }

    class QQUiListener implements IUiListener {

        private int type;

        public QQUiListener(int type) {
            this.type = type;
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qq_auth", type + "");
            if (type == JSContent.TYPE_QQ_AUTH) {
                initOpenidAndToken((JSONObject) response);
            } else {
                try {
                    ((JSONObject) response).put("access_token", tencent.getAccessToken());
                    ((JSONObject) response).put("openid", tencent.getOpenId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            RxBus.getDefault().post(new JSContent(type, response));
        }

        @Override
        public void onError(UiError e) {
            // Errors and cancels are only logged; no event is posted, so subscribers hear nothing.
            Log.e("qq_auth", e.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("qq_auth", "cancel");
        }
    }
}
