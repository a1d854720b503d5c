/*
 * Exercises the JavaScript interface that MainActivity exposes by calling MainPresenter directly.
 * Each test checks what results: the last URL loaded into the web view, toasts, started intents,
 * stored preferences or login state. Installed apps and resolvable intents are faked through
 * Robolectric's package manager. WeChat answers are replayed by starting WXPayEntryActivity with a
 * response bundle.
 */
package com.brarera.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.activity.WebActivity;
import com.brarera.huiyi.activity.XwalkWebActivity;
import com.brarera.huiyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTestCase {

    /**
     * Registers a package with the shadow package manager, so checks for an installed app find it.
     */
    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Packs a WeChat response with the given error code into intent extras, the form in which the
     * SDK's handleIntent reads it back.
     */
    static Intent answer(com.tencent.mm.sdk.modelbase.BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
    }

    @Test
    public void appVersionAndDeviceToken() {
        // A null intent starts the app with no link or push payload.
        MainActivity activity = startApp(null);
        presenter().getAppVersion();
        // The presenter answers by loading a javascript: URL, so the last loaded URL is its reply
        // to the page.
        assertEquals("javascript:setAppVersion('1.0.0','1.0.0')", lastUrl());
        presenter().getDeviceToken();
        String token = PushAgent.getInstance(activity).getRegistrationId();
        assertFalse(token.isEmpty());
        assertEquals("javascript:setDeviceToken('" + token + "')", lastUrl());
    }

    @Test
    public void shareGoesToAnInstalledAppOnly() {
        MainActivity activity = startApp(null);
        String page = "{\"link\":\"http://h/p\",\"pic\":\"http://h/p.png\",\"title\":\"T\",\"content\":\"C\"}";
        // No target app is installed yet, so sharing through channel "0" ends with the failure
        // toast.
        presenter().share(page, "0");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        install(activity, "com.tencent.mobileqq");
        presenter().share(page, "3");
        // With QQ installed, channel "3" reports back to the page. It also sends that package an
        // intent whose text is the content, a space and the link.
        assertEquals("javascript:shareCallBackFn('3')", lastUrl());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("C http://h/p", sent.getStringExtra(Intent.EXTRA_TEXT));

        presenter().share(page, "9");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wxpaySendsTheOrderToWeChatAndReportsItsAnswer() {
        MainActivity activity = startApp(null);
        String order = "{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        // WeChat is not installed yet, so only the toast appears.
        presenter().wxpayUrl(order, "");
        assertEquals("未安装微信客户端，请安装后再试", ShadowToast.getTextOfLatestToast());

        install(activity, "com.tencent.mm");
        // A malformed order gives a toast with the exception prefix instead of a crash.
        presenter().wxpayUrl("{not json", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        presenter().wxpayUrl(order, "");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The prepay id from the order reaches WeChat as an intent extra.
        assertEquals("wx1", sent.getStringExtra("wx_pay_prepayid"));

        // The entry activity reports the result to the page: error code 0 gives paySuccess('1'),
        // and -2 gives paySuccess('0').
        Robolectric.buildActivity(WXPayEntryActivity.class, answer(new PayResp(), 0)).setup();
        assertEquals("javascript:paySuccess('1')", lastUrl());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer(new PayResp(), -2)).setup();
        assertEquals("javascript:paySuccess('0')", lastUrl());
    }

    @Test
    public void jumpsOpenTheRightPage() {
        MainActivity activity = startApp(null);
        presenter().jumpToBrowser("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        presenter().jumpToBrowser("http://h/download/app");
        // The started intent is replayed as a real activity, to check the title and URL it shows.
        XwalkWebActivity game = Robolectric.buildActivity(XwalkWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("示例游戏网APP下载", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("http://h/download/app", shadowOf((android.webkit.WebView) layout.getChildAt(1)).getLastLoadedUrl());

        presenter().jumpToBrowser("https://h/page");
        Intent page = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://h/page", shadowOf(webView).getLastLoadedUrl());

        // With no app registered for the weixin scheme, the link falls back to the in-app
        // WebActivity.
        presenter().jumpToBrowser("weixin://h");
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.tencent.mm";
        other.activityInfo.name = "Other";
        // Registering a handler for exactly this VIEW intent makes the scheme resolvable, so the
        // next jump hands the URI over.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://h")), other);
        presenter().jumpToBrowser("weixin://h");
        assertEquals(Uri.parse("weixin://h"), shadowOf(activity).getNextStartedActivity().getData());

        presenter().jumpToExternalBrowser("http://h/x");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse("http://h/x"), external.getData());
        // openGame puts its title into the extra that XwalkWebActivity reads.
        presenter().openGame("G", "http://h/g");
        assertEquals("G", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void loginsNeedAnAccountAndLogoutEndsThem() {
        MainActivity activity = startApp(null);
        install(activity, "com.tencent.mm");
        install(activity, "com.tencent.mobileqq");
        // With no account set for either platform, the logins post nothing and the page keeps its
        // last URL.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        String root = lastUrl();
        presenter().qqLogin();
        presenter().wxLogin();
        assertEquals(root, lastUrl());

        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "q"));
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "w"));
        presenter().qqLogin();
        // A QQ login reports the account fields as JSON with '1', and a WeChat login with '2'.
        assertEquals("javascript:thirdPartyLogins({\"openid\":\"q\"},'1')", lastUrl());
        presenter().wxLogin();
        assertEquals("javascript:thirdPartyLogins({\"openid\":\"w\"},'2')", lastUrl());

        UMShareAPI api = UMShareAPI.get(activity);
        // Logout "2" removes only the WeChat authorization; "1" then removes QQ's.
        presenter().logout("2");
        assertFalse(api.isAuthorize(activity, SHARE_MEDIA.WEIXIN));
        assertTrue(api.isAuthorize(activity, SHARE_MEDIA.QQ));
        presenter().logout("1");
        assertFalse(api.isAuthorize(activity, SHARE_MEDIA.QQ));
    }

    @Test
    public void userLoginSetsThePushAliasAndLogoutRemovesIt() {
        MainActivity activity = startApp(null);
        presenter().userLogin("u1");
        // The alias is read back from the umeng_push preferences.
        assertEquals("u1", activity.getSharedPreferences("umeng_push", 0).getString("alias_1yuanxing", null));
        presenter().userLogout("u1");
        assertNull(activity.getSharedPreferences("umeng_push", 0).getString("alias_1yuanxing", null));
    }

    @Test
    public void linksAndPushOpenPagesAtStart() {
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("huiyi://#/x")));
        // The fragment of a VIEW link is appended to the root URL.
        assertEquals(presenter().getRootUrl() + "#/x", lastUrl());
        // A push payload of type 2 in the params extra opens its data as a page fragment.
        startApp(new Intent().putExtra("params", "{\"type\":\"2\",\"data\":\"#/y\"}"));
        assertEquals(presenter().getRootUrl() + "#/y", lastUrl());
        // Type 1 passes its data to showWinInfoDialog as a JSON argument.
        startApp(new Intent().putExtra("params", "{\"type\":\"1\",\"data\":\"{\\\"prize\\\":1}\"}"));
        assertEquals("javascript:showWinInfoDialog({\"prize\":1})", lastUrl());
    }
}
