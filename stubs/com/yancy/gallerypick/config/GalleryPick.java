package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for GalleryPick: opens the album (the system's image picker) or the camera through
 * GalleryPickActivity (declared in the manifest), which reports to the config's IHandlerCallBack.
 * open() takes the camera too when the config says isOpenCamera(true).
 */
public class GalleryPick {
    private static final GalleryPick instance = new GalleryPick();
    GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public void open(Activity activity) {
        start(activity, galleryConfig.isOpenCamera);
    }

    public void openCamera(Activity activity) {
        start(activity, true);
    }

    private void start(Activity activity, boolean camera) {
        activity.startActivity(new Intent(activity, GalleryPickActivity.class)
                .putExtra(GalleryPickActivity.EXTRA_CAMERA, camera));
    }
}
