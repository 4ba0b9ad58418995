/*
 * Computes the MD5 digest of a file's contents, reading it in 8 KB chunks so a large file never
 * has to fit in memory, and formats the 16-byte result as 32 lowercase hex characters.
 */
package com.pm.product.zp.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 文件内容的 MD5 (32 位小写十六进制)，读取失败返回 ""
     */
    public static String getStreamMD5(String filePath) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from printing as sign-extended values, so
                // each byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
