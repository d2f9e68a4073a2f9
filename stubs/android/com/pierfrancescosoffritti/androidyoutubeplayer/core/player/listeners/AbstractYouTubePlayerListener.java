/*
 * Stand-in for AbstractYouTubePlayerListener from the android-youtube-player library, written for
 * this build: a YouTubePlayerListener whose onReady does nothing, for subclasses to override.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
    }
}
