/*
 * Checks a file against an expected MD5 hex string by reading it in 8 KB blocks. Any read or
 * digest error counts as a mismatch.
 */
package com.brarera.huiyi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    /**
     * 文件的MD5与给定值相同（不分大小写）时返回true
     */
    public static boolean checkMD5(String md5, File file) {
        if (md5 == null)
            return false;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            is.close();
            // Padding to 32 digits keeps leading zeros. A digest starting with byte 0x0f would
            // otherwise print 31 digits and never match.
            String hex = String.format("%032x", new BigInteger(1, digest.digest()));
            return hex.equalsIgnoreCase(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
