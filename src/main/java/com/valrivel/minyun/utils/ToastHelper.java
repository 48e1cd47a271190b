/*
 * Shows messages through one shared Toast. It is created on first use with the application context
 * and afterwards reused with setText, so repeated calls replace the visible text instead of
 * queueing new toasts.
 */
package com.valrivel.minyun.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 连续调用时复用同一个Toast显示消息
 */
public class ToastHelper {
    private static long lastShowTime;
    private static String lastMessage;
    protected static Toast toast;
    private static long currentTime;

    public static void showToastRes(Context context, int messageId){

        String message = context.getString(messageId);
        showToast(context,message);
    }

    public static void showToast(Context context, String message) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            // A repeated message is shown again only when the clock has moved on since
            // lastShowTime. A different message is stored as lastMessage and shown at once.
            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;

    }
}
