/*
 * Builds the launch screen from a Crosswalk web view, with the last downloaded splash image laid
 * over it, and then loads the home page. MainPresenter is given to page scripts under JS_INTERFACE
 * and drives the page back through this class's WebActivityView methods. onCreate sets up web
 * resources and the stored version before the first load. New intents and activity results are
 * passed to the presenter, and onDestroy stops it.
 */
package com.brarera.huiyi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarera.huiyi.presenter.MainPresenter;
import com.brarera.huiyi.util.PreferenceUtil;
import com.brarera.huiyi.util.WebResUtil;
import com.brarera.huiyi.view.WebActivityView;

import org.xwalk.core.XWalkView;

/**
 * 启动页：准备好Web资源后在Crosswalk中打开首页，MainPresenter作为页面的JavaScript接口
 */
public class MainActivity extends Activity implements WebActivityView<MainPresenter> {

    /**
     * 页面调用本地方法时使用的对象名
     */
    public static final String JS_INTERFACE = "android";
    /**
     * Milliseconds, as postDelayed takes them, so the splash stays for three seconds.
     */
    private static final long SPLASH_TIME = 3000;

    private XWalkView webView;
    private MainPresenter presenter;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new XWalkView(this);
        // The web view is added before showSplash, so the splash, added later to the same
        // FrameLayout, is drawn on top of it.
        root.addView(webView);
        showSplash(root);
        setContentView(root);

        // Resources and the version are set up before the first loadUrl, so the home page loads
        // from current files.
        WebResUtil.prepareResource(getApplicationContext());
        PreferenceUtil.updateVersion(getApplicationContext());
        // The presenter must exist before loadUrl(null), which asks it for the root URL.
        presenter = new MainPresenter(this);
        webView.addJavascriptInterface(presenter, JS_INTERFACE);
        loadUrl(null);
        presenter.start();
        presenter.downloadSplashImage();
    }

    /**
     * 上次下载的启动图盖在网页上显示一会儿
     */
    private void showSplash(final FrameLayout root) {
        String path = PreferenceUtil.getSplashPath(this);
        // An empty path and a file that cannot be decoded both give null, and then no splash is
        // shown.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        final ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageBitmap(bitmap);
        root.addView(splash);
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(splash);
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so getIntent() returns this intent from now on instead of the one
        // that launched the activity.
        setIntent(intent);
        presenter.checkPushEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    /**
     * url为null时打开首页
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url == null ? presenter.getRootUrl() : url);
    }

    @Override
    public void showLoadingDialog(String text, boolean cancelable) {
        // Each call replaces the stored dialog, so dismissLoadingDialog closes only the latest
        // one.
        loadingDialog = ProgressDialog.show(this, null, text, true, cancelable);
    }

    @Override
    public void dismissLoadingDialog() {
        // The field is null before the first showLoadingDialog, so a dismiss at that point does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 页面的JavaScript接口不在主线程上调用，提示统一在主线程显示
     */
    @Override
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showToast(int resourceId) {
        showToast(getString(resourceId));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
