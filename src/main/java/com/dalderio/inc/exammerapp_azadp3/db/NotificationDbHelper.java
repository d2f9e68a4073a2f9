/*
 * Stores notifications for the current inventory in "notification_table" and reads them back,
 * tracking per row whether the institute logo image has been downloaded. It uses the same lazy
 * singleton as the other helpers, with the inventory id taken at construction.
 * insertNotificationData upserts each notification by deleting the stored row with the same
 * notification id and inventory first. New rows start with is_image_downloaded 0,
 * updateIsImageDownloaded later sets it to 1 together with the logo value, and
 * getAllNotificationData turns the flag back into setDownloadingImage.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotificationWrapper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDbHelper implements DBConstants {
    private final String TAG = NotificationDbHelper.class.getSimpleName();

    private static NotificationDbHelper notificationDbHelper;
    private DBController controller = null;
    /**
     * Taken once from DataHandler's inventory when the helper is built, and 0 when that inventory
     * is missing; all writes and reads use it.
     */
    private long inventoryId;

    private NotificationDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static NotificationDbHelper getInstance() {
        if (notificationDbHelper == null) {
            notificationDbHelper = new NotificationDbHelper();
        }
        return notificationDbHelper;
    }

    public void setInstanceToNull() {
        notificationDbHelper = null;
    }

    /**
     * Every inserted row starts with is_image_downloaded 0, so inserting a notification again
     * resets its downloaded flag and logo to the wrapper's values.
     */
    private ContentValues notificationToContentValue(NotificationWrapper notificationWrapper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("notification_id", notificationWrapper.getId());
        contentValues.put("exam_institute_name", notificationWrapper.getInstituteName());
        contentValues.put("createdDate", notificationWrapper.getCreatedDate());
        contentValues.put("instituteLogo", notificationWrapper.getInstituteLogo());
        contentValues.put("notification", notificationWrapper.getNotification());
        contentValues.put("is_image_downloaded", 0);

        return contentValues;
    }

    /**
     * store the notification data to database
     *
     * @param notifications
     */
    public void insertNotificationData(List<NotificationWrapper> notifications) {
        for (NotificationWrapper notification : notifications) {
            // Deleting and then inserting each item replaces only notifications that appear again;
            // ones stored earlier and absent from the list stay. Integer.parseInt throws
            // NumberFormatException if the id's string form is not a valid int.
            deleteNotificationDataByNotificationIdAndInventoryId(Integer.parseInt(String.valueOf(notification.getId())), inventoryId);
            ContentValues insertValues = notificationToContentValue(notification);
            long newRowId = controller.insert("notification_table", insertValues);
            AppLog.i(TAG, "Inserted notification Row Id ---> " + newRowId);
        }
    }

    /**
     * update is image downloaded status
     *
     * @param logo
     * @param notificationId
     * @return
     */
    public int updateIsImageDownloaded(String logo, int notificationId) {
        // Sets the flag to 1 and stores the new logo in one update. It matches on both
        // notification_id and the stored inventoryId and returns the count the controller reports.
        ContentValues cv = new ContentValues();
        cv.put("is_image_downloaded", 1);
        cv.put("instituteLogo", logo);
        int rowUpdate = controller.update("notification_table", cv, new String[]{"notification_id", "inventoryId"}, new String[]{"" + notificationId, String.valueOf(inventoryId)});
        AppLog.i(TAG, "No of html row upated--->" + rowUpdate);
        return rowUpdate;
    }

    /**
     * delete notification data by notification id and inventory id
     *
     * @param notificationId
     * @param inventoryId
     */
    public void deleteNotificationDataByNotificationIdAndInventoryId(int notificationId, long inventoryId) {
        // The arguments follow the placeholder order: inventoryId first, then notification_id.
        int deleteCount = controller.delete("notification_table", "inventoryId=? AND notification_id=?",
                new String[]{"" + inventoryId, "" + notificationId});
        AppLog.i(TAG, "No of notification rows deleted--->" + deleteCount);
    }


    /**
     * return all notification data from database
     *
     * @return
     */
    public List<NotificationWrapper> getAllNotificationData() {
        List<NotificationWrapper> notificationDataList = new ArrayList<>();
        String[] selectionArgument = new String[]{"" + inventoryId};
        String selection = "inventoryId=? ";
        // No ordering is requested here, unlike the notes and previous-exam reads.
        Cursor cursor = controller.selectAll("notification_table", selection, selectionArgument);
        // A null or empty cursor gives an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NotificationWrapper notificationData = cursorToNotificationData(cursor);
                if (notificationData != null) {
                    notificationDataList.add(notificationData);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return notificationDataList;
    }

    /**
     * create NotificationWrapper object from cursor notification data
     *
     * @param cursor
     * @return
     */
    private NotificationWrapper cursorToNotificationData(Cursor cursor) {
        NotificationWrapper notificationData = new NotificationWrapper();
        notificationData.setId(cursor.getInt(cursor.getColumnIndex("notification_id")));
        notificationData.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        notificationData.setInstituteLogo(cursor.getString(cursor.getColumnIndex("instituteLogo")));
        notificationData.setNotification(cursor.getString(cursor.getColumnIndex("notification")));
        notificationData.setCreatedDate(cursor.getLong(cursor.getColumnIndex("createdDate")));
        // The flag is stored as 0 or 1, and only exactly 1 maps to true.
        notificationData.setDownloadingImage(cursor.getInt(cursor.getColumnIndex("is_image_downloaded")) == 1);
        return notificationData;
    }

}
