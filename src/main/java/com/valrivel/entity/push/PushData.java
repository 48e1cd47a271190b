/*
 * Adds a typed body to BasePushData; with no setter, message_info can only be filled reflectively.
 */
package com.valrivel.entity.push;

/**
 * A push message with its typed body.
 */
public class PushData<T> extends BasePushData {

    private T message_info;

    public T getMessage_info() {
        return message_info;
    }
}
