/*
 * Tests what a launch does to the bundled web app, to update.zip and to the splash image. The
 * first start unpacks the bundle into files/web, records version 1.0.0 and loads index.html with
 * the JavaScript bridge. A later start applies update.zip only when its version is newer. The
 * splash image is downloaded during one start and shown at the next. zip builds archives here and
 * in UpdateTest, and webVersion reads the version the application recorded.
 */
package com.brarera.huiyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.base.BaseApplication;
import com.brarera.huiyi.presenter.MainPresenter;
import com.brarera.huiyi.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /**
     * A zip of name/content pairs.
     */
    static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Arguments alternate name and content. zip("version", "1.0.1\n", "index.html", "new")
        // makes two entries, and an odd count throws on the missing content.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        // close writes the zip's central directory, so the bytes are a readable archive only after
        // it runs.
        zip.close();
        return bytes.toByteArray();
    }

    static String webVersion() {
        return BaseApplication.getInstance().getWebAppVersion();
    }

    @Test
    public void firstStartUnpacksBundleAndLoadsRootPageWithBridge() {
        MainActivity activity = startApp(null);

        File web = new File(activity.getFilesDir(), "web");
        assertTrue(new File(web, "index.html").isFile());
        assertEquals("1.0.0", webVersion());
        // After unpacking, the bundle's version counts as already seen.
        assertFalse(PreferenceUtil.isNewVersion(activity));
        assertEquals("file://" + web.getAbsolutePath() + "/index.html", webView().getLastLoadedUrl());
        assertTrue(webView().getJavascriptInterface(MainActivity.JS_INTERFACE) instanceof MainPresenter);
    }

    @Test
    public void laterStartAppliesOnlyANewerUpdateZip() throws Exception {
        Context context = startApp(null);
        File update = new File(context.getFilesDir(), "update.zip");
        try (FileOutputStream out = new FileOutputStream(update)) {
            // Version 0.9.0 is older than the unpacked 1.0.0, so the next start must leave 1.0.0
            // in place. The later 1.0.1 zip is then applied.
            out.write(zip("version", "0.9.0\n", "index.html", "old"));
        }
        startApp(null);
        assertEquals("1.0.0", webVersion());

        try (FileOutputStream out = new FileOutputStream(update)) {
            out.write(zip("version", "1.0.1\n", "index.html", "new"));
        }
        startApp(null);
        assertEquals("1.0.1", webVersion());
    }

    @Test
    public void splashImageIsDownloadedThenShownAtNextStart() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Buffer png = new Buffer();
        // The body is a real PNG, so whatever the app does with the downloaded file works on valid
        // image bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        answers.put("/splash.png", new okhttp3.mockwebserver.MockResponse().setBody(png));
        answers.put("/apiAngular/getSplashImage.jsp", json("{\"image\":\"" + server.url("/splash.png") + "\"}"));

        // This start only downloads the image and saves its path. It is first shown on the next
        // start.
        startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PreferenceUtil.getSplashPath(context).isEmpty();
            }
        });
        assertTrue(new File(PreferenceUtil.getSplashPath(context)).isFile());

        startApp(null);
        assertEquals(2, root().getChildCount());
        assertTrue(root().getChildAt(1) instanceof ImageView);
        // Advancing the main looper's clock by three seconds runs the splash's timed removal,
        // leaving only the web view's container.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, root().getChildCount());
    }

    @Test
    public void noSplashImageSavesEmptyPathAndShowsNone() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        answers.put("/apiAngular/getSplashImage.jsp", json("{}"));
        startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the key to exist, because the path reads as "" both before saving and
                // after an empty reply.
                return context.getSharedPreferences("start", 0).contains("splash_path");
            }
        });
        assertEquals("", PreferenceUtil.getSplashPath(context));
        startApp(null);
        assertEquals(1, root().getChildCount());
    }
}
