/*
 * Serializable bundle describing one text field to edit: a title, the current content, a hint,
 * minimum and maximum lengths, and whether the input is numeric. It only holds these values. No
 * method here checks that the content length falls between the bounds or that the minimum is at
 * most the maximum.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class EditDataParam implements Serializable {

    private String contentTitle;
    private String contentData;
    private String contentHint;
    private int contentLengthMin;
    private int contentLengthMax;
    /**
     * The field is named isNumber, but its accessors are isNumber and setNumber, so JavaBeans
     * tools see a property named number; it defaults to false.
     */
    private boolean isNumber = false;

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentData() {
        return contentData;
    }

    public void setContentData(String contentData) {
        this.contentData = contentData;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public int getContentLengthMin() {
        return contentLengthMin;
    }

    public void setContentLengthMin(int contentLengthMin) {
        this.contentLengthMin = contentLengthMin;
    }

    public int getContentLengthMax() {
        return contentLengthMax;
    }

    public void setContentLengthMax(int contentLengthMax) {
        this.contentLengthMax = contentLengthMax;
    }

    /**
     * Returns the flag as stored; nothing in this class checks contentData against it.
     */
    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }
}
