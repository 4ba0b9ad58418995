/*
 * One choice in a province, city or district picker. The id is its key and the name is the text
 * the picker wheel shows. There are no setters, so both values are fixed when the object is built.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 城市选择项 (省/市/区); the picker shows name through getPickerViewText.
 */
public class CityBean implements IPickerViewData {

    private long id;
    private String name;

    public CityBean(long id, String name) {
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
