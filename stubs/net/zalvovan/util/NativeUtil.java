package net.zalvovan.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * Stand-in for NativeUtil (net.zalvovan.util), the image compressor that ImageUtil calls: writes
 * the bitmap to the path as JPEG; a null bitmap does nothing.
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
