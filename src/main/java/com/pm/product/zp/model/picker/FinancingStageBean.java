/*
 * A financing-stage option for a picker wheel with no setters: the wheel shows name, and getId is
 * the only other accessor, so name is read only through getPickerViewText.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 融资阶段选择项; the picker shows name through getPickerViewText.
 */
public class FinancingStageBean implements IPickerViewData {

    private long id;
    private String name;

    public FinancingStageBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
