/*
 * Receives broadcasts and switches on their action; screen-off and screen-on are matched but
 * nothing is done for either, and any other action is ignored.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecieverClass extends BroadcastReceiver {

    static String TAG = RecieverClass.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                break;
            case Intent.ACTION_SCREEN_ON:
                break;
        }
    }

}
