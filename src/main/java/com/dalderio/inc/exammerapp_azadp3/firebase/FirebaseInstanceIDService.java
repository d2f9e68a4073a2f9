package com.dalderio.inc.exammerapp_azadp3.firebase;

import android.util.Log;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * This class is using to manage FCM Refresh Token.
 * onTokenRefresh() method receives the refreshed token and sends it to the server.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = FirebaseInstanceIDService.class.getSimpleName();

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
       
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
       
        Log.d(TAG, "Refreshed token received");
       
        // getToken() can return null before a token is ready, and only a non-null token is
        // uploaded.
        if(refreshedToken != null){
            sendRegistrationToServer(refreshedToken);
        }
    }

    /** 
     * Uploads the device token information on the server to send the FCM Notification directly.
     */
    private void sendRegistrationToServer(String refreshedToken) {
         
         // Upload only when a user is logged in and the device IMEI is known; otherwise this
         // refresh is not reported.
         if(DataHandler.getInstance().getInventory() == null || DataHandler.getInstance().getDeviceImei() == null){
             return;
         }
        
         JsonObject jsonObject = null;
         try {
             jsonObject = new JsonObject();
             // studentId falls back to 0 and userName to an empty string. The guard above already
             // ensures the inventory is non-null.
             jsonObject.addProperty("studentId", DataHandler.getInstance().getInventory() != null ? (int)DataHandler.getInstance().getInventory().getUserid():0);
             jsonObject.addProperty("userName" , DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getUsername()!=null?DataHandler.getInstance().getInventory().getUsername():"");
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
              
            if(jsonObject != null){
                // The token goes as its own argument, apart from the JSON body.
                WebServiceCalls.getInstance().uploadFCMDeviceInfo(refreshedToken, jsonObject , new Callback() { public void onResult(Object obj, int sourceUrl, String statusCode) { } });
            }
        
    }
}
