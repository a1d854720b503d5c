/*
 * Tests the two update paths. First, a newer app version from /api/getVersion.jsp opens an upgrade
 * dialog whose button queues the APK in DownloadManager. Second, a web resource update from
 * /apiAngular/getWebResVersion.jsp is downloaded and kept only when its MD5 matches. It is applied
 * from its dialog, either at once or after an RxBus TYPE_RES_UPDATE event reopens that dialog.
 * answerAppVersion and answerWebVersion set the canned replies before each startApp.
 */
package com.brarera.huiyi;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;

import com.brarera.huiyi.activity.MainActivity;
import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestCase {

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void answerAppVersion(String version) {
        answers.put("/api/getVersion.jsp", json("{\"version\":\"" + version + "\",\"describe\":\"d\",\"link\":\"" + server.url("/app.apk") + "\"}"));
    }

    @Test
    public void newerAppOpensUpgradeDialogWhoseButtonDownloadsTheApk() throws Exception {
        answerAppVersion("1.0.0");
        startApp(null);
        // Gives the asynchronous version check time to finish, so a missing dialog means "same
        // version" rather than "not checked yet".
        settle(3);
        assertNull(dialog());

        answerAppVersion("1.0.10");
        MainActivity activity = startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog() != null && dialog().isShowing();
            }
        });
        dialog().findViewById(R.id.btn_upgrade).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.url("/app.apk").toString(), shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("正在下载最新安装包...", ShadowToast.getTextOfLatestToast());
    }

    private void answerWebVersion(byte[] zip, String md5) {
        answers.put("/update.zip", new okhttp3.mockwebserver.MockResponse().setBody(new Buffer().write(zip)));
        answers.put("/apiAngular/getWebResVersion.jsp", json("{\"ver\":\"1.0.1\",\"notify\":\"1\",\"url\":\""
                + server.url("/update.zip") + "\",\"md5\":\"" + md5 + "\"}"));
    }

    @Test
    public void webUpdateIsCheckedByMd5ThenAppliedFromItsDialog() throws Exception {
        // The "../outside" entry tries to escape the unpack folder. The last checks require that
        // no file lands beside files/web.
        byte[] zip = StartTest.zip("version", "1.0.1\n", "index.html", "new", "../outside", "x");
        // BigInteger(1, …) treats the digest as positive, and %032x keeps leading zeros, giving
        // the 32-digit lowercase hex form.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        // Creates and starts the download library's service in the test process, so the web update
        // download has a service to run in.
        Robolectric.setupService(FileDownloadService.SharedMainProcessService.class).onStartCommand(null, 0, 0);

        // The announced checksum has its first digit forced to '0'. The downloaded zip must then
        // be thrown away, with no update.zip kept and no dialog shown.
        answerWebVersion(zip, "0" + md5.substring(1));
        final MainActivity activity = startApp(null);
        final File files = activity.getFilesDir();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server has served at least five requests and the download's
                // temporary files are gone, meaning the download ended.
                return server.getRequestCount() >= 5 && !new File(files, "tmp").exists() && !new File(files, "tmp.temp").exists();
            }
        });
        settle(5);
        assertFalse(new File(files, "update.zip").exists());
        assertNull(dialog());

        answerWebVersion(zip, md5);
        startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog() != null && dialog().isShowing();
            }
        });
        assertTrue(new File(files, "update.zip").exists());
        // Closing the dialog keeps update.zip but leaves version 1.0.0 in use.
        dialog().findViewById(R.id.image_close).performClick();
        assertFalse(dialog().isShowing());
        assertEquals("1.0.0", StartTest.webVersion());

        RxBus.getDefault().post(new JSContent(JSContent.TYPE_RES_UPDATE, null));
        // The bus event reopens the dialog on the main thread, so the looper is idled before its
        // button is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog().findViewById(R.id.btn_upgrade).performClick();
        // The upgrade button applies the zip at once and reloads the page from files/web.
        assertEquals("1.0.1", StartTest.webVersion());
        assertFalse(new File(files, "outside").exists());
        assertTrue(webView().getLastLoadedUrl().endsWith("/web/index.html"));
    }
}
