/*
 * A serializable record of one uploaded attachment résumé: its id, file name, address, size and
 * upload time, with a getter and setter per field and no checks on any value.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 附件简历
 */
public class ResumeFile implements Serializable {

    private long id;                    //id
    private String fileName;            //文件名
    private String url;                 //文件地址
    private long fileSize;              //文件大小
    /**
     * Kept as a string and never parsed; the numeric fields read 0 until they are set.
     */
    private String createTime;          //上传时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
