package com.dalderio.inc.exammerapp_azadp3;

import android.app.Activity;

import com.dalderio.inc.exammerapp_azadp3.activity.SplashScreen;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. The fixture has started the stub server, pointed
 * the app at it and granted the login screen's permissions; this launches the launcher activity,
 * runs the main looper past the splash and prints the screen that shows.
 * Run it with the README's start command; `mvn test` leaves it out (its name matches no pattern).
 */
public class AppStart extends AppFixture {

    @Test
    public void start() {
        launch(SplashScreen.class);
        waitUntil("the splash to pass", () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = followStarted();
        idle();
        System.out.println("Stub server: " + server.baseUrl());
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
