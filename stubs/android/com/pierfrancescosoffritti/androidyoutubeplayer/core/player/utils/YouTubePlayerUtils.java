/*
 * Stand-in for YouTubePlayerUtils from the android-youtube-player library, written for this build.
 * loadOrCueVideo loads the video when the lifecycle is resumed and only cues it otherwise.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public final class YouTubePlayerUtils {

    private YouTubePlayerUtils() {
    }

    public static void loadOrCueVideo(YouTubePlayer youTubePlayer, Lifecycle lifecycle,
                                      String videoId, float startSeconds) {
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            youTubePlayer.loadVideo(videoId, startSeconds);
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds);
        }
    }
}
