/*
 * Builds a date and time picker with one wheel for each true entry in the builder's six-flag type
 * array, in the order year, month, day, hour, minute, second. Wheels whose flag is false stay
 * null, and every method skips them. Changing the year or month resets the day wheel's upper bound
 * to the length of that month. setDate loads a calendar into the wheels. Confirm writes the wheel
 * values over a copy of the stored date and hands the result to the builder's time listener.
 */
package com.evvario.views.pickerview.view;

import android.widget.NumberPicker;

import com.evvario.views.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * 时间选择器：按 type 显示 年/月/日/时/分/秒 列
 */
public class TimePickerView extends BasePickerView {

    public static final int START_YEAR = 1900;
    public static final int END_YEAR = 2100;

    public TimePickerBuilder builder;
    public NumberPicker wheelYear, wheelMonth, wheelDay, wheelHour, wheelMinute, wheelSecond;
    public Calendar date = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.titleBgColor, builder.titleColor, builder.submitColor, builder.cancelColor,
                builder.textColorCenter, builder.dividerColor, builder.contentTextSize, builder.cancelListener);
        this.builder = builder;
        // type must hold at least six entries, because indexes 0 to 5 are read below.
        boolean[] type = builder.type;
        NumberPicker.OnValueChangeListener dayRangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        if (type[0]) {
            wheelYear = addWheel(START_YEAR, END_YEAR);
            wheelYear.setOnValueChangedListener(dayRangeListener);
        }
        if (type[1]) {
            wheelMonth = addWheel(1, 12);
            wheelMonth.setOnValueChangedListener(dayRangeListener);
        }
        if (type[2]) {
            wheelDay = addWheel(1, 31);
        }
        if (type[3]) {
            wheelHour = addWheel(0, 23);
        }
        if (type[4]) {
            wheelMinute = addWheel(0, 59);
        }
        if (type[5]) {
            wheelSecond = addWheel(0, 59);
        }
        // Starts on the current time, taken when the date field was initialised.
        setDate(date);
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker picker = addWheel();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    /**
     * 选中的时间
     */
    public void setDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        // Cloned, so later changes to the caller's calendar do not reach the picker; years outside
        // 1900 to 2100 are pulled to the nearest end.
        date = (Calendar) calendar.clone();
        if (wheelYear != null) {
            wheelYear.setValue(Math.max(START_YEAR, Math.min(END_YEAR, date.get(Calendar.YEAR))));
        }
        if (wheelMonth != null) {
            wheelMonth.setValue(date.get(Calendar.MONTH) + 1);
        }
        // The year and month are on the wheels before the day range is recomputed, and the day is
        // set last so it fits the new bound: 29 February 1896 has its year clamped to 1900, which
        // is not a leap year, so the day shows 28.
        updateDayRange();
        if (wheelDay != null) {
            wheelDay.setValue(Math.min(date.get(Calendar.DAY_OF_MONTH), wheelDay.getMaxValue()));
        }
        if (wheelHour != null) {
            wheelHour.setValue(date.get(Calendar.HOUR_OF_DAY));
        }
        if (wheelMinute != null) {
            wheelMinute.setValue(date.get(Calendar.MINUTE));
        }
        if (wheelSecond != null) {
            wheelSecond.setValue(date.get(Calendar.SECOND));
        }
    }

    /**
     * 日的范围跟随年、月(如 2 月 28/29 天)
     */
    private void updateDayRange() {
        if (wheelDay == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, wheelYear != null ? wheelYear.getValue() : date.get(Calendar.YEAR));
        c.set(Calendar.MONTH, wheelMonth != null ? wheelMonth.getValue() - 1 : date.get(Calendar.MONTH));
        // Without a year or month wheel, the stored date's value is used; after clear the day
        // stays at 1, and getActualMaximum then gives, for example, 29 for February 2024.
        // NumberPicker pulls a current value above the new maximum down to it.
        wheelDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void returnData() {
        // Starting from a copy of the stored date keeps fields without a wheel at their stored
        // values, such as seconds when that column is hidden; with a month wheel but no day wheel,
        // the result falls on the 1st.
        Calendar c = (Calendar) date.clone();
        if (wheelYear != null) {
            c.set(Calendar.YEAR, wheelYear.getValue());
        }
        if (wheelMonth != null) {
            // 先放到 1 号，避免 31 号切到小月时进位
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, wheelMonth.getValue() - 1);
        }
        if (wheelDay != null) {
            c.set(Calendar.DAY_OF_MONTH, wheelDay.getValue());
        }
        if (wheelHour != null) {
            c.set(Calendar.HOUR_OF_DAY, wheelHour.getValue());
        }
        if (wheelMinute != null) {
            c.set(Calendar.MINUTE, wheelMinute.getValue());
        }
        if (wheelSecond != null) {
            c.set(Calendar.SECOND, wheelSecond.getValue());
        }
        // Stored, so a later confirm starts from this selection.
        date = c;
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(c.getTime(), clickView);
        }
    }
}
