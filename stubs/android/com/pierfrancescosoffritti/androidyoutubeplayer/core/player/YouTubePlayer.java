/*
 * Stand-in for the YouTubePlayer interface from the android-youtube-player library, written for
 * this build (the served versions lack the API the code calls, and playback needs YouTube's
 * servers).
 *
 * What it does: loadVideo / cueVideo record the video id and start second, and whether the video
 * was loaded (would play) or only cued. The three getters below are not in the library; they let
 * a test or the app read back what was asked of the player.
 * What it doesn't do: no network, no playback, no player state events.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);

    /** Stand-in only: id of the last video loaded or cued, or null. */
    String getVideoId();

    /** Stand-in only: start second of the last video loaded or cued. */
    float getStartSeconds();

    /** Stand-in only: true if the last call was loadVideo, false if cueVideo or none. */
    boolean isVideoLoaded();
}
