/*
 * Holds a numeric code and a message string, each read and written through a plain getter and
 * setter.
 */
package com.meltavio.cook.mode;

public class CommonBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
