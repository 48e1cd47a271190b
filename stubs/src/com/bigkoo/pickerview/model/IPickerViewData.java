// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves.
package com.bigkoo.pickerview.model;

/** An option of a picker wheel: the text it shows. */
public interface IPickerViewData {

    String getPickerViewText();
}
