/*
 * Opens a PmTimePickerDialog filled in from a TextView's text, and turns the confirmed choice into
 * a zero-padded string. Pickers exist for year-month ("yyyy.MM"), for date ("yyyy-MM-dd") and for
 * date plus time ("yyyy-MM-dd HH:mm"). Each picker has an overload that only forwards a null
 * listener. The dialog is kept in a static field so the anonymous confirm callback can read the
 * chosen values back from it, and every call replaces that field. On confirm, the result is posted
 * through the handler to set the TextView and is also passed straight to the optional
 * SelectListener.
 */
package com.pm.product.zp.base.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.pm.product.zp.base.ui.widgets.PmTimePickerDialog;

public class TimePickerUtil {

    /**
     * Holds the dialog of the latest call. The positiveListener callbacks read year, month, day,
     * hour and minute from this field, not from a captured local.
     */
    private static PmTimePickerDialog mTimePickerDialog;

    /**
     * Same as the five-argument version, with no listener.
     */
    public static void selectYearMonth(Context context, final TextView adlDate, String title, final Handler handler) {
        selectYearMonth(context, adlDate, title, handler, null);
    }

    public static void selectYearMonth(Context context, final TextView adlDate, String title, final Handler handler, final SelectListener selectListener) {
        // With a null TextView the input stays empty and falls back to the current date.
        String inputDate = "";
        if (adlDate != null) {
            inputDate = adlDate.getText().toString().trim();
        }
        int year = 0;
        int month = 0;
        if (StringUtils.isBlank(inputDate)) {
            inputDate = StringUtils.getNowDate();
        }
        try {
            // Parsing works by fixed position: characters 0-3 are the year and 5-6 the month, so
            // any one separator is accepted. If a substring or parse fails, the catch keeps the
            // fields already parsed and leaves the rest at 0; with input shorter than 7
            // characters, for example, the month stays 0.
            year = Integer.parseInt(inputDate.substring(0, 4));
            month = Integer.parseInt(inputDate.substring(5, 7));
        } catch (Exception e) {
        }
        mTimePickerDialog = new PmTimePickerDialog(context, new PmTimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                // Month 3 becomes "03", so the result always has two month digits after the dot.
                int y = mTimePickerDialog.getYear();
                int m = mTimePickerDialog.getMonth();
                String result = y + ".";
                if (m < 10) {
                    result += "0";
                }
                result += m;
                // The TextView is updated only when both a handler and a TextView were given.
                // setText runs later on the handler's thread, while the listener below is called
                // at once, so it can run before the text changes.
                if (handler != null && adlDate != null) {
                    String selectDate = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adlDate.setText(selectDate);
                        }
                    });
                }
                if (selectListener != null) {
                    selectListener.selected(result);
                }
            }

            // Cancel does nothing, so the TextView keeps its old text and the listener is not
            // called.
            @Override
            public void negativeListener() {

            }
        });
        mTimePickerDialog.showDatePickerDialog(year, month, title);
    }

    /**
     * Same as the four-argument version, with no listener.
     */
    public static void selectDate(Context context, final TextView adlDate, final Handler handler) {
        selectDate(context, adlDate, handler, null);
    }

    public static void selectDate(Context context, final TextView adlDate, final Handler handler, final SelectListener selectListener) {
        String inputDate = "";
        if (adlDate != null) {
            inputDate = adlDate.getText().toString().trim();
        }
        int year = 0;
        int month = 0;
        int day = 0;
        if (StringUtils.isBlank(inputDate)) {
            inputDate = StringUtils.getNowDate();
        }
        try {
            year = Integer.parseInt(inputDate.substring(0, 4));
            month = Integer.parseInt(inputDate.substring(5, 7));
            // The day is read from characters 8-9, in the same dash or separator layout the output
            // uses.
            day = Integer.parseInt(inputDate.substring(8, 10));
        } catch (Exception e) {
        }
        mTimePickerDialog = new PmTimePickerDialog(context, new PmTimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int y = mTimePickerDialog.getYear();
                int m = mTimePickerDialog.getMonth();
                int d = mTimePickerDialog.getDay();
                // Month and day are each padded to two digits; month 3 and day 7 give "-03-07"
                // after the year.
                String result = y + "-";
                if (m < 10) {
                    result += "0";
                }
                result += m + "-";
                if (d < 10) {
                    result += "0";
                }
                result += d;
                if (handler != null && adlDate != null) {
                    String selectDate = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adlDate.setText(selectDate);
                        }
                    });
                }
                if (selectListener != null) {
                    selectListener.selected(result);
                }
            }

            @Override
            public void negativeListener() {

            }
        });
        // This overload takes the day as its third argument, whereas the year-month picker passes
        // a title there.
        mTimePickerDialog.showDatePickerDialog(year, month, day);
    }

    public static void selectTime(Context context, final TextView adlDate, final Handler handler) {
        selectTime(context, adlDate, handler, null);
    }

    /**
     * The fallback uses getTimeString, not getNowDate, because the parse below also needs the hour
     * and minute.
     */
    public static void selectTime(Context context, final TextView adlDate, final Handler handler, final SelectListener selectListener) {
        String inputDate = "";
        if (adlDate != null) {
            inputDate = adlDate.getText().toString().trim();
        }
        if (StringUtils.isBlank(inputDate)) {
            inputDate = StringUtils.getTimeString();
        }
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int min = 0;
        // The check fails only if getTimeString also returned blank; every field then stays 0.
        if (StringUtils.isNotBlank(inputDate)) {
            try {
                year = Integer.parseInt(inputDate.substring(0, 4));
                month = Integer.parseInt(inputDate.substring(5, 7));
                day = Integer.parseInt(inputDate.substring(8, 10));
                // The hour is read from characters 11-12 and the minute from 14-15, which matches
                // the "yyyy-MM-dd HH:mm" layout this method writes.
                hour = Integer.parseInt(inputDate.substring(11, 13));
                min = Integer.parseInt(inputDate.substring(14, 16));
            } catch (Exception e) {
            }
        }
        mTimePickerDialog = new PmTimePickerDialog(context, new PmTimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int y = mTimePickerDialog.getYear();
                int m = mTimePickerDialog.getMonth();
                int d = mTimePickerDialog.getDay();
                int h = mTimePickerDialog.getHour();
                // This local min hides the outer min; from here on, the names refer to the values
                // picked in the dialog.
                int min = mTimePickerDialog.getMinute();
                String result = y + "-";
                if (m < 10) {
                    result += "0";
                }
                result += m + "-";
                if (d < 10) {
                    result += "0";
                }
                // The hour and minute are padded like the date parts, so 9 and 5 become "09:05".
                result += d + " ";
                if (h < 10) {
                    result += "0";
                }
                result += h + ":";
                if (min < 10) {
                    result += "0";
                }
                result += min;
                if (handler != null && adlDate != null) {
                    String selectDate = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adlDate.setText(selectDate);
                        }
                    });
                }
                if (selectListener != null) {
                    selectListener.selected(result);
                }
            }

            @Override
            public void negativeListener() {

            }
        });
        mTimePickerDialog.showDateAndTimePickerDialog(year, month, day, hour, min);
    }

    /**
     * Receives the formatted string, in whichever of the three formats the chosen picker produces.
     */
    public interface SelectListener {
        void selected(String date);
    }
}
