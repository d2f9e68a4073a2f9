/*
 * Stand-in for the YouTubePlayerFullScreenListener interface from the android-youtube-player
 * library, written for this build. The stand-in YouTubePlayerView calls
 * onYouTubePlayerExitFullScreen from exitFullScreen() when it was in full screen.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {

    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
