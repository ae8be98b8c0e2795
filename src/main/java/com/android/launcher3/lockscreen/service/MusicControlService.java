/*
 * Tracks the active media player through a RemoteController registered with AudioManager and
 * relays its state over the default EventBus. Client callbacks for client change, playback state
 * and metadata update the cached title, artist, artwork, duration and state, then post a
 * MusicControlEvent. The same bus carries commands back into onEvent, which turns them into media
 * key presses or volume changes run on the shared handler. A bind carrying
 * ACTION_BIND_MUSIC_CONTROL receives a ServiceBinder for direct calls such as seekTo and
 * getPosition, and any other bind goes to the notification listener base. The controller is used
 * only while isRegistered is true.
 */
package com.android.launcher3.lockscreen.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.event.MusicControlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MusicControlService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String ACTION_BIND_MUSIC_CONTROL = "________action.bind.music.control";
    /**
     * Static, so it is created once with the Looper of the thread that initializes this class;
     * onEvent posts every key and volume command here instead of running it on the EventBus
     * background thread.
     */
    public static Handler handler = new Handler();
    private AudioManager audioManager;
    private RemoteController remoteController;
    /**
     * True only after registerRemoteController succeeds; every controller call checks it together
     * with a non-null remoteController.
     */
    private boolean isRegistered;
    private String title = "";
    private String artist = "";
    private Bitmap artwork;
    /**
     * Stays -1 until metadata supplies a length, and goes back to -1 whenever a metadata update
     * lacks one.
     */
    private long duration = -1;
    /**
     * isClientPlaying mirrors the last PLAYING or PAUSED report from the client, while
     * isPlayOrPause is the state this service expects after its own commands; play/pause acts only
     * when the two agree.
     */
    private boolean isClientPlaying;
    private boolean isPlayOrPause;
    private int playbackState;
    private IBinder binder = new ServiceBinder();

    /**
     * Returned only to binds carrying ACTION_BIND_MUSIC_CONTROL, giving the caller this instance
     * directly.
     */
    public class ServiceBinder extends Binder {

        public MusicControlService getService() {
            return MusicControlService.this;
        }
    }

    /**
     * Maps a percentage to milliseconds: progress 50 with duration 240000 seeks to (50 * 240000) /
     * 100 = 120000, computed in long because duration is long. Nothing is sent while unregistered,
     * and a controller exception is only logged.
     */
    public void seekTo(int progress) {
        try {
            if (remoteController != null && isRegistered) {
                remoteController.seekTo((progress * duration) / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position estimated by the controller, or 0 when it is absent or not registered.
     */
    public long getPosition() {
        if (remoteController != null && isRegistered) {
            return remoteController.getEstimatedMediaPosition();
        }
        return 0;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the controller exists, so commands can arrive early; onDestroy
        // unregisters before the fields are set to null.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        remoteController = new RemoteController(this, this);
        registerRemoteController();
        // Seeds the expected state from whether any music is active now, before the first playback
        // report arrives.
        isPlayOrPause = audioManager.isMusicActive();
        // Placeholder strings shown until metadata replaces them or a clearing client change
        // empties them.
        title =getString(R.string.music_default_title);
        artist = getString(R.string.music_default_artist);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // KeyguardService binds with ACTION_BIND_MUSIC_CONTROL; the system binds the listener.
        if (intent != null && ACTION_BIND_MUSIC_CONTROL.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // Leaving the bus first keeps later events from reaching handlers after the controller and
        // audio manager are dropped.
        EventBus.getDefault().unregister(this);
        if (isRegistered) {
            audioManager.unregisterRemoteController(remoteController);
            isRegistered = false;
        }
        remoteController = null;
        audioManager = null;
        super.onDestroy();
    }

    private void registerRemoteController() {
        try {
            if (!isRegistered) {
                // Registration may throw or return false; either way isRegistered stays false and
                // all controller calls are skipped.
                isRegistered = audioManager.registerRemoteController(remoteController);
            }
        } catch (Exception e) {
            isRegistered = false;
        }
        if (isRegistered) {
            try {
                // Requests 100 by 100 artwork and position-check synchronization; a rejected
                // setting is logged but the registration is kept.
                remoteController.setArtworkConfiguration(100, 100);
                remoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClientChange(boolean clearing) {
        // On clearing, the cached metadata is emptied and playbackState becomes -100, the value a
        // later TYPE_GET_PLAYBACK_STATE then reports.
        if (clearing) {
            title = "";
            artist = "";
            artwork = null;
            playbackState = -100;
        }
        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_CLIENT_CHANGE, clearing));
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        playbackState = state;
        // Only PLAYING and PAUSED change the playing flags; any other state is still stored and
        // posted but leaves both flags as they were.
        switch (state) {
            case RemoteControlClient.PLAYSTATE_PLAYING:
                isClientPlaying = true;
                isPlayOrPause = true;
                break;
            case RemoteControlClient.PLAYSTATE_PAUSED:
                isClientPlaying = false;
                isPlayOrPause = false;
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PLAYBACK_STATE_UPDATE, playbackState));
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {

        // A missing title or artist keeps the previous value, but a missing duration or artwork
        // resets to -1 or null.
        title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        duration = metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, -1);
        artwork = metadataEditor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);

        String[] data = new String[]{title, artist};
        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_MEDIA_DATA_UPDATE, data));
    }

    /**
     * Sends a down press and then an up press. Through the controller the result is true only if
     * both were accepted; with no registered controller the keys go to AudioManager and the method
     * returns false.
     */
    private boolean sendMusicKeyEvent(int keyCode) {
        boolean result = false;
        if (remoteController != null && isRegistered) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            result = remoteController.sendMediaKeyEvent(keyEvent);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            boolean up = remoteController.sendMediaKeyEvent(keyEvent);
            result = result && up;
        } else {
            // Both events share one timestamp; changeAction copies the down event with ACTION_UP.
            long eventTime = SystemClock.uptimeMillis();
            KeyEvent key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            dispatchMediaKeyToAudioService(key);
            dispatchMediaKeyToAudioService(KeyEvent.changeAction(key, KeyEvent.ACTION_UP));
        }
        return result;
    }

    private void dispatchMediaKeyToAudioService(KeyEvent event) {
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on an EventBus background thread; key and volume work is posted to handler, while data
     * requests are answered at once by posting a reply event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MusicControlEvent event) {
        switch (event.getType()) {
            case MusicControlEvent.TYPE_PREV:
                // Skipping a track assumes playback, so the next play/pause press is treated as a
                // pause.
                isPlayOrPause = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    }
                });
                break;
            case MusicControlEvent.TYPE_PLAY_OR_PAUSE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a PLAYING report both flags are true, so a press sends
                        // PLAY_PAUSE and sets isPlayOrPause false; until the client reports PAUSED
                        // the flags disagree and further presses send nothing.
                        if (isClientPlaying && isPlayOrPause) {
                            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                            isPlayOrPause = false;
                        } else if (!isClientPlaying && !isPlayOrPause) {
                            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                            isPlayOrPause = true;
                        }
                    }
                });
                break;
            case MusicControlEvent.TYPE_NEXT:
                isPlayOrPause = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                    }
                });
                break;
            case MusicControlEvent.TYPE_VOLUME_UP:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    }
                });
                break;
            case MusicControlEvent.TYPE_VOLUME_DOWN:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                });
                break;
            case MusicControlEvent.TYPE_GET_MEDIA_DATA:
                // Replies with the cached title and artist, in that order, as a
                // TYPE_MEDIA_DATA_UPDATE.
                String[] data = new String[]{title, artist};
                EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_MEDIA_DATA_UPDATE, data));
                break;
            case MusicControlEvent.TYPE_GET_PLAYBACK_STATE:
                EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PLAYBACK_STATE_UPDATE, playbackState));
                break;
            default:
                break;
        }
    }
}
