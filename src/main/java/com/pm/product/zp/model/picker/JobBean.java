/*
 * A position option for a picker wheel, fixed at construction: getJobId gives its key and
 * getPickerViewText the shown name, which has no other getter.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 职位选择项; the picker shows name through getPickerViewText.
 */
public class JobBean implements IPickerViewData {

    private long jobId;
    private String name;

    public JobBean(long jobId, String name) {
        this.jobId = jobId;
        this.name = name;
    }

    public long getJobId() {
        return jobId;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
