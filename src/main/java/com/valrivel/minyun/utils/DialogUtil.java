/*
 * Builds a non-cancelable, untitled dialog holding a spinner and white text on a translucent dark
 * panel. It keeps that text view in a static field so updateProgress can rewrite it later. The
 * show and dismiss helpers act only when the state would change.
 */
package com.valrivel.minyun.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: a spinner with a message. updateProgress writes into the message of the dialog made
 * last, which is the one a download shows.
 */
public class DialogUtil {
    /**
     * Replaced by each createLoadingDialog call and kept after dismissal, so updates go to the
     * newest dialog even while an older one still shows.
     */
    private static TextView lastMessageView;

    public static Dialog createLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 36, 48, 36);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        layout.addView(messageView);
        dialog.setContentView(layout);
        // Back presses can't close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the padded dark panel visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        lastMessageView = messageView;
        return dialog;
    }

    public static void updateProgress(String progress) {
        if (lastMessageView != null) {
            // For example, "42" shows as "42%".
            lastMessageView.setText(progress + "%");
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
