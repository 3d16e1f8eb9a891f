/*
 * Collects the settings for an options picker through chained setters, each storing one value and
 * returning this builder. build passes the whole builder to the OptionsPickerView constructor, so
 * every setter must be called before build for its value to be passed on. Fields that are never
 * set keep the defaults below.
 */
package com.evvario.views.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.evvario.views.pickerview.listener.OnOptionsSelectChangeListener;
import com.evvario.views.pickerview.listener.OnOptionsSelectListener;
import com.evvario.views.pickerview.view.OptionsPickerView;

/**
 * 选项选择器的构建参数
 */
public class OptionsPickerBuilder {

    /**
     * Set only by the constructor. There is no setter for this field.
     */
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public int contentTextSize = 18;
    public int dividerColor = Color.LTGRAY;
    /**
     * Default selected indexes. Both are 0 unless setSelectOptions is called.
     */
    public int option1, option2;
    public boolean isDialog;
    public int titleBgColor = Color.WHITE;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int textColorCenter = Color.BLACK;
    public boolean isRestoreItem;
    public boolean isCenterLabel;
    /**
     * Transparent by default. Any other color is stored as it is given.
     */
    public int outSideColor = Color.TRANSPARENT;

    /**
     * The select listener is required here. The change listener is optional and set later.
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    /**
     * Stored as given. The default is 18.
     */
    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /**
     * Replaces the light gray default.
     */
    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * 默认选中项
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        // No range check is made here. The values are stored as passed.
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        // false by default.
        this.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int titleBgColor) {
        // Each color setter below only replaces its field's default.
        this.titleBgColor = titleBgColor;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * Blue by default.
     */
    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    /**
     * Blue by default.
     */
    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /**
     * Black by default.
     */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * 切换一级时二级是否回到第一项
     */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        // false by default.
        this.isRestoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
        // false by default.
        this.isCenterLabel = isCenterLabel;
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int outSideColor) {
        this.outSideColor = outSideColor;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        // May be left null.
        this.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        // T is the option item type of the picker. The builder itself has no type parameter, so T
        // is chosen at this call.
        return new OptionsPickerView<T>(this);
    }
}
