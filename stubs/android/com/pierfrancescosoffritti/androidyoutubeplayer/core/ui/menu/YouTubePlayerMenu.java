/*
 * Stand-in for the player menu from the android-youtube-player library, written for this build.
 * The stand-in never shows a menu, so dismiss() has nothing to close.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu;

public class YouTubePlayerMenu {

    public void dismiss() {
    }
}
