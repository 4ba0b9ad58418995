/*
 * Shows AlertDialogs holding a time picker, a date picker, a year-month picker, or both date and
 * time. When the positive button is pressed, the chosen values are copied into fields. Each show
 * method sets mTag and inflates its layout into mDatePicker and/or mTimePicker. It then styles and
 * resizes the inner NumberPickers, builds a fresh AlertDialog.Builder and passes the view to
 * initDialog. On the positive click, mTag decides which pickers are read before the callback's
 * positiveListener runs, so the getters hold the new values from inside that callback onward.
 * Months come in 1-based and are stored 0-based.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.pm.product.zp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PmTimePickerDialog {

    private Context mContext;

    private TimePicker mTimePicker;
    private DatePicker mDatePicker;
    private AlertDialog.Builder mAlertDialog;

    /**
     * 0 means time only, 1 means date only (either date variant), 2 means date and time. The
     * positive handler reads it, so each show method sets it before building the dialog.
     */
    private int mTag = 0;

    private int mYear;
    /**
     * Holds the DatePicker's 0-based month; getMonth adds one back.
     */
    private int mMonth;
    private int mHour;
    private int mMinute;
    private int mDay;

    private String pickerLineColor = "#CCCCCC";

    private TimePickerDialogInterface timePickerDialogInterface;

    private String[] mDisplayMonths = new String[]{"01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10", "11", "12"};

    private NumberPicker monthNp = null;

    public PmTimePickerDialog(Context context, TimePickerDialogInterface callBack) {
        mContext = context;
        timePickerDialogInterface = callBack;
    }

    private View initDatePicker(int year, int month) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.picker_year_month, null);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        // Callers pass 1-based months while DatePicker takes 0-based ones, so month 3 becomes 2,
        // which is March. The day is set to 1, which exists in every month, and hideDay then hides
        // that column.
        mDatePicker.updateDate(year, month - 1, 1);
        setDatePickerStyle(mDatePicker);
        resizePikcer(mDatePicker, true);
        hideDay(mDatePicker);

        return contentView;
    }

    private View initDatePicker(int year, int month, int day) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.picker_date, null);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        mDatePicker.updateDate(year, month - 1, day);
        setDatePickerStyle(mDatePicker);
        resizePikcer(mDatePicker, true);

        return contentView;
    }

    private View initTimePicker(int hour, int minute) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.picker_time, null);
        mTimePicker = (TimePicker) contentView.findViewById(R.id.timePicker);
        // In 24-hour view the hour runs from 0 to 23, and getHour returns it in that range.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        setTimePickerStyle(mTimePicker);
        resizePikcer(mTimePicker, false);

        return contentView;
    }

    private View initDateAndTimePicker(int year, int month, int day, int hour, int minute) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.picker_date_time, null);
        mTimePicker = (TimePicker) contentView.findViewById(R.id.timePicker);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        mTimePicker.setIs24HourView(true);
        mDatePicker.updateDate(year, month - 1, day);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);

        setDatePickerStyle(mDatePicker);
        setTimePickerStyle(mTimePicker);

        resizePikcer(mTimePicker, false);
        resizePikcer(mDatePicker, true);

        return contentView;
    }

    private void initDialog(View view) {
        // Only a positive button is set, so cancelling the dialog reads nothing and the fields
        // keep their previous values.
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker views stay referenced by the fields, so they can still be read after
                // dismissing.
                dialog.dismiss();

                // mTag 1 covers both date layouts, and mTag 2 reads both pickers. Whatever mTag
                // holds, positiveListener still fires afterwards.
                if (mTag == 0) {
                    getTimePickerValue();
                } else if (mTag == 1) {
                    getDatePickerValue();
                } else if (mTag == 2) {
                    getDatePickerValue();
                    getTimePickerValue();
                }

                timePickerDialogInterface.positiveListener();
            }
        });

        mAlertDialog.setView(view);
    }

    public void showTimePickerDialog(int hour, int minute) {
        this.mTag = 0;
        View timePicker = initTimePicker(hour, minute);
        // A new Builder is made for each show, so one instance can open any dialog type in turn.
        // mDatePicker and mTimePicker always refer to the most recently inflated layout.
        mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle("选择时间");
        initDialog(timePicker);
        mAlertDialog.show();
    }

    public void showDatePickerDialog(int year, int month, String title) {
        this.mTag = 1;
        View datePicker = initDatePicker(year, month);
        mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle(title);
        initDialog(datePicker);
        // Only this variant moves the window; show() returns the AlertDialog, whose window is then
        // pinned to the bottom.
        mAlertDialog.show().getWindow().setGravity(Gravity.BOTTOM);
    }

    public void showDatePickerDialog(int year, int month, int day) {
        this.mTag = 1;
        View datePicker = initDatePicker(year, month, day);
        mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle("选择时间");
        initDialog(datePicker);
        mAlertDialog.show();
    }

    public void showDateAndTimePickerDialog(int year, int month, int dayOfMonth, int hour, int minute) {
        this.mTag = 2;
        View contentView = initDateAndTimePicker(year, month, dayOfMonth, hour, minute);
        mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle("选择时间");
        initDialog(contentView);
        mAlertDialog.show();
    }

    private void resizeNumberPicker(NumberPicker np) {
        // The margin is in raw pixels, not dp: 10 px on the left and on the right.
        int textMargin = 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(textMargin, 0, textMargin, 0);
        np.setLayoutParams(params);
    }

    private void resizePikcer(FrameLayout tp, boolean isDate) {
        // Each NumberPicker found gets wrap_content size with the side margins.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * A depth-first search where only LinearLayout children are descended into, so other
     * ViewGroups are skipped. Pickers directly in this group are collected, but the first
     * LinearLayout child whose subtree holds any picker returns only that subtree's list. For
     * example, children [NumberPicker A, LinearLayout holding B and C] yield [B, C].
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    public int getYear() {
        return mYear;
    }

    public int getDay() {
        return mDay;
    }

    /**
     * 时间控件月返回的值默认从0开始的
     *
     * @return
     */
    public int getMonth() {
        // A stored month of 0 (January) returns 1.
        return mMonth + 1;
    }

    public int getMinute() {
        return mMinute;
    }

    public int getHour() {
        return mHour;
    }

    private void getDatePickerValue() {
        mYear = mDatePicker.getYear();
        mMonth = mDatePicker.getMonth();
        mDay = mDatePicker.getDayOfMonth();
    }

    private void getTimePickerValue() {
        // The Integer returned by getCurrentHour is unboxed into the int field.
        mHour = mTimePicker.getCurrentHour();
        mMinute = mTimePicker.getCurrentMinute();
    }

    private void setDatePickerStyle(DatePicker datePicker) {
        // Resources.getSystem() resolves ids in the "android" package, so the platform's own
        // month, day and year spinners are found by their names.
        Resources systemResources = Resources.getSystem();
        setDatePickerStyle(systemResources, datePicker, "month");
        setDatePickerStyle(systemResources, datePicker, "day");
        setDatePickerStyle(systemResources, datePicker, "year");
    }

    private void setTimePickerStyle(TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();
        setTimePickerStyle(systemResources, timePicker, "hour");
        setTimePickerStyle(systemResources, timePicker, "minute");
    }

    private void setDatePickerStyle(Resources systemResources, DatePicker datePicker, String name) {
        // Finds the inner spinner by the framework id name given, such as "month".
        int numberPickerId = systemResources.getIdentifier(name, "id", "android");
        NumberPicker numberPicker = (NumberPicker) datePicker.findViewById(numberPickerId);
        setNumberPickerStyle(numberPicker);
    }

    private void setTimePickerStyle(Resources systemResources, TimePicker timePicker, String name) {
        int numberPickerId = systemResources.getIdentifier(name, "id", "android");
        NumberPicker numberPicker = (NumberPicker) timePicker.findViewById(numberPickerId);
        setNumberPickerStyle(numberPicker);
    }

    private void setNumberPickerStyle(NumberPicker numberPicker) {
        // With zero children the loop body never runs, and the picker keeps its default divider.
        int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            // Blocking descendant focus keeps the inner edit field from taking focus, so values
            // change only by scrolling.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            try {
                // The fields are looked up on NumberPicker itself, so subclasses are styled too.
                // If a field is missing, the stack trace is printed and the default divider stays.
                Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
                f.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.holo_orange_light));
                f.set(numberPicker, colorDrawable);

                Field height = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                height.setAccessible(true);
                // The divider height is set in raw pixels: 2.
                height.set(numberPicker, 2);

                // Invalidating makes the new divider draw on the next frame.
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideDay(DatePicker mDatePicker) {
        try {
            /* 处理android5.0以上的特殊情况 */
            if (Build.VERSION.SDK_INT >= 21) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // Before API 21 the fields are scanned by name. getDeclaredFields on the runtime
                // class covers only that class, not its superclasses.
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || ("mDayPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a failed cast, is printed, and the dialog still shows
            // with its day column.
            e.printStackTrace();
        }
    }

    /**
     * TimePickerDialog和DatePickerDialog的接口
     * 点击确定执行的操作
     */
    public interface TimePickerDialogInterface {
        void negativeListener();

        /**
         * Runs after the chosen values are stored, so getters called from it return the new
         * selection.
         */
        void positiveListener();
    }
}
