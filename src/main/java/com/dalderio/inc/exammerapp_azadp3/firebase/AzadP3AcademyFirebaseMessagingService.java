/*
 * Handles incoming Firebase Cloud Messaging messages and turns them either into system
 * notifications or into a jump to NotificationActivity. A message with a notification payload is
 * shown at once, with a fixed title used when it has none. A data message is read key by key into
 * title, message, platform, entity and entityId. A title equal to Device Blocked ends the read,
 * and when DataHandler holds an inventory it opens NotificationActivity with the blocked flag
 * instead of posting anything. Every other message goes through sendNotification, whose tap intent
 * carries entity and entityId to NotificationActivity.
 */
package com.dalderio.inc.exammerapp_azadp3.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * This class is using to manage FCM (Firebase Cloud Messaging) notification messages.
 * onMessageReceived() method is most important method which handling notification messages.
 */
public class AzadP3AcademyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = AzadP3AcademyFirebaseMessagingService.class.getSimpleName();

    // Data Messages Notification Parameters
    private final String KEY_TITLE = "title";
    private final String KEY_MESSAGE = "message";
    private final String KEY_PLATFORM = "platform";
    /**
     * KEY_ENTITY and KEY_ENTITY_ID serve both as data-message keys and as intent extra names;
     * NotificationActivity reads the public keys back from its intent.
     */
    public static final String KEY_ENTITY = "entity";
    public static final String KEY_ENTITY_ID = "entityId";
    public static final String KEY_DEVICE_BLOCKED = "IS_DEVICE_BLOCKED";
    public static final String KEY_INSTALL_PACKAGE_NAME = "INSTALL_PACKAGE_NAME";

    /**
     * A data-message title equal to this, ignoring case, marks the device as blocked.
     */
    private final String TITLE_DEVICE_BLOCKED = "Device Blocked";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null) {
            AppLog.i(TAG, "Notification Message-->"+remoteMessage.getNotification());

            // Notification payloads pass the fixed platform azadp3 and null entity and entityId,
            // so the tap intent carries null extras; a null body makes sendNotification return
            // without showing anything.
            sendNotification(remoteMessage.getNotification().getTitle()!=null?remoteMessage.getNotification().getTitle():
                    "Azad P3 Academy",remoteMessage.getNotification().getBody(),"azadp3",null, null);

        } else if(remoteMessage.getData() != null){
            /**
             * In case of data messages, we can only receive them as maps.
             * (i.e. <String key, String value>)
             */
            AppLog.i(TAG, "Data Message");
            // Keys missing from the map leave these as empty strings, so sendNotification drops a
            // data message that lacks a title or a message.
            String title = "", message = "", platform = "", entity = "", entityId = "";
            Map<String, String> map = remoteMessage.getData();
            if(map != null && map.size()>0){
                boolean isDeviceBlocked = false;
                // Keys match without regard to case, and unknown keys are only logged; if two keys
                // differ only by case, the one iterated last wins.
                for (Map.Entry<String, String> entity_item : map.entrySet()) {
                    AppLog.i(TAG, "Key=Value--->" + entity_item.getKey()+"="+entity_item.getValue());
                    if(entity_item.getKey().equalsIgnoreCase(KEY_TITLE)){
                        title = entity_item.getValue();
                        if(title.equalsIgnoreCase(TITLE_DEVICE_BLOCKED)){
                            isDeviceBlocked = true;
                            // Entries after the title are never read, since a blocked device gets
                            // no notification.
                            break;
                        }
                    }else if(entity_item.getKey().equalsIgnoreCase(KEY_MESSAGE)){
                        message = entity_item.getValue();
                    }else if(entity_item.getKey().equalsIgnoreCase(KEY_PLATFORM)){
                        platform = entity_item.getValue();
                    }else if(entity_item.getKey().equalsIgnoreCase(KEY_ENTITY)){
                        entity = entity_item.getValue();
                    }else if(entity_item.getKey().equalsIgnoreCase(KEY_ENTITY_ID)){
                        entityId = entity_item.getValue();
                    }
                }

                if (isDeviceBlocked){
                    // No notification is posted in this case.
                    logoutUserIfAlreadyLoggedIn();
                }else{

                    sendNotification(title, message, platform, entity, entityId);

                }
            }
        }

    }

    /**
     * Create and show a custom notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param message FCM message body received.
     * @param platform FCM message platform, {ENTITIES}
     */
    private void sendNotification(String title, String message, String platform, String entity,String entityId) {

        // If title or message is null or empty then don't show notification
        if((title == null || TextUtils.isEmpty(title))
                || (message == null || TextUtils.isEmpty(message)))
            return;

        // Generate Notification ID, Range: 1000-9998
        final int notificationId = new Random().nextInt(8999) + 1000;

        // Generate Default Notification Sound
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        NotificationCompat.Builder notificationBuilder;
        // Notification channels exist from API 26 on; creating a channel whose id already exists
        // does not add a second one, so every message reuses the single azad_p3_academy channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "azad_p3_academy";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Azad P3 Academy",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        }else{
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // The platform does not change the target; the intent starts with no extras.
        Intent notificationIntent = getIntentByPlatform(platform);

        final String packageName = notificationIntent.getStringExtra(KEY_INSTALL_PACKAGE_NAME);

        Spannable spannable = null;
        if(packageName != null){
            // The entity is replaced with TOOLS, so a tap leads to the tools entity instead of the
            // one that was sent.
            notificationIntent.putExtra(KEY_ENTITY, NotificationActivity.ENTITIES.TOOLS.name());
            message += "\n\n";
            String note = "Note- You need to first install "+ packageName + " application from Tools section.";
            message += note;
            // Set span on note text
            spannable = new SpannableString(message);
            // The red span covers only the note: with message Hi, the text becomes Hi plus two
            // newlines plus the note, indexOf(note) is 4, and the span runs from 4 to 4 plus the
            // note length.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_dark)), message.indexOf(note),
                    message.indexOf(note)+note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            notificationIntent.putExtra(KEY_ENTITY, entity);
            spannable = new SpannableString(message);
        }
        notificationIntent.putExtra(KEY_ENTITY_ID, entityId);
        // CLEAR_TOP removes any activities above an existing NotificationActivity in the task
        // instead of stacking them.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using notificationId as the request code gives each notification its own PendingIntent,
        // so a later message does not overwrite its extras; if two random ids match,
        // FLAG_UPDATE_CURRENT puts in the newer extras. FLAG_ONE_SHOT lets the intent fire only
        // once.
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentTitle(title);
        // The spannable keeps the red note in both the collapsed text and the expanded
        // BigTextStyle view.
        notificationBuilder.setContentText(spannable);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(spannable));
        // Tapping the notification also removes it from the shade.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setWhen(new Date().getTime());
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pIntent);
        // The ticker gets the plain string, so it carries the note without the red color.
        notificationBuilder.setTicker(message);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Show Notification
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Open NotificationActivity to show message if user already logged in the application.
     * NotificationActivity will decide where to deliver the user on basis of condition.
     */
    private void logoutUserIfAlreadyLoggedIn(){
        // When DataHandler has no inventory, nothing happens and the blocked message is dropped.
        if(DataHandler.getInstance().getInventory() != null){
            Intent notificationIntent = new Intent(AzadP3AcademyFirebaseMessagingService.this, NotificationActivity.class);
            notificationIntent.putExtra(KEY_DEVICE_BLOCKED, true);
            // A Service is not an activity context, so NEW_TASK is needed to start an activity
            // from here.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIntent);
        }
    }

    // The platform is currently ignored; every notification opens NotificationActivity.
    private Intent getIntentByPlatform(String platform){
        return getNotificationActivityIntent();
    }

    private Intent getNotificationActivityIntent(){
        return new Intent(AzadP3AcademyFirebaseMessagingService.this, NotificationActivity.class);
    }

    private boolean isPackageExists(String targetPackage){
        PackageManager pm;
        try{
            pm = getApplicationContext().getPackageManager();
            PackageInfo info=pm.getPackageInfo(targetPackage, 0);
            if (info!=null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e(TAG, "NameNotFoundException in isPackageExists");
            return false;
        } catch (Exception e) {
            AppLog.e(TAG, "Exception in isPackageExists");
            return false;
        }
    }

}
