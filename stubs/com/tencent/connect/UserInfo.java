// Stand-in for the QQ SDK's UserInfo (the SDK is not served by any registry here): answers with
// the profile of the account that Tencent's stand-in signed in, or an error for any other token.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        UiError error = new UiError();
        try {
            JSONObject profile = Tencent.getAccount(token);
            if (profile != null) {
                listener.onComplete(profile);
                return;
            }
            error.errorMessage = "no such account";
        } catch (JSONException e) {
            error.errorMessage = e.getMessage();
        }
        listener.onError(error);
    }
}
