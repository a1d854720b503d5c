/*
 * Connects the page shown by WebActivityView to native services. The page calls the
 * @JavascriptInterface methods, and answers go back as "javascript:" URLs passed to
 * activityView.loadUrl. Results that arrive later, such as WeChat pay or login responses and
 * update prompts, come as JSContent events on RxBus. MainSubscriber handles these, subscribed in
 * start and released in stop, so events are only handled between those two calls. start also
 * registers push, and checkPushEvent turns a deep link or push extra in the launch intent into a
 * page load or dialog once.
 */
package com.brarera.huiyi.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brarera.huiyi.activity.WebActivity;
import com.brarera.huiyi.activity.XwalkWebActivity;
import com.brarera.huiyi.base.BaseApplication;
import com.brarera.huiyi.base.BasePresenter;
import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.model.SplashInfo;
import com.brarera.huiyi.model.UMPushInfo;
import com.brarera.huiyi.model.UpdateInfo;
import com.brarera.huiyi.util.AppUtil;
import com.brarera.huiyi.util.HttpApi;
import com.brarera.huiyi.util.PreferenceUtil;
import com.brarera.huiyi.util.RxBus;
import com.brarera.huiyi.util.UpgradeDialogUtil;
import com.brarera.huiyi.util.WebResUtil;
import com.brarera.huiyi.view.WebActivityView;
import com.brarera.huiyi.wxapi.QQUtil;
import com.brarera.huiyi.wxapi.UmengUtil;
import com.brarera.huiyi.wxapi.WXUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.JavascriptInterface;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainPresenter implements BasePresenter {

    /**
     * Non-null from start until stop; the null check in start keeps a second start from adding a
     * second subscriber.
     */
    private Subscription subscription;
    private WebActivityView activityView;

    public MainPresenter(WebActivityView view) {
        this.activityView = view;
        // WXUtil is initialised here, so pay and WeChat login calls from the page find it ready.
        WXUtil.getInstance().init(activityView.getActivity());
    }

    /**
     * 开始下载启动图
     */
    public void downloadSplashImage(){
        // Builds a fresh Retrofit client on each call, against the host from AppUtil.getApiHost.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtil.getApiHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        HttpApi api = retrofit.create(HttpApi.class);
        // Runs on the io thread because subscribeOn covers the whole chain. That matters, since
        // Glide's get() blocks until the file is downloaded.
        api.getSplashImage().map(new Func1<SplashInfo, String>() {
            @Override
            public String call(SplashInfo splashInfo) {
                String path = null;
                // Any download exception is caught here, so the subscriber receives a null path
                // instead of the error callback firing. A null splashInfo also ends with null.
                try {
                    File file = Glide
                            .with(BaseApplication.getInstance().getApplicationContext())
                            .load(splashInfo == null ? null : splashInfo.image)
                            .downloadOnly(1080, 1920).get();
                    path = file != null ? file.getAbsolutePath() : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                PreferenceUtil.setSplashPath(BaseApplication.getInstance().getApplicationContext(), s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * 获取APP的版本号
     */
    @JavascriptInterface
    public void getAppVersion() {
        // The bridge method hands its work to the UI thread with runOnUiThread, and loadUrl on the
        // view is called from there.
        activityView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ver = AppUtil.getAppVersionName(activityView.getActivity());
                String webVer = BaseApplication.getInstance().getWebAppVersion();
                // For example, version name "2.1.0" and web version "15" produce
                // javascript:setAppVersion('2.1.0','15').
                activityView.loadUrl("javascript:setAppVersion('" + ver + "','" + webVer + "')");
            }
        });

    }

    /**
     * 获取友盟推送设备标识
     */
    @JavascriptInterface
    public void getDeviceToken() {
        activityView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceToken = PushAgent.getInstance(activityView.getActivity()).getRegistrationId();
                // A null registration id is sent as an empty string, so the page receives
                // setDeviceToken('').
                activityView.loadUrl("javascript:setDeviceToken('" + (deviceToken == null ? "" : deviceToken) + "')");
            }
        });
    }


    /**
     * @param jsonRet 分享数据
     * @param type    分享平台 0:微信,1:朋友圈,2:新浪微博,3:QQ,4:QQ空间
     */
    @JavascriptInterface
    public void share(final String jsonRet, final String type) {
        activityView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareAction action = new ShareAction(activityView.getActivity());
                // Platform codes from the page are "0" WeChat, "1" Moments, "2" Sina Weibo, "3" QQ
                // and "4" QQ Zone. Any other code returns before any JSON is parsed or share is
                // started.
                if (type.equals("0")) {
                    action.setPlatform(SHARE_MEDIA.WEIXIN);
                } else if (type.equals("1")) {
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else if (type.equals("2")) {
                    action.setPlatform(SHARE_MEDIA.SINA);
                } else if (type.equals("3")) {
                    action.setPlatform(SHARE_MEDIA.QQ);
                } else if (type.equals("4")) {
                    action.setPlatform(SHARE_MEDIA.QZONE);
                } else {
                    return;
                }
                try {
                    // Keys missing from the JSON become empty strings through optString. Invalid
                    // JSON is caught below and only printed, so the page gets no callback.
                    JSONObject json = new JSONObject(jsonRet);
                    UMWeb web = new UMWeb(json.optString("link"));
                    web.setThumb(new UMImage(activityView.getActivity(), json.optString("pic")));
                    web.setTitle(json.optString("title"));
                    web.setDescription(json.optString("content"));
                    action.withMedia(web).setCallback(new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Only success reaches the page, echoing the same type code; failure
                            // and cancel just show a toast.
                            activityView.loadUrl("javascript:shareCallBackFn('" + type + "')");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            activityView.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            activityView.showToast("分享已取消");
                        }
                    }).share();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @JavascriptInterface
    public void wxpayUrl(final String jsonRet, final String returnURL) {
        try {
            // The pay result reaches the page later, through MainSubscriber's TYPE_WX_PAY case as
            // paySuccess('1') or paySuccess('0'). An exception thrown while starting the payment
            // becomes a toast.
            WXUtil.getInstance().pay(jsonRet);
        } catch (Exception e) {
            activityView.showToast("异常：" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void jumpToBrowser(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("download")) {
                openGame("示例游戏网APP下载", url);
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (!WebActivity.startActivityForScheme(url, activityView.getActivity())) {
                    WebActivity.start(activityView.getActivity(), url);
                }
            } else {
                WebActivity.start(activityView.getActivity(), url);
            }
        }
    }

    @JavascriptInterface
    public void jumpToExternalBrowser(final String url) {
        // Hands the URI to whatever app the system picks for ACTION_VIEW, with no filtering here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activityView.getActivity().startActivity(intent);
    }



    @JavascriptInterface
    public void openGame(String title, String url) {
        XwalkWebActivity.start(activityView.getActivity(), title, url, true);
    }

    @JavascriptInterface
    public void qqLogin() {
        // Delegates to UmengUtil with the QQ platform; wxLogin below does the same for WeChat.
        UmengUtil.ThirdPartyLogin(activityView.getActivity(), SHARE_MEDIA.QQ);
    }

    @JavascriptInterface
    public void wxLogin() {
        UmengUtil.ThirdPartyLogin(activityView.getActivity(), SHARE_MEDIA.WEIXIN);
    }

    @JavascriptInterface
    public void logout(final String type) {
        // Codes here are "1" QQ and "2" WeChat, matching the second argument of thirdPartyLogins
        // rather than share's codes. Other codes do nothing.
        if (type.equals("1")) {
            UMShareAPI.get(activityView.getActivity()).deleteOauth(activityView.getActivity(), SHARE_MEDIA.QQ, null);
        } else if (type.equals("2")) {
            UMShareAPI.get(activityView.getActivity()).deleteOauth(activityView.getActivity(), SHARE_MEDIA.WEIXIN, null);
        }
    }

    /**
     * 用户登录：客户端向友盟api传入登录用户id，用于标记设备和特定用户的关系
     */
    @JavascriptInterface
    public void userLogin(String user) {
        // The alias type string must be identical in userLogout, so that deleteAlias removes the
        // same alias.
        PushAgent.getInstance(activityView.getActivity()).setAlias(user, "1yuanxing");
    }

    /**
     * 用户登出：客户端向友盟api删除登录用户id，解除设备和特定用户的关系
     */
    @JavascriptInterface
    public void userLogout(String user) {
        // Failures are printed only; the page is not told.
        try {
            PushAgent.getInstance(activityView.getActivity()).deleteAlias(user, "1yuanxing");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示中奖信息
     */
    public void showWinInfoDialog(String json) {
        // toJsLiteral turns the payload into a JavaScript value expression. For example,
        // {"prize":"A"} passes through as an object literal, and plain text hi becomes "hi".
        activityView.loadUrl("javascript:showWinInfoDialog(" + toJsLiteral(json) + ")");
    }

    /**
     * JSONTokener reads only the first JSON value, so trailing text is dropped. Objects, arrays,
     * numbers, booleans and null are written back with String.valueOf, for example 42 gives 42 and
     * null gives null. Strings, including unquoted text the tokener returns as a string, are
     * re-quoted with JSONObject.quote. Null or empty input makes nextValue throw, and the catch
     * turns that into "". Other unparseable input is quoted whole.
     */
    private static String toJsLiteral(String json) {
        String literal;
        try {
            Object value = new JSONTokener(json == null ? "" : json).nextValue();
            if (value instanceof String) {
                literal = JSONObject.quote((String) value);
            } else {
                literal = String.valueOf(value);
            }
        } catch (JSONException e) {
            literal = JSONObject.quote(json == null ? "" : json);
        }
        return literal.replace("%", "\\u0025");
    }


    @Override
    public void start() {
        if (subscription == null) {
            // onNext runs on the thread that posts to RxBus, since no observeOn is applied here.
            subscription = RxBus.getDefault().toObserverable(JSContent.class).subscribe(new MainSubscriber(activityView));
        }

        //自动更新
        AppUtil.checkUpdate(activityView.getActivity());

        PushAgent.getInstance(activityView.getActivity()).onAppStart();

        Log.e("token", PushAgent.getInstance(activityView.getActivity()).getRegistrationId());
        // Enables push; the registration callback does nothing, and the id is read again later by
        // getDeviceToken.
        PushAgent.getInstance(activityView.getActivity()).enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
            }
        });
        // Because start calls this on each activation, checkPushEvent clears what it handles so
        // the same link or push is not replayed.
        checkPushEvent();
    }

    public void checkPushEvent(){
        //检查是否打开空白页
        Intent i = activityView.getActivity().getIntent();
        // A VIEW intent is a deep link. Its action is blanked first, so a later start skips this
        // branch.
        if (Intent.ACTION_VIEW.equals(i.getAction())) {
            i.setAction("");
            Uri uri = i.getData();
            if (uri != null) {
                String url = uri.toString();
                String scheme = "huiyi://";
                url = url.substring(scheme.length());
                if (!url.isEmpty()) {
                    activityView.loadUrl(getRootUrl() + url);
                }
            }
        }else{
            String data = i.getStringExtra("params");
            if(data != null && !data.isEmpty()){
                // Push types "0" and "1" show the win dialog with data, and "2" loads data
                // appended to the root URL. Other types do nothing, but the extra is still removed
                // whenever Gson returns an object.
                UMPushInfo info = new Gson().fromJson(data, UMPushInfo.class);
                if(info != null){
                    if("0".equals(info.type) || "1".equals(info.type)){
                        showWinInfoDialog(info.data);
                    }else if("2".equals(info.type)){
                        activityView.loadUrl(getRootUrl() + (info.data == null ? "" : info.data));
                    }
                    activityView.getActivity().getIntent().removeExtra("params");
                }
            }
        }
    }


    @Override
    public void stop() {
        // Unsubscribes and clears the field, so the next start subscribes again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }



    public String getRootUrl(){
        // Builds a file URL to index.html in WebResUtil's root directory. Callers append paths or
        // fragments directly to it.
        return "file://" + WebResUtil.getRootDir(activityView.getActivity()).getAbsolutePath() + "/index.html";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity must forward results here, or the share and login flows never receive their
        // outcome.
        UMShareAPI.get(activityView.getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static so that it holds only the view, not the presenter. Under the RxJava contract, a
     * subscriber gets no further events after onError.
     */
    static class MainSubscriber extends Subscriber<JSContent> {
        private WebActivityView activityView;

        public MainSubscriber(WebActivityView activityView) {
            this.activityView = activityView;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            if (activityView != null) {
                activityView.showToast("Error: " + e.getMessage());
            }
        }

        @Override
        public void onNext(JSContent jsContent) {
            if (activityView != null) {
                switch (jsContent.type) {
                    case JSContent.TYPE_WX_PAY:
                        BaseResp resp = (BaseResp) jsContent.content;
                        // An errCode of 0 is WeChat's success code. Any other value, including a
                        // user cancel, reports paySuccess('0').
                        if (resp.errCode == 0) {
                            activityView.loadUrl("javascript:paySuccess('1')");
                        } else {
                            activityView.loadUrl("javascript:paySuccess('0')");
                        }
                        break;
                    case JSContent.TYPE_WX_AUTH:
                        BaseResp authResp = (BaseResp) jsContent.content;
                        if (authResp.errCode == 0) {
                            // The response is cast to SendAuth.Resp to read its code, which WXUtil
                            // uses to fetch the user info.
                            WXUtil.getInstance().getUserInfo(((SendAuth.Resp) authResp).code
                            );
                        } else {
                            activityView.showToast("登录失败");
                        }

                        break;
                    case JSContent.TYPE_WX_SHARE:
                        BaseResp shareResp = (BaseResp) jsContent.content;
                        // Only success is reported to the page; a failed share is silent.
                        if (shareResp.errCode == 0) {
                            activityView.loadUrl("javascript:shareSuccess('1')");
                        }
                        break;
                    case JSContent.TYPE_QQ_AUTH:
                        QQUtil.getInstance().getUserInfo(activityView.getActivity());
                        break;
                    case JSContent.TYPE_QQ_INFO:
                        // content.toString() is placed unquoted as the first argument, so it must
                        // already be JavaScript expression text such as a JSON object. The second
                        // argument marks the source, '1' for QQ and '2' for WeChat.
                        activityView.loadUrl("javascript:thirdPartyLogins(" + jsContent.content.toString() + ",'1')");
                        break;
                    case JSContent.TYPE_WX_USER_INFO:
                        if (jsContent.content != null) {
                            activityView.loadUrl("javascript:thirdPartyLogins(" + jsContent.content.toString() + ",'2')");
                        } else {
                            activityView.showToast("获取用户信息失败");
                        }

                        break;
                    case JSContent.TYPE_WX_NOT_INSTALLED:
                        activityView.showToast("未安装微信客户端，请安装后再试");
                        break;
                    case JSContent.TYPE_APP_UPDATE:
                        final UpdateInfo content = (UpdateInfo) jsContent.content;
                        // The boolean tells the dialog whether update details exist. On click, the
                        // APK is named from the version and the current time, so version 2.3 at
                        // 1234567890123 ms gives demoapp_2.3_1234567890123.apk.
                        UpgradeDialogUtil.generateUpgradeAPKDialog(activityView.getActivity(), content != null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (content != null) {
                                    AppUtil.downloadApk(activityView.getActivity(), content.link, "demoapp_" + content.version + "_" + System.currentTimeMillis() + ".apk");
                                    Toast.makeText(activityView.getActivity(), "正在下载最新安装包...", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        break;
                    case JSContent.TYPE_RES_UPDATE:
                        UpgradeDialogUtil.generateUpgradeWebDialog(activityView.getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resources are prepared before loadUrl(null) is called, so the
                                // view reloads only after the new files are in place.
                                WebResUtil.prepareResource(activityView.getActivity().getApplicationContext());
                                activityView.loadUrl(null);
                            }
                        });
                        break;
                }
            }

        }
    }
}
