// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which no registry here serves: the
// members this app calls, written from its callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one, two or three linked options: the second wheel lists the options of the first's choice,
 * the third those of the first two.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final NumberPicker[] wheel = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<T> options1 = new ArrayList<T>();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Cancel and submit always read 取消 and 确定 in this stub, whatever the app wants; the
        // library's builder lets both texts be set.
        style("取消", "确定", builder.titleText, builder.submitColor, builder.cancelColor,
                builder.titleColor, builder.titleBgColor, builder.subCalSize, builder.outSideCancelable);
        System.arraycopy(builder.selectOptions, 0, selected, 0, 3);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels.removeAllViews();
        int count = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            final int level = i;
            wheel[i] = addWheel();
            wheel[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    for (int next = level + 1; next < 3; next++) {
                        selected[next] = 0;
                    }
                    refresh();
                }
            });
        }
        refresh();
    }

    private String text(T item, String label) {
        return (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + label;
    }

    private void fill(int level, List<T> items) {
        if (wheel[level] == null) {
            return;
        }
        List<String> values = new ArrayList<String>();
        for (T item : items) {
            values.add(text(item, builder.labels[level]));
        }
        selected[level] = Math.min(selected[level], Math.max(0, items.size() - 1));
        setValues(wheel[level], values.toArray(new String[0]), builder.cyclic[level]);
        wheel[level].setValue(selected[level]);
    }

    private void refresh() {
        fill(0, options1);
        if (options2 != null && selected[0] < options2.size()) {
            fill(1, options2.get(selected[0]));
        }
        if (options3 != null && selected[0] < options3.size() && selected[1] < options3.get(selected[0]).size()) {
            fill(2, options3.get(selected[0]).get(selected[1]));
        }
    }

    @Override
    void submit(View v) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private String[] labels = {"", "", ""};
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleColor = 0xFF000000;
        private int titleBgColor = 0xFFF5F5F5;
        private int subCalSize = 17;
        /**
         * The content size is kept but never used in this stub; the library sets the wheels' text
         * size from it.
         */
        private int contentSize = 18;
        private boolean[] cyclic = {false, false, false};
        private boolean outSideCancelable = true;
        private int[] selectOptions = {0, 0, 0};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.labels = new String[]{label1, label2, label3};
            return this;
        }
        public Builder setTitleText(String text) { this.titleText = text; return this; }
        public Builder setSubmitColor(int color) { this.submitColor = color; return this; }
        public Builder setCancelColor(int color) { this.cancelColor = color; return this; }
        public Builder setTitleColor(int color) { this.titleColor = color; return this; }
        public Builder setTitleBgColor(int color) { this.titleBgColor = color; return this; }
        public Builder setSubCalSize(int size) { this.subCalSize = size; return this; }
        public Builder setContentSize(int size) { this.contentSize = size; return this; }
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.selectOptions = new int[]{option1, option2, option3};
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
