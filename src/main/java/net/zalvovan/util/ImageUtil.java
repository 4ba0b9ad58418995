/*
 * Compresses image files through a native helper, keeping the original paths.
 */
package net.zalvovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;

public class ImageUtil {
    private static String TAG = ImageUtil.class.getName();

    /**
     * Returns the input paths in the same order, since compression writes back to each source
     * path.
     */
    public static ArrayList<String> compressImages(ArrayList<String> srcPaths) {
        ArrayList<String> destPaths = new ArrayList<String>();
        String oldUri;
        for (int i = 0; i < srcPaths.size(); i++) {
            oldUri = srcPaths.get(i);
            try {
                Bitmap oldBitmap = BitmapFactory.decodeFile(oldUri);
                Log.e("===compressImage===", "====开始==压缩====");
                // The bitmap is compressed into the file it came from.
                NativeUtil.compressBitmap(oldBitmap, oldUri);
                Log.e("===compressImage===", "====完成==压缩====");
            } catch (Exception e) {
            }
            // Runs even after an exception, so a failed file still appears in the result.
            destPaths.add(oldUri);
        }

        return destPaths;
    }
}
