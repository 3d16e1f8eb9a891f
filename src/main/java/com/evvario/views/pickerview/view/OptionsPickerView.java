/*
 * Shows two linked NumberPicker columns built from a first-level list plus one sub-list for each
 * first-level item. setPicker fills both wheels and applies the builder's start positions. Turning
 * the first wheel reloads the second from the sub-list at the new index. Every change is reported
 * through the builder's change listener, and confirm reports both indexes through its select
 * listener; the third index is always 0.
 */
package com.evvario.views.pickerview.view;

import android.widget.NumberPicker;

import com.contrarywind.interfaces.IPickerViewData;
import com.evvario.views.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级联动的选项选择器(如 省/市)
 */
public class OptionsPickerView<T> extends BasePickerView {

    public OptionsPickerBuilder builder;
    public List<T> options1Items;
    public List<List<T>> options2Items;
    public NumberPicker wheel1, wheel2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.titleBgColor, builder.titleColor, builder.submitColor, builder.cancelColor,
                builder.textColorCenter, builder.dividerColor, builder.contentTextSize, null);
        this.builder = builder;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 一级变化时刷新二级；isRestoreItem 时二级回到第一项
                int option2 = OptionsPickerView.this.builder.isRestoreItem ? 0 : wheel2.getValue();
                setWheel2(newVal, option2);
                notifyChanged();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged();
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        String[] values1 = toTexts(options1Items);
        // Displayed values are cleared before the range changes, so the old array never stands
        // against a different range; the new array goes in only after max is set to length minus
        // 1, and an empty list leaves the range 0 to 0 with no labels.
        wheel1.setDisplayedValues(null);
        wheel1.setMinValue(0);
        wheel1.setMaxValue(Math.max(0, values1.length - 1));
        wheel1.setDisplayedValues(values1.length > 0 ? values1 : null);
        // Clamps the builder's start index into the list: option1 5 with 3 items gives 2, and an
        // empty list gives 0. setValue does not fire the change listener, so nothing is reported
        // here.
        int option1 = Math.max(0, Math.min(builder.option1, values1.length - 1));
        wheel1.setValue(option1);
        setWheel2(option1, builder.option2);
    }

    private void setWheel2(int option1, int option2) {
        // A null list, or a first-level index with no matching sub-list, gives an empty second
        // wheel.
        List<T> items = options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
        String[] values2 = toTexts(items);
        wheel2.setDisplayedValues(null);
        wheel2.setMinValue(0);
        wheel2.setMaxValue(Math.max(0, values2.length - 1));
        wheel2.setDisplayedValues(values2.length > 0 ? values2 : null);
        wheel2.setValue(Math.max(0, Math.min(option2, values2.length - 1)));
    }

    private String[] toTexts(List<T> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                // Items implementing IPickerViewData show their own text; others use
                // String.valueOf, so a null item shows "null".
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        return texts.toArray(new String[0]);
    }

    private void notifyChanged() {
        if (builder.optionsSelectChangeListener != null) {
            builder.optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getValue(), wheel2.getValue(), 0);
        }
    }

    @Override
    public void returnData() {
        if (builder.optionsSelectListener != null) {
            builder.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, clickView);
        }
    }
}
