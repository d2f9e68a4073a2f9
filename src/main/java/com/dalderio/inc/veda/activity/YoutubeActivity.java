/*
 * Declares an AppCompat activity with no overridden lifecycle methods or behaviour.
 */
package com.dalderio.inc.veda.activity;

import androidx.appcompat.app.AppCompatActivity;

public class YoutubeActivity extends AppCompatActivity {
}
