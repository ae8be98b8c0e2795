/*
 * Immutable pair of a keypad digit and its letter text, both set in the constructor.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * One key of the passcode keypad: its digit and the letters under it. The number is -1 for a
 * blank key.
 */
public class PassCode {
    private int number;
    private String text;

    public PassCode(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }
}
