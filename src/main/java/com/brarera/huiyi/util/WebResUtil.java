/*
 * Maintains the web resource tree under files/web. prepareResource either unpacks the bundled
 * assets archive, on the first run after an install or version change or when the tree is missing,
 * or applies a previously downloaded update.zip whose version is newer. It then publishes the
 * installed version to BaseApplication. downloadUpdateFile fetches update.zip in the background
 * and keeps it only if its MD5 matches, so the update takes effect on a later prepareResource
 * call. A version is the first line of a file named version at the root of each archive.
 */
package com.brarera.huiyi.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarera.huiyi.base.BaseApplication;
import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.model.WebResInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebResUtil {
    /**
     * The version file has this name both at each archive's root and in the unpacked tree, so
     * unpacking an archive also installs its version.
     */
    private static final String VERSION_FILE = "version";
    private static final String TMP_FILE = "tmp";

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "web");
    }

    private static File getUpdateZipFile(Context context) {
        return new File(context.getFilesDir(), "update.zip");
    }

    public static boolean prepareResource(Context context) {
        boolean ret = false;
        File rootDir = getRootDir(context);
        // isNewVersion stays true until PreferenceUtil.updateVersion is called, which this class
        // never does, so this branch repeats on every call until then.
        if (PreferenceUtil.isNewVersion(context) || !rootDir.exists()) {
            rootDir.mkdir();
            // Unpacking only creates or overwrites files, so files already in the tree that the
            // archive lacks are kept.
            ret = unpackZipFromAssets(context, "resource.zip", rootDir.getAbsolutePath());
        } else {
            // Returns false here when no newer update is waiting.
            ret = updateResource(context);
        }
        BaseApplication.getInstance().setWebAppVersion(getResVersion(context));
        return ret;
    }


    /**
     * Applies update.zip only when it carries a version and the installed tree has none or an
     * older one. update.zip is left in place; once it is unpacked the two versions are equal, so
     * later calls skip it.
     */
    private static boolean updateResource(Context context) {

        boolean ret = false;
        String zipVersion = getResZipVersion(context);
        if (!TextUtils.isEmpty(zipVersion)) {
            String jsVersion = getResVersion(context);
            // compareTo is lexicographic, not numeric: installed "1.9" against zip "1.10" compares
            // '9' with '1' at index 2 and gives a positive result, so that update is skipped.
            if (TextUtils.isEmpty(jsVersion) || jsVersion.compareTo(zipVersion) < 0) {
                unpackZip(getUpdateZipFile(context).getAbsolutePath(), getRootDir(context).getAbsolutePath());
                ret = true;
            }
        }
        return ret;
    }

    public static String getResVersion(Context context) {
        File version = new File(getRootDir(context), VERSION_FILE);
        if (!version.exists())
            return null;
        String s = null;
        try {
            // Only the first line is the version; an empty file gives null, and so does any read
            // error.
            BufferedReader br = new BufferedReader(new FileReader(version));
            s = br.readLine();
            br.close();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getResZipVersion(Context context) {
        File f = getUpdateZipFile(context);
        if (!f.exists())
            return null;
        String ret = null;
        try {
            InputStream is = new FileInputStream(f);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            // Only an entry named exactly version at the archive root counts; entries in
            // subfolders have longer names.
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();

                if (filename.equals(VERSION_FILE) && !ze.isDirectory()) {
                    InputStreamReader isr = new InputStreamReader(zis);
                    BufferedReader br = new BufferedReader(isr);
                    // Reading from zis stops at the end of the current entry, so only this entry's
                    // data is read.
                    ret = br.readLine();
                    // Closing the reader also closes zis, so the loop must break here rather than
                    // move to another entry.
                    br.close();
                    isr.close();
                    break;
                } else {
                    zis.closeEntry();
                }
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    public static void downloadUpdateFile(final Context context, final WebResInfo info) {
        if (TextUtils.isEmpty(info.url))
            return;
        // Downloads to a fixed tmp file that is renamed only after its MD5 matches, so update.zip
        // is replaced only by a verified download.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + TMP_FILE;
        FileDownloader.getImpl().create(info.url)
                .setForceReDownload(true)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                        File f = new File(task.getTargetFilePath());
                        if (f.exists()) {
                            if (!MD5.checkMD5(info.md5, f)) {
                                // A mismatched download is deleted, and any earlier update.zip is
                                // left untouched.
                                f.delete();
                            } else {
                                f.renameTo(getUpdateZipFile(context));
                                // When notify is "1", TYPE_RES_UPDATE is posted on the bus; notify
                                // must be non-null.
                                if (info.notify.equals("1")) {
                                    RxBus.getDefault().post(new JSContent(JSContent.TYPE_RES_UPDATE, null));
                                }
                            }

                        }

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                        Log.e("downloadUpdateFile", String.valueOf(e.getMessage()));

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                        Log.e("downloadUpdateFile", "warn");
                    }

                }).start();
    }


    /**
     * Any failure, including a missing file, is printed and reported as false.
     */
    private static boolean unpackZip(String path, String targetPath) {
        boolean ret = false;
        try {
            InputStream is = new FileInputStream(path);
            ret = unpackZip(is, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean unpackZipFromAssets(Context context, String path, String targetPath) {
        boolean ret = false;
        try {
            InputStream is = context.getAssets().open(path);
            ret = unpackZip(is, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Returns the file for an archive entry only if its canonical path is targetPath itself or
     * lies beneath it, and null otherwise. With targetPath /data/files/web, the entry
     * ../update.zip resolves to /data/files/update.zip and is rejected; appending the separator
     * before startsWith also rejects a sibling such as /data/files/web2.
     */
    private static File resolveEntry(String targetPath, String filename) throws IOException {
        File f = new File(targetPath + File.separator + filename);
        String basePath = new File(targetPath).getCanonicalPath();
        String path = f.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
            return null;
        }
        return f;
    }

    /**
     * Extracts entries into targetPath and skips any that resolveEntry rejects. Exceptions
     * propagate to the two wrappers, which turn them into false, so true means every entry was
     * processed.
     */
    private static boolean unpackZip(InputStream is, String targetPath) throws Exception {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        try {
            byte[] buffer = new byte[1024];
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                File target = resolveEntry(targetPath, filename);
                if (target == null) {
                    zis.closeEntry();
                    continue;
                }
                // Directory entries only create folders; a file's parent folder must already exist
                // or come from an earlier directory entry.
                if (ze.isDirectory()) {
                    if (!target.exists()) {
                        target.mkdirs();
                    }
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(target);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }
        } finally {
            // Closing zis also closes the underlying file or asset stream.
            zis.close();
        }
        return true;
    }


}
