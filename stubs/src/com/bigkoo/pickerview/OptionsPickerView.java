package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Stand-in for PickerView 3.x's OptionsPickerView, written for this app's calls.
 * show() opens a dialog with one NumberPicker per level (tags "picker_options1" and, with a
 * second level, "picker_options2"; items shown by their toString()), plus "取消" and "确定"
 * buttons (tags "picker_cancel", "picker_submit"). 确定 hands the picked positions to
 * OnOptionsSelectListener (options3 is always 0) and closes the dialog. The second level shows
 * the list at the first level's position; setting the first picker's value, by scrolling or by
 * setValue, refreshes it.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int option1;
    private final int option2;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        option1 = builder.option1;
        option2 = builder.option2;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** options2Items holds, at each index of options1Items, that item's second-level list. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        final NumberPicker picker2 = options2Items == null ? null : new NumberPicker(context);
        NumberPicker picker1 = new NumberPicker(context) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                fillSecond(picker2, getValue());
            }
        };
        picker1.setTag("picker_options1");
        picker1.setOnValueChangedListener((picker, oldValue, newValue) -> fillSecond(picker2, newValue));
        fill(picker1, options1Items);
        picker1.setValue(option1);

        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(picker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (picker2 != null) {
            picker2.setTag("picker_options2");
            picker2.setValue(option2);
            pickers.addView(picker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        PickerDialog.show(context, pickers, "取消", "确定", v -> listener.onOptionsSelect(
                picker1.getValue(), picker2 == null ? 0 : picker2.getValue(), 0, v));
    }

    private void fillSecond(NumberPicker picker2, int position) {
        if (picker2 != null) {
            fill(picker2, position < options2Items.size() ? options2Items.get(position) : null);
        }
    }

    /** An empty or missing list shows one blank entry, since a NumberPicker needs one value. */
    private static void fill(NumberPicker picker, List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] names = new String[Math.max(size, 1)];
        names[0] = "";
        for (int i = 0; i < size; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int option1;
        private int option2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Positions picked when the dialog opens. */
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
