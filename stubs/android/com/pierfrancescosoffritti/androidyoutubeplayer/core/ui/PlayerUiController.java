/*
 * Stand-in for PlayerUiController from the android-youtube-player library, written for this build.
 *
 * What it does: gives the (never shown) menu, and records whether each custom action is set to
 * show (readable through the two stand-in getters below).
 * What it doesn't do: it draws no player controls, so custom action icons are not kept and their
 * click listeners are never called.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.YouTubePlayerMenu;

public class PlayerUiController {

    private final YouTubePlayerMenu menu = new YouTubePlayerMenu();
    private boolean customAction1Shown;
    private boolean customAction2Shown;

    public YouTubePlayerMenu getMenu() {
        return menu;
    }

    public PlayerUiController setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
        customAction1Shown = true;
        return this;
    }

    public PlayerUiController setCustomAction2(Drawable icon, View.OnClickListener clickListener) {
        customAction2Shown = true;
        return this;
    }

    public PlayerUiController showCustomAction1(boolean show) {
        customAction1Shown = show;
        return this;
    }

    public PlayerUiController showCustomAction2(boolean show) {
        customAction2Shown = show;
        return this;
    }

    /** Stand-in only: whether custom action 1 is set to show. */
    public boolean isCustomAction1Shown() {
        return customAction1Shown;
    }

    /** Stand-in only: whether custom action 2 is set to show. */
    public boolean isCustomAction2Shown() {
        return customAction2Shown;
    }
}
