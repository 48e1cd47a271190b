// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which no registry here serves: the
// members this app calls, written from its callers.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom dialog with a title bar (cancel, title, submit) over a row of wheels; the submit button
 * reports the picked values to the subclass.
 */
abstract class BasePickerView {
    final Context context;
    final Dialog dialog;
    final LinearLayout wheels;
    final TextView cancelView;
    final TextView titleView;
    final TextView submitView;
    final LinearLayout titleBar;

    BasePickerView(Context context) {
        this.context = context;
        // Every picker here is a plain Dialog with NumberPicker wheels. Android-PickerView 3.x
        // instead draws its own wheel views and, unless it is set to dialog mode, lays the picker
        // over the bottom of the activity's window with a slide-in animation.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new LinearLayout(context);
        cancelView = button("取消");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        submitView = button("确定");
        titleBar.addView(cancelView);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submitView);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(titleBar);
        root.addView(wheels);
        dialog.setContentView(root);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
                dismiss();
            }
        });
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    static void setValues(NumberPicker wheel, String[] values, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? null : values);
        wheel.setWrapSelectorWheel(cyclic);
    }

    abstract void submit(View v);

    /** The settings every builder shares. */
    void style(String cancel, String submit, String title, int submitColor, int cancelColor, int titleColor,
               int titleBgColor, int subCalSize, boolean outSideCancelable) {
        cancelView.setText(cancel);
        submitView.setText(submit);
        titleView.setText(title);
        submitView.setTextColor(submitColor);
        cancelView.setTextColor(cancelColor);
        titleView.setTextColor(titleColor);
        titleBar.setBackgroundColor(titleBgColor);
        submitView.setTextSize(subCalSize);
        cancelView.setTextSize(subCalSize);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
