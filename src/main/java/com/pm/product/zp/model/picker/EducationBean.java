package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 学历选择项; the picker shows name through getPickerViewText. isProfession 1 means a
 * profession must be chosen as well.
 */
public class EducationBean implements IPickerViewData {

    private long id;
    private String name;
    private int isProfession;

    public EducationBean(long id, String name, int isProfession) {
        this.id = id;
        this.name = name;
        this.isProfession = isProfession;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsProfession() {
        return isProfession;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
