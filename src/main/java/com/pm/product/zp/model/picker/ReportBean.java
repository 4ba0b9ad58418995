/*
 * A report-reason option for a picker wheel with no setters: getId gives its key, while getName
 * and getPickerViewText both return the same name.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 举报内容选择项; the picker shows name through getPickerViewText.
 */
public class ReportBean implements IPickerViewData {

    private long id;
    private String name;

    public ReportBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
