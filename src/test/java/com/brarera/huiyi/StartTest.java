package com.brarera.huiyi;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.base.BaseApplication;
import com.brarera.huiyi.presenter.MainPresenter;
import com.brarera.huiyi.util.PreferenceUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartUnpacksBundleAndLoadsRootPageWithBridge() {
        MainActivity activity = startApp(null);

        File web = new File(activity.getFilesDir(), "web");
        assertTrue(new File(web, "index.html").isFile());
        assertEquals("1.0.0", BaseApplication.getInstance().getWebAppVersion());
        assertFalse(PreferenceUtil.isNewVersion(activity));
        assertEquals("file://" + web.getAbsolutePath() + "/index.html", webView().getLastLoadedUrl());
        assertTrue(webView().getJavascriptInterface(MainActivity.JS_INTERFACE) instanceof MainPresenter);
    }
}
