/*
 * An expected-salary option for a picker wheel, fixed at construction. name is what the wheel
 * shows, id is its key, and startCount and endCount form a numeric range exposed through getters.
 */
package com.pm.product.zp.model.picker;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 期望薪资选择项; the picker shows name through getPickerViewText.
 */
public class SalaryExpectationBean implements IPickerViewData {

    private long id;
    private String name;
    /**
     * Taken as given, with no check that startCount is at most endCount or that either is
     * positive.
     */
    private int startCount;
    private int endCount;

    public SalaryExpectationBean(long id, String name, int startCount, int endCount) {
        this.id = id;
        this.name = name;
        this.startCount = startCount;
        this.endCount = endCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getEndCount() {
        return endCount;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
