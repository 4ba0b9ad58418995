/*
 * A job-nature option for a picker wheel, fixed at construction. Unlike the long ids of the other
 * picker options, its key is an int, and name serves both getName and the wheel's text.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 工作性质选择项; the picker shows name through getPickerViewText.
 */
public class JobNatureBean implements IPickerViewData {

    private int jobNature;
    private String name;

    public JobNatureBean(int jobNature, String name) {
        this.jobNature = jobNature;
        this.name = name;
    }

    public int getJobNature() {
        return jobNature;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
