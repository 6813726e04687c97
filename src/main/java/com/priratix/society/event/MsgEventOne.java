/*
 * Carries one message string, set in the constructor and read back through getMsg.
 */
package com.priratix.society.event;

public class MsgEventOne {

    private String msg;

    public MsgEventOne(final String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
