/*
 * A message object that names a music-control action or update with an int type and an optional
 * untyped payload. The type codes cover playback commands, volume steps, data and state updates,
 * requests for them, and client changes.
 */
package com.android.launcher3.lockscreen.event;

public class MusicControlEvent {
    /**
     * The codes run from 1 to 10 with no gaps, and nothing stops a constructor from receiving some
     * other int.
     */
    public static final int TYPE_PLAY_OR_PAUSE = 1;
    public static final int TYPE_NEXT = 2;
    public static final int TYPE_PREV = 3;
    public static final int TYPE_VOLUME_UP = 4;
    public static final int TYPE_VOLUME_DOWN = 5;
    public static final int TYPE_MEDIA_DATA_UPDATE = 6;
    public static final int TYPE_PLAYBACK_STATE_UPDATE = 7;
    public static final int TYPE_GET_MEDIA_DATA = 8;
    public static final int TYPE_GET_PLAYBACK_STATE = 9;
    public static final int TYPE_CLIENT_CHANGE = 10;
    private int type;
    /**
     * This is null when the one-arg constructor is used. Receivers must know from type what
     * runtime class to cast it to.
     */
    private Object value;

    public MusicControlEvent(int type) {
        this.type = type;
        this.value = null;
    }

    public MusicControlEvent(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
