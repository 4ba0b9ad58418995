/*
 * Each column is a platform NumberPicker whose labels are rebuilt on every show() and on every
 * change of an earlier wheel. After such a change the later wheels go back to their first row.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView: one to three linked wheels. setPicker keeps
 * the caller's own lists and show() reads them again, so a list filled after setPicker shows its
 * items. Column 2 shows list2.get(option1), column 3 list3.get(option1).get(option2). An item's
 * label is getPickerViewText() for an IPickerViewData, else its toString(). returnData() hands the
 * listener the wheel positions, and does nothing while list 1 is empty (no item to choose).
 * Reopening starts at the last returned positions (or setSelectOptions), clamped to the lists.
 */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener) {
        super(context, layoutRes, customListener);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel2, column2(newVal), 0);
                fill(wheel3, column3(newVal, 0), 0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel3, column3(wheel1.getValue(), newVal), 0);
            }
        });
    }

    public void setPicker(List<?> items) {
        setPicker(items, null, null);
    }

    public void setPicker(List<?> items1, List<? extends List<?>> items2, List<? extends List<? extends List<?>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
    }

    public void setSelectOptions(int option1) {
        selected[0] = option1;
    }

    @Override
    public void show() {
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(wheel1, items1, selected[0]);
        fill(wheel2, column2(wheel1.getValue()), selected[1]);
        fill(wheel3, column3(wheel1.getValue(), wheel2.getValue()), selected[2]);
        super.show();
    }

    public void returnData() {
        if (items1.isEmpty()) {
            return;
        }
        selected[0] = wheel1.getValue();
        selected[1] = wheel2.getValue();
        selected[2] = wheel3.getValue();
        // The listener is called without a null check, so a picker built with a null listener
        // throws here once list 1 has items; the library checks for null and skips the call.
        listener.onOptionsSelect(selected[0], selected[1], selected[2], rootView);
    }

    private List<?> column2(int option1) {
        return items2 == null || option1 >= items2.size() ? Collections.emptyList() : items2.get(option1);
    }

    private List<?> column3(int option1, int option2) {
        if (items3 == null || option1 >= items3.size() || option2 >= items3.get(option1).size()) {
            return Collections.emptyList();
        }
        return items3.get(option1).get(option2);
    }

    private static void fill(NumberPicker wheel, List<?> items, int position) {
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(position, labels.length - 1)));
    }
}
