/*
 * Collects the settings for a time picker through chained setters that return this builder. build
 * passes the builder to the TimePickerView constructor.
 */
package com.evvario.views.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvario.views.pickerview.listener.OnTimeSelectListener;
import com.evvario.views.pickerview.view.TimePickerView;

/**
 * 时间选择器的构建参数
 */
public class TimePickerBuilder {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /**
     * Null unless addOnCancelClickListener is called.
     */
    public View.OnClickListener cancelListener;
    /**
     * 显示的列：年、月、日、时、分、秒
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isDialog;
    public int contentTextSize = 18;
    /**
     * Has no setter here, so it keeps this default.
     */
    public int dividerColor = Color.LTGRAY;
    public int titleBgColor = Color.WHITE;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int textColorCenter = Color.BLACK;

    /**
     * The select listener is fixed at construction.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        // The array reference is stored as is, so later changes to it by the caller are also seen
        // by this builder.
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        // Replaces any earlier cancel listener.
        this.cancelListener = cancelListener;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public TimePickerView build() {
        // A new picker is made on each call, from the builder's current field values.
        return new TimePickerView(this);
    }
}
