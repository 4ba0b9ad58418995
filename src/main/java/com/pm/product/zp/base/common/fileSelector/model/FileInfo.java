/*
 * Parcelable record of a picked file's path, name and size in bytes, so it can travel as an Intent
 * extra. writeToParcel and the Parcel constructor must keep the same order of path, name, size;
 * changing one without the other mixes up the fields on read.
 */
package com.pm.product.zp.base.common.fileSelector.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的文件
 */
public class FileInfo implements Parcelable {

    private String filePath;
    private String fileName;
    private long fileSize;

    public FileInfo(String filePath, String fileName, long fileSize) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    protected FileInfo(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild FileInfo objects when the extra is read.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
    }
}
