/*
 * Pairs a date string with the text a picker wheel shows for it. The picker reads the label
 * through getPickerViewText, and the caller reads back the date with getDay.
 */
package com.valrivel.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A day of a picker wheel: the date it stands for (yyyy-MM-dd) and the label it shows.
 */
public class PickerViewDay implements IPickerViewData {

    private String day;
    private String label;

    public PickerViewDay(String day, String label) {
        this.day = day;
        this.label = label;
    }

    public String getDay() {
        return day;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }
}
