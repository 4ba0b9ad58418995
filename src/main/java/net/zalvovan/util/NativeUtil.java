package net.zalvovan.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * 图片压缩：把位图按 JPEG 压缩后写回指定路径，位图为空时不做任何事
 */
public class NativeUtil {

    private static final int QUALITY = 60;

    public static void compressBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
