/*
 * Stand-in for the YouTubePlayerListener interface from the android-youtube-player library,
 * written for this build. Only onReady exists: the stand-in YouTubePlayerView calls it with its
 * recording player; no other player events are produced.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public interface YouTubePlayerListener {

    void onReady(YouTubePlayer youTubePlayer);
}
