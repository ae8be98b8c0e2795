/*
 * Fakes a playing music session for Robolectric tests. The Player is itself the binder behind its
 * MediaController, so calls made through the controller arrive in onTransact as parcels. The
 * constructor fixes metadata and playback state on the controller's shadow, and start makes the
 * session visible through the MediaSessionManager. onTransact decodes the few transactions tests
 * use and appends media keys and seeks to received.
 */
package com.android.launcher3.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Parcel;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A music app's media session, as the system offers it to a notification listener: its controller
 * reports the track and playback state, and what is sent back to the session (media keys, seeks)
 * is recorded, e.g. "key 87" (KEYCODE_MEDIA_NEXT) or "seekTo 100000".
 */
public class Player extends Binder {
    /**
     * Appended in call order and never cleared, so tests see every press and seek since
     * construction.
     */
    public final List<String> received = new ArrayList<>();
    public final MediaController controller;

    public Player(Context context, String title, String artist, long duration, long position) {
        // The token wraps this binder as the controller's remote side, so transport calls on
        // controller are handled by onTransact below.
        controller = new MediaController(context, new MediaSession.Token(0, ISessionController.Stub.asInterface(this)));
        MediaMetadata.Builder metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, duration);
        // With a null artist the key is left out, so the metadata reports no artist at all.
        if (artist != null) {
            metadata.putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        }
        shadowOf(controller).setMetadata(metadata.build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, position, 1f).build());
    }

    /**
     * The music app starts playing: its session becomes the active one for the listener (context)
     * that asks.
     */
    public void start(Context context) {
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Consumes the interface token the proxy writes first; every read below assumes it is
        // already gone.
        data.enforceInterface("android.media.session.ISessionController");
        if (reply != null) {
            // The proxy reads this exception header before any result, so it must come ahead of
            // every write below.
            reply.writeNoException();
        }
        if (code == transaction("sendMediaButton")) {
            data.readString();
            KeyEvent key = KeyEvent.CREATOR.createFromParcel(data.readInt() != 0 ? data : null);
            // Only key-down is kept, so one press gives one entry, such as key 87.
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                received.add("key " + key.getKeyCode());
            }
            reply.writeInt(1);
        } else if (code == transaction("getFlags")) {
            // A session that takes transport controls, as the lock screen looks for.
            reply.writeLong(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        } else if (code == transaction("seekTo")) {
            data.readString();
            received.add("seekTo " + data.readLong());
        }
        // Other codes also report success, with nothing written after the header.
        return true;
    }

    /**
     * Reads the generated TRANSACTION_ constant for an AIDL method name. setAccessible is needed
     * because those constants are not public, and an unknown name fails with
     * IllegalStateException.
     */
    private static int transaction(String method) {
        try {
            Field field = ISessionController.Stub.class.getDeclaredField("TRANSACTION_" + method);
            field.setAccessible(true);
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
