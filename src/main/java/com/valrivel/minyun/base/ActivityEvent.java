/*
 * Carries one event for activities: an integer kind taken from the constants below, plus whichever
 * payload its constructor sets. The payload is two ints, an int and an Intent, an Intent alone, or
 * a message. Fields a constructor leaves unset stay at 0 or null, so a receiver should read only
 * the getters that match the kind it handles.
 */
package com.valrivel.minyun.base;

import android.content.Intent;

/**
 * 该类包含了许多Event常量，并且设置了常量的类型
 */
public class ActivityEvent {

    public static int KIND_NONE = 0;
    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_TASK_ACCEPTED = 17;
    public static int KIND_TASK_STARTED = 18;
    public static int KIND_TASK_FINISHED = 19;
    public static int KIND_20 = 20;
    public static int KIND_LOCATED = 32;
    public static int KIND_33 = 33;
    public static int KIND_34 = 34;
    public static int KIND_PUSH = 48;
    public static int KIND_WX_AUTH = 49;
    /**
     * Defaults to KIND_NONE, but every constructor overwrites it with the given kind.
     */
    private int type = KIND_NONE;
    private int firstArg;  //第一个参数
    private int secondArg;   //第二个参数
    private Intent intent;
    private String message;

    public ActivityEvent(int type) {
        this.type = type;
    }


    public ActivityEvent(int type, int first, int second) {
        this.type = type;
        this.firstArg = first;
        this.secondArg = second;
    }

    public ActivityEvent(int type, int first, Intent intent) {
        this.type = type;
        this.firstArg = first;
        this.intent = intent;
    }

    public ActivityEvent(int type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public ActivityEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return this.type;
    }

    public int getFirstArg() {
        return this.firstArg;
    }

    public int getSecondArg() {
        return this.secondArg;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public String getMessage() {
        return this.message;
    }

}
