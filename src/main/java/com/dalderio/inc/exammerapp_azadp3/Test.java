/*
 * Activity that only shows the activity_test2 layout, with no other setup.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Test extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
    }
}
