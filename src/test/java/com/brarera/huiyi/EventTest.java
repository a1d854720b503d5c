/*
 * Checks that answers from WeChat, QQ and JD Pay reach the web page, either as javascript: URLs
 * the page loads or as toasts, and that the version query puts its argument in the URL. The tests
 * use AppTestCase's shared harness. startApp launches the app, `answers` holds canned server
 * replies keyed by path, and waitFor polls until a condition holds. lastUrl gives the page's
 * newest URL, which is how a result is seen to reach the page.
 */
package com.brarera.huiyi;

import android.content.Context;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.model.ApprovalStatus;
import com.brarera.huiyi.util.HttpApi;
import com.brarera.huiyi.util.NativePayUtil;
import com.brarera.huiyi.wxapi.BAKWXEntryActivity;
import com.brarera.huiyi.wxapi.QQUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventTest extends AppTestCase {

    /**
     * Runs BAKWXEntryActivity through setup with the intent BridgeTest.answer builds for resp and
     * errCode, so the app receives WeChat's answer as if WeChat had returned to it.
     */
    private void weChatAnswers(com.tencent.mm.sdk.modelbase.BaseResp resp, int errCode) {
        Robolectric.buildActivity(BAKWXEntryActivity.class, BridgeTest.answer(resp, errCode)).setup();
    }

    private void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that a later one replaced does
        // not count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void weChatAuthCodeBecomesUserInfo() throws Exception {
        startApp(null);
        // The code "c" must be traded for a token, and then the token for the profile. With both
        // replies canned, the page gets the userinfo JSON unchanged, tagged '2'.
        answers.put("/sns/oauth2/access_token", json("{\"access_token\":\"t\",\"openid\":\"o\"}"));
        answers.put("/sns/userinfo", json("{\"openid\":\"o\",\"nickname\":\"n\"}"));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c";
        weChatAnswers(auth, 0);
        // The token and profile requests finish asynchronously, so the URL is polled rather than
        // read at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastUrl().startsWith("javascript:thirdPartyLogins");
            }
        });
        assertEquals("javascript:thirdPartyLogins({\"openid\":\"o\",\"nickname\":\"n\"},'2')", lastUrl());

        // errCode -4 ends the login before any request, so the toast is already there and is read
        // without waiting.
        weChatAnswers(auth, -4);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // With no canned userinfo reply the second step fails, and that failure has to surface as
        // its own toast.
        answers.remove("/sns/userinfo");
        weChatAnswers(auth, 0);
        waitForToast("获取用户信息失败");
    }

    @Test
    public void weChatShareAnswerCallsShareSuccessAfterRestart() {
        startApp(null);
        weChatAnswers(new SendMessageToWX.Resp(), 0);
        assertEquals("javascript:shareSuccess('1')", lastUrl());

        // The share answer must still reach the page after the presenter is stopped and started
        // again.
        presenter().stop();
        presenter().start();
        presenter().getAppVersion();
        weChatAnswers(new SendMessageToWX.Resp(), 0);
        assertEquals("javascript:shareSuccess('1')", lastUrl());
    }

    @Test
    public void qqAuthFetchesUserInfoWithTokenAndOpenid() throws Exception {
        MainActivity activity = startApp(null);
        // The stub Tencent answers login at once with this account. The regex strips the call
        // wrapper and the trailing '1' (QQ, where WeChat uses '2'), leaving just the JSON
        // argument.
        Tencent.setAccount(new JSONObject("{\"openid\":\"q\",\"access_token\":\"t\",\"expires_in\":\"60\",\"nickname\":\"n\"}"));
        QQUtil.getInstance().qqAuth(activity);
        JSONObject user = new JSONObject(lastUrl().replaceAll("^javascript:thirdPartyLogins\\((.*),'1'\\)$", "$1"));
        assertEquals("n", user.getString("nickname"));
        assertEquals("t", user.getString("access_token"));
        assertEquals("q", user.getString("openid"));
    }

    @Test
    public void jdPayResultToasts() {
        Context context = RuntimeEnvironment.getApplication();
        NativePayUtil.ShowJsonResultToast(context, "{\"payStatus\":\"JDP_PAY_SUCCESS\"}", NativePayUtil.JDPayResult.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        NativePayUtil.ShowJsonResultToast(context, "{\"payStatus\":\"JDP_PAY_FAIL\",\"errorCode\":\"7\"}", NativePayUtil.JDPayResult.class);
        assertEquals("支付失败，错误码：7", ShadowToast.getTextOfLatestToast());
        NativePayUtil.ShowJsonResultToast(context, "{\"payStatus\":\"JDP_PAY_CANCEL\"}", NativePayUtil.JDPayResult.class);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // An unknown status shows no toast, so the count stays at the three shown above.
        NativePayUtil.ShowJsonResultToast(context, "{\"payStatus\":\"OTHER\"}", NativePayUtil.JDPayResult.class);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void androidApiSendsVersionCodeAsPlainInteger() throws Exception {
        answers.put("/apiAngular/getAndroidApi.jsp", json("{\"status\":1}"));
        // Builds a Retrofit client pointed at the mock server, so only the request's path and
        // query matter. The int 12 must appear as versionCode=12.
        HttpApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(HttpApi.class);
        ApprovalStatus status = api.getAndroidAPI(12).toBlocking().first();
        assertEquals(1, status.status);
        assertEquals("/apiAngular/getAndroidApi.jsp?versionCode=12", server.takeRequest().getPath());
    }
}
