// Stand-in for the QQ SDK's Tencent (the SDK is not served by any registry here). QQ's sign-in is
// not on this device: there is no account unless a test's own call sets one with setAccount, and
// login then answers at once with that account's access_token, expires_in and openid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static JSONObject account;

    private final QQToken token = new QQToken();

    public static void setAccount(JSONObject qqAccount) {
        account = qqAccount;
    }

    /**
     * The profile of the signed-in account, or null when the token is not that account's.
     */
    public static JSONObject getAccount(QQToken token) throws JSONException {
        if (account == null || !account.optString("openid").equals(token.getOpenId()))
            return null;
        return new JSONObject(account.toString());
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null && token.getOpenId() != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(account.toString()));
        } catch (JSONException e) {
            UiError error = new UiError();
            error.errorMessage = e.getMessage();
            listener.onError(error);
        }
    }

    public void logout(Context context) {
        setAccessToken(null, null);
        setOpenId(null);
    }

    /**
     * Always false here; the real SDK hands a login result found in data on to listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }
}
