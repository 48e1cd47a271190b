// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which no registry here serves: the
// members this app calls, written from its callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Picks a date and time within a range, on wheels for the chosen fields (year to second). */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Builder builder;
    private final List<NumberPicker> shown = new ArrayList<NumberPicker>();
    private final List<Integer> shownFields = new ArrayList<Integer>();
    private final Calendar selected = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        style(builder.cancelText, builder.submitText, builder.titleText, builder.submitColor, builder.cancelColor,
                builder.titleColor, builder.titleBgColor, builder.subCalSize, builder.outSideCancelable);
        selected.setTime((builder.date != null ? builder.date : Calendar.getInstance()).getTime());
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                final int field = FIELDS[i];
                final String label = builder.labels[i];
                NumberPicker wheel = addWheel();
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        int offset = field == Calendar.YEAR ? minOf(Calendar.YEAR) : field == Calendar.DAY_OF_MONTH ? 1 : 0;
                        selected.set(field, Math.min(newVal + offset, selected.getActualMaximum(field)));
                        clamp();
                        refresh();
                    }
                });
                wheel.setTag(label);
                shown.add(wheel);
                shownFields.add(field);
            }
        }
        refresh();
    }

    private int minOf(int field) {
        // With no start date, this stub offers years from ten before the selected year to twenty
        // after it; the library's default range runs from 1900 to 2100.
        return builder.startDate != null ? builder.startDate.get(field) : selected.get(field) - 10;
    }

    private void clamp() {
        if (builder.startDate != null && selected.before(builder.startDate)) {
            selected.setTime(builder.startDate.getTime());
        }
        if (builder.endDate != null && selected.after(builder.endDate)) {
            selected.setTime(builder.endDate.getTime());
        }
    }

    /** Each wheel offers the values of its field that the range allows, with its label. */
    private void refresh() {
        for (int i = 0; i < shown.size(); i++) {
            int field = shownFields.get(i);
            int from = field == Calendar.YEAR ? minOf(Calendar.YEAR) : selected.getActualMinimum(field);
            int to = field == Calendar.YEAR ? (builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : from + 20)
                    : selected.getActualMaximum(field);
            List<String> values = new ArrayList<String>();
            for (int v = from; v <= to; v++) {
                values.add((field == Calendar.MONTH ? v + 1 : v) + (String) shown.get(i).getTag());
            }
            setValues(shown.get(i), values.toArray(new String[0]), builder.cyclic);
            shown.get(i).setValue(selected.get(field) - from);
        }
    }

    @Override
    void submit(View v) {
        if (builder.listener != null) {
            builder.listener.onTimeSelect(selected.getTime(), v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar startDate;
        private Calendar endDate;
        private Calendar date;
        private String cancelText = "取消";
        private String submitText = "确定";
        private String titleText = "";
        private String[] labels = {"", "", "", "", "", ""};
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleColor = 0xFF000000;
        private int titleBgColor = 0xFFF5F5F5;
        /**
         * The centre text colour is kept but never used in this stub; the library paints the
         * selected item's text with it.
         */
        private int textColorCenter = 0xFF2A2A2A;
        private int subCalSize = 17;
        /**
         * The content size is kept but never used in this stub; the library sets the wheels' text
         * size from it.
         */
        private int contentSize = 18;
        private boolean cyclic;
        private boolean outSideCancelable = true;
        /**
         * This flag is kept but never read in this stub; in the library it decides whether a label
         * shows only beside the centre item.
         */
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) { this.type = type; return this; }
        public Builder setRangDate(Calendar startDate, Calendar endDate) { this.startDate = startDate; this.endDate = endDate; return this; }
        public Builder setDate(Calendar date) { this.date = date; return this; }
        public Builder setCancelText(String text) { this.cancelText = text; return this; }
        public Builder setSubmitText(String text) { this.submitText = text; return this; }
        public Builder setTitleText(String text) { this.titleText = text; return this; }
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }
        public Builder setSubmitColor(int color) { this.submitColor = color; return this; }
        public Builder setCancelColor(int color) { this.cancelColor = color; return this; }
        public Builder setTitleColor(int color) { this.titleColor = color; return this; }
        public Builder setTitleBgColor(int color) { this.titleBgColor = color; return this; }
        public Builder setTextColorCenter(int color) { this.textColorCenter = color; return this; }
        public Builder setSubCalSize(int size) { this.subCalSize = size; return this; }
        public Builder setContentSize(int size) { this.contentSize = size; return this; }
        public Builder isCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }
        public Builder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }
        public Builder isCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; return this; }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
