package com.netease.nimlib.sdk.media.record;

/**
 * Stand-in for the NetEase IM SDK's audio recording formats.
 */
public enum RecordType {
    AAC(".aac");

    private final String fileSuffix;

    RecordType(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
