/*
 * A company-size option for a picker wheel, fixed at construction: the wheel shows name, and getId
 * gives its key.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 公司规模选择项; the picker shows name through getPickerViewText.
 */
public class CompanyScaleBean implements IPickerViewData {

    private long id;
    private String name;
    /**
     * startCount and endCount are stored but have no getter, so only code inside this class can
     * read them.
     */
    private int startCount;
    private int endCount;

    public CompanyScaleBean(long id, String name, int startCount, int endCount) {
        this.id = id;
        this.name = name;
        this.startCount = startCount;
        this.endCount = endCount;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
