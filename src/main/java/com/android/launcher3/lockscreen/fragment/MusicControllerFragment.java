/*
 * Drives the lock screen's music panel: it shows title, artist, artwork, playback position and
 * volume, and turns button taps into music events. Playback data is read from KeyguardService,
 * using the view's own context when that is the service, or else the running instance. Incoming
 * music events update the labels and play/pause icon, and show or hide the panel. While playback
 * is playing, a shared timer's listener posts updateMedia() to refresh the position. The handler
 * and the timer are static, so all instances share them, and all view updates from events are
 * posted through that handler.
 */
package com.android.launcher3.lockscreen.fragment;

import android.annotation.SuppressLint;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.util.SettingsHelper;
import com.android.launcher3.lockscreen.util.TimerHelper;

import org.greenrobot.eventbus.EventBus;

public class MusicControllerFragment extends StickyFragment {
    /**
     * Static and shared by every instance. It is bound to the looper of the thread that first
     * loads this class, and all view updates from events and timer ticks go through it.
     */
    private static Handler handler = new Handler();
    /**
     * Static, so hide() or a pause in any instance stops the refresh for every instance.
     */
    private static TimerHelper timerHelper = new TimerHelper();
    private TextView titleTextView, artistTextView, deviceTextView;
    private TextView currentTimeTextView, totalTimeTextView;
    private ImageView prevImageView, playPauseImageView, nextImageView;
    private SeekBar playbackSeekBar, volumeSeekBar;
    private ImageView artworkImageView;
    /**
     * True while the user drags the volume bar, so onVolumeChanged does not move the thumb under
     * the finger.
     */
    private boolean volumeSeekBarTouching = false;
    private TimerHelper.TimerListener timerListener = new TimerHelper.TimerListener() {
        @Override
        public void onCallback() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMedia();
                }
            });
        }
    };
    /**
     * Set by onLock and cleared by onUnlock. While it is set, a STATE_NONE playback update does
     * not hide the panel.
     */
    private boolean locking = false;

    public MusicControllerFragment(View view) {
        super(view);
        titleTextView = view.findViewById(R.id.ios12_music_controller_title_textView);
        artistTextView = view.findViewById(R.id.ios12_music_controller_artist_textView);
        deviceTextView = view.findViewById(R.id.ios12_music_controller_device_textView);
        deviceTextView.setText(Build.MODEL);
        currentTimeTextView = view.findViewById(R.id.ios12_music_controller_playback_current_time_textView);
        totalTimeTextView = view.findViewById(R.id.ios12_music_controller_playback_total_time_textView);
        prevImageView = view.findViewById(R.id.ios12_music_controller_prev_imageView);
        playPauseImageView = view.findViewById(R.id.ios12_music_controller_play_pause_imageView);
        nextImageView = view.findViewById(R.id.ios12_music_controller_next_imageView);
        playbackSeekBar = view.findViewById(R.id.ios12_music_controller_playback_seekBar);
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. The setProgress calls in updateMedia also fire
                // this callback, and without the check they would seek playback again.
                if (fromUser) {
                    KeyguardService keyguardService = null;
                    if (view.getContext() instanceof KeyguardService) {
                        keyguardService = (KeyguardService) view.getContext();
                    } else if (KeyguardService.hasStart()) {
                        keyguardService = KeyguardService.getInstance();
                    }
                    if (keyguardService != null) {
                        keyguardService.seekPlayback(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar = view.findViewById(R.id.ios12_music_controller_volume_seekBar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume. The setProgress calls in show() and
                // onVolumeChanged would otherwise write the value straight back.
                if (fromUser) {
                    SettingsHelper.setAudioProgress(context, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeSeekBarTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeSeekBarTouching = false;
            }
        });
        artworkImageView = view.findViewById(R.id.ios12_music_controller_artwork_imageView);
        prevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Media control events are posted only on API 21 and later. The buttons do
                    // nothing on older versions.
                    EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PREV));
                }
            }
        });
        playPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PLAY_OR_PAUSE));
                }
            }
        });
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_NEXT));
                }
            }
        });
        // The panel starts hidden, and the shared timer is stopped, until a playing state or
        // show() reveals it.
        hide();
    }

    @SuppressLint("SetTextI18n")
    private void updateMedia() {
        try {
            KeyguardService keyguardService = null;
            if (view.getContext() instanceof KeyguardService) {
                keyguardService = (KeyguardService) view.getContext();
            } else if (KeyguardService.hasStart()) {
                keyguardService = KeyguardService.getInstance();
            }
            if (keyguardService != null) {
                long duration = keyguardService.getPlaybackDuration();
                // A zero or negative duration is replaced by 1 so the progress division below
                // never divides by zero.
                if (duration <= 0) {
                    duration = 1;
                }
                long position = keyguardService.getPlaybackPosition();
                // An unknown duration leaves nothing to count down, not a negative time.
                long left = Math.max(0, duration - position);
                int progress = (int) (100 * position / duration);
                if (playbackSeekBar != null) {
                    playbackSeekBar.setProgress(progress);
                }
                if (currentTimeTextView != null) {
                    currentTimeTextView.setText(timeParse(position));
                }
                if (totalTimeTextView != null) {
                    totalTimeTextView.setText("- " + timeParse(left));
                }
                if (keyguardService.getPlaybackArtwork() != null) {
                    artworkImageView.setImageBitmap(keyguardService.getPlaybackArtwork());
                } else {
                    artworkImageView.setImageResource(R.drawable.ios12_music_controller_cover);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLock() {
        // When music control is disabled in settings the panel is hidden on lock. Otherwise its
        // visibility is left unchanged.
        SettingPreferences preferences = SettingDataHelper.getSettingPreferences(getContext().getApplicationContext());
        if (!preferences.isMusicControlEnabled()) {
            hide();
        }
        locking = true;
    }

    @Override
    public void onUnlock() {
        SettingPreferences preferences = SettingDataHelper.getSettingPreferences(getContext().getApplicationContext());
        if (!preferences.isMusicControlEnabled()) {
            hide();
        }
        locking = false;
    }

    @Override
    public void show() {
        super.show();
        // The setting is read on every show, so turning music control off keeps the panel GONE
        // even after a playing state calls show().
        boolean isEnable = SettingDataHelper.getSettingPreferences(getContext().getApplicationContext()).isMusicControlEnabled();
        if (!isEnable) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Refreshing position and volume is posted, so it runs on the handler's thread after
            // the panel has been made visible.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMedia();
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Asks for the current media data. The reply arrives as TYPE_MEDIA_DATA_UPDATE and
                // fills the title and artist.
                EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_GET_MEDIA_DATA));
            }
        }
    }

    @Override
    public void hide() {
        // Besides hiding the view, this stops the shared timer, so position ticks end for all
        // instances.
        super.hide();
        view.setVisibility(View.GONE);
        timerHelper.removeListeners();
        timerHelper.stop();
    }

    private static String timeParse(long timeMill) {
        // Minutes are not capped: 6000000 ms gives "100:00", and 185000 ms gives "03:05".
        String timeString = "";
        // Rounded to whole seconds first, so 59600 gives "01:00" rather than "00:60".
        long seconds = Math.round(timeMill / 1000f);
        long minute = seconds / 60;
        long second = seconds % 60;
        if (minute < 10) {
            timeString += "0";
        }
        timeString += minute + ":";
        if (second < 10) {
            timeString += "0";
        }
        timeString += second;
        return timeString;
    }

    // music event

    @Override
    public void onMusicControlEvent(MusicControlEvent event) {
        super.onMusicControlEvent(event);
        switch (event.getType()) {
            case MusicControlEvent.TYPE_MEDIA_DATA_UPDATE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value is expected to be a two-element title and artist array. Any
                        // other length is ignored.
                        String[] newValues = (String[]) event.getValue();
                        if (newValues != null && 2 == newValues.length && titleTextView != null && artistTextView != null) {
                            titleTextView.setText(newValues[0]);
                            artistTextView.setText(newValues[1]);
                            updateMedia();
                        }
                        // When both strings are empty the default labels are restored and the
                        // panel is hidden. This runs after the block above has already set the
                        // empty texts.
                        if (newValues != null && 2 == newValues.length && TextUtils.equals("", newValues[0]) && TextUtils.equals("", newValues[1])) {
                            titleTextView.setText(R.string.music_default_title);
                            artistTextView.setText(R.string.music_default_artist);
                            hide();
                        }
                    }
                });
                break;
            case MusicControlEvent.TYPE_PLAYBACK_STATE_UPDATE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playPauseImageView != null) {
                            // Playback states other than none, paused and playing are ignored.
                            int state = (int) event.getValue();
                            switch (state) {
                                case PlaybackState.STATE_NONE://移除
                                    if (!locking) {
                                        hide();
                                    }
                                    break;
                                case PlaybackState.STATE_PAUSED://暂停
                                    playPauseImageView.setImageResource(R.drawable.ios12_music_controller_play);
                                    timerHelper.removeListeners();
                                    timerHelper.stop();
                                    break;
                                case PlaybackState.STATE_PLAYING://播放
                                    playPauseImageView.setImageResource(R.drawable.ios12_music_controller_pause);
                                    timerHelper.addListener(timerListener);
                                    // Restarts the shared timer, whose listener posts updateMedia,
                                    // so the position keeps updating while playing.
                                    timerHelper.start(0, 1000);
                                    if (MusicControllerFragment.this.view.getVisibility() != View.VISIBLE) {
                                        show();
                                    }
                                    break;
                            }
                        }
                    }
                });

                break;
            case MusicControlEvent.TYPE_CLIENT_CHANGE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A value of true hides the panel. It reappears when a later playing state
                        // calls show().
                        boolean isChange = (boolean) event.getValue();
                        if (isChange) {
                            hide();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onVolumeChanged() {
        super.onVolumeChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The volume bar is left alone while the user drags it, so the thumb does not
                // jump.
                if (volumeSeekBar != null && !volumeSeekBarTouching) {
                    volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
                }
            }
        });
    }
}
