package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView: one wheel for each column type[] turns on
 * (year, month, day, hour, minute, second), limited to the inclusive range [start, end] fixed at
 * build time (a null bound is open: 1900-01-01 / 2100-12-31). The fields without a wheel come from
 * the seed date (setDate, else now); the whole date is then clamped into the range, field by field
 * from the year down, so a visible column offers only values that stay in range. returnData() hands
 * the listener that date. Reopening starts at the last returned (or set) date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
    private static final int[] MAX = {0, 11, 0, 23, 59, 59, 999};

    private final OnTimeSelectListener listener;
    private final int[] start;
    private final int[] end;
    private final int[] value = new int[FIELDS.length];
    private final int[] chosen = new int[FIELDS.length];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean[] type, Calendar rangeStart, Calendar rangeEnd) {
        super(context, layoutRes, customListener);
        this.listener = listener;
        start = fields(rangeStart != null ? rangeStart : calendar(new int[]{1900, 0, 1, 0, 0, 0, 0}));
        end = fields(rangeEnd != null ? rangeEnd : calendar(new int[]{2100, 11, 31, 23, 59, 59, 999}));
        for (int i = 0; i < wheels.length; i++) {
            if (type[i]) {
                final int field = i;
                wheels[i] = addWheel();
                if (i != 1) {
                    wheels[i].setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return field == 0 ? String.valueOf(value) : String.format("%02d", value);
                        }
                    });
                }
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        value[field] = newVal - (field == 1 ? 1 : 0);
                        update();
                    }
                });
            }
        }
        setDate(null);
    }

    public void setDate(Calendar date) {
        System.arraycopy(fields(date != null ? date : Calendar.getInstance()), 0, value, 0, value.length);
        update();
        System.arraycopy(value, 0, chosen, 0, value.length);
    }

    @Override
    public void show() {
        System.arraycopy(chosen, 0, value, 0, value.length);
        update();
        super.show();
    }

    public void returnData() {
        System.arraycopy(value, 0, chosen, 0, value.length);
        listener.onTimeSelect(calendar(value).getTime(), rootView);
    }

    /** Clamps value[] into the range from the year down and sets each wheel's limits and position. */
    private void update() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int min = atStart ? start[i] : (i == 2 ? 1 : 0);
            int max = atEnd ? end[i] : (i == 2 ? daysInMonth(value[0], value[1]) : MAX[i]);
            value[i] = Math.max(min, Math.min(max, value[i]));
            atStart = atStart && value[i] == start[i];
            atEnd = atEnd && value[i] == end[i];
            if (i < wheels.length && wheels[i] != null) {
                int offset = i == 1 ? 1 : 0;
                wheels[i].setMinValue(0);
                wheels[i].setMaxValue(max + offset);
                wheels[i].setMinValue(min + offset);
                wheels[i].setValue(value[i] + offset);
            }
        }
    }

    private static int daysInMonth(int year, int month) {
        return calendar(new int[]{year, month, 1, 0, 0, 0, 0}).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int[] fields(Calendar calendar) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = calendar.get(FIELDS[i]);
        }
        return values;
    }

    private static Calendar calendar(int[] values) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        calendar.set(Calendar.MILLISECOND, values[6]);
        return calendar;
    }
}
