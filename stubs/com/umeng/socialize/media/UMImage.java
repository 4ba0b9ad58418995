package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng's UMImage: an image to share (a resource, a URL or a bitmap), described in
 * the share log by toString().
 */
public class UMImage {
    public CompressStyle compressStyle;
    private final String source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        source = "res:" + resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap == null ? "bitmap:null" : "bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + source + (thumb != null ? " (thumb " + thumb.source + ")" : "");
    }

    public enum CompressStyle {
        QUALITY
    }
}
