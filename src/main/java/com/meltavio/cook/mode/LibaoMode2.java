/*
 * Holds a single integer flag, isshow, with a getter and setter.
 */
package com.meltavio.cook.mode;

public class LibaoMode2 {
    public int isshow;

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }
}
