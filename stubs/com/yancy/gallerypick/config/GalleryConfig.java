package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.loader.GlideImageLoader;

import java.util.List;

/**
 * Stand-in for GalleryPick's GalleryConfig. getBuilder() gives back the builder that made this
 * config, and its build() updates this same config, so getBuilder().isOpenCamera(false).build()
 * changes a config already handed out. pathList and isShowCamera are kept by the caller's side only
 * (the result goes to onSuccess in a new list).
 */
public class GalleryConfig {
    private Builder builder;
    IHandlerCallBack iHandlerCallBack;
    String provider;
    boolean multiSelect;
    int maxSize = 1;
    String filePath;
    boolean isOpenCamera;
    boolean crop;
    float aspectX;
    float aspectY;
    int outputX;
    int outputY;

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder() {
            config.builder = this;
        }

        public Builder imageLoader(GlideImageLoader imageLoader) {
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
            config.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        /** The FileProvider authority the camera writes through. */
        public Builder provider(String provider) {
            config.provider = provider;
            return this;
        }

        public Builder pathList(List<String> pathList) {
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder maxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera) {
            return this;
        }

        /** Where picked and taken pictures are written: this path under the app's files directory. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder isOpenCamera(boolean isOpenCamera) {
            config.isOpenCamera = isOpenCamera;
            return this;
        }

        /** Crop each picture to the aspect ratio aspectX:aspectY (centred), scaled to outputX x outputY. */
        public Builder crop(boolean crop, float aspectX, float aspectY, int outputX, int outputY) {
            config.crop = crop;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
