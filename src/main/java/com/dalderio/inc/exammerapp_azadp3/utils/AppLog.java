/*
 * Sends debug, verbose, info, error and warning messages to Android's Log under the caller's tag,
 * but only while the DEBUG switch is on.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.util.Log;

public class AppLog {
    
    /**
     * Compile-time constant; setting it to false turns every method here into a no-op without any
     * change to callers.
     */
    private static final boolean DEBUG = true;
    
    public static void d(String tag, String body){
        if (DEBUG) {
            Log.d(tag, body);
        }
    }
    
    public static void v(String tag, String body){
        if (DEBUG) {
            Log.v(tag, body);
        }
    }
    
    public static void i(String tag, String body){
        if (DEBUG) {
            Log.i(tag, body);
        }
    }
    
    public static void e(String tag, String body){
        if (DEBUG) {
            Log.e(tag, body);
        }
    }

    public static void w(String tag, String body){
        if (DEBUG) {
            Log.w(tag, body);
        }
    }
    
}
