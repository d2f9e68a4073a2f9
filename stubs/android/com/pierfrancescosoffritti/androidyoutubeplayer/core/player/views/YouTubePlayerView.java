/*
 * Stand-in for YouTubePlayerView from the android-youtube-player library, written for this build
 * (the served versions lack getPlayerUiController and YouTubePlayerFullScreenListener, and
 * playback needs YouTube's servers).
 *
 * What it does: a FrameLayout (shown black) holding one recording YouTubePlayer. Like the library
 * view with automatic initialization, every listener given to addYouTubePlayerListener gets
 * onReady(player) posted on the main looper. The player records the video loaded or cued
 * (see YouTubePlayer's getters). It is a LifecycleObserver so an activity can add it to its
 * lifecycle; it reacts to no lifecycle event. It keeps full-screen listeners and a full-screen
 * flag; exitFullScreen() clears the flag and tells the listeners when the flag was set.
 * What it doesn't do: no web view, no network, no playback, no player controls; nothing in the
 * stand-in enters full screen.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final RecordingPlayer player = new RecordingPlayer();
    private final PlayerUiController playerUiController = new PlayerUiController();
    private final List<YouTubePlayerListener> playerListeners = new ArrayList<>();
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** Adds the listener and posts its onReady(player) on the main looper. */
    public boolean addYouTubePlayerListener(final YouTubePlayerListener listener) {
        if (listener == null || playerListeners.contains(listener)) {
            return false;
        }
        playerListeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerListeners.contains(listener)) {
                    listener.onReady(player);
                }
            }
        });
        return true;
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        if (listener == null || fullScreenListeners.contains(listener)) {
            return false;
        }
        return fullScreenListeners.add(listener);
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) {
            l.onYouTubePlayerExitFullScreen();
        }
    }

    /** The player handed to onReady: it only records what it is asked to play. */
    private static final class RecordingPlayer implements YouTubePlayer {
        private String videoId;
        private float startSeconds;
        private boolean loaded;

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            this.startSeconds = startSeconds;
            this.loaded = true;
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            this.startSeconds = startSeconds;
            this.loaded = false;
        }

        @Override
        public String getVideoId() {
            return videoId;
        }

        @Override
        public float getStartSeconds() {
            return startSeconds;
        }

        @Override
        public boolean isVideoLoaded() {
            return loaded;
        }
    }
}
