/*
 * Common head of push messages: two int type codes, push_type and server_type, whose values this
 * class does not define.
 */
package com.valrivel.entity.push;

public class BasePushData {

    private int push_type;
    private int server_type;

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getServer_type() {
        return server_type;
    }

    public void setServer_type(int server_type) {
        this.server_type = server_type;
    }
}
