/*
 * Pairs an int status code with a display label for a picker wheel. getPickerViewText gives the
 * label to the picker, and getJobStatusList builds the four fixed choices with codes 1 to 4.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class JobStatusBean implements IPickerViewData {

    private int status;
    private String statusName;

    public JobStatusBean(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    @Override
    public String getPickerViewText() {
        return statusName;
    }

    /**
     * Builds a new list on every call, so a caller may reorder or edit it without affecting other
     * callers; index i holds code i + 1, e.g. index 0 is code 1.
     */
    public static ArrayList<JobStatusBean> getJobStatusList() {
        ArrayList<JobStatusBean> jobStatusBeanList = new ArrayList<>();
        jobStatusBeanList.add(new JobStatusBean(1, "离职-随时到岗"));
        jobStatusBeanList.add(new JobStatusBean(2, "在职-月内到岗"));
        jobStatusBeanList.add(new JobStatusBean(3, "在职-考虑机会"));
        jobStatusBeanList.add(new JobStatusBean(4, "在职-暂不考虑"));

        return jobStatusBeanList;
    }
}
