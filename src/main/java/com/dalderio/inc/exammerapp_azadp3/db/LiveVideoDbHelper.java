/*
 * Caches live video entries in live_videos_table. Each row is tagged with the inventory id the
 * single shared instance read from DataHandler when it was built, or 0 if no inventory was set.
 * insertLiveVideosData replaces all rows for that id, getAllLiveVideosData reads them back with
 * the latest scheduled start first, and getVideosList fetches rows by video id and inventory id.
 * Because the id is captured once, calling setInstanceToNull lets the next getInstance read it
 * again after the inventory changes.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * this class contains the operation which needs for fetch all the details related to videosData
 */
public class LiveVideoDbHelper implements DBConstants {

    private static LiveVideoDbHelper liveVideoDbHelper;
    private final String TAG = LiveVideoDbHelper.class.getSimpleName();
    private DBController controller = null;
    /**
     * Read once in the constructor. It is written into every inserted row and used as the filter
     * for getAllLiveVideosData and the replace-all delete.
     */
    private long inventoryId = 0;

    private LiveVideoDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = (DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null) ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static LiveVideoDbHelper getInstance() {
        if (null == liveVideoDbHelper) {
            liveVideoDbHelper = new LiveVideoDbHelper();
        }
        return liveVideoDbHelper;
    }

    public void setInstanceToNull() {
        if (null != liveVideoDbHelper) {
            liveVideoDbHelper = null;
        }
    }


    /**
     * Every row is stamped with this instance's inventoryId rather than with a value from the
     * wrapper.
     */
    private ContentValues videosToContentValue(LiveVideoWrapper videosWrapper) {
        ContentValues values = new ContentValues();
        values.put("live_video_id", videosWrapper.getId());
        values.put("channel_id", videosWrapper.getChannelId());
        values.put("created_date", videosWrapper.getCreatedDate());
        values.put("description", videosWrapper.getDescription());
        values.put("embed_html", videosWrapper.getEmbedHtml());
        values.put("enable_embed", videosWrapper.isEnableEmbed());
        values.put("is_deleted", videosWrapper.getIsDeleted());
        values.put("live_chat_id", videosWrapper.getLiveChatId());
        values.put("privacy_status", videosWrapper.getPrivacyStatus());
        values.put("scheduled_start_time", videosWrapper.getScheduledStartTime());
        values.put("title", videosWrapper.getTitle());
        values.put("updated_date", videosWrapper.getUpdatedDate());
        values.put("video_id", videosWrapper.getVideoId());
        values.put("thumbnailDePath", videosWrapper.getThumbnailDePath());
        values.put("thumbnailMqPath", videosWrapper.getThumbnailMqPath());
        values.put("thumbnailHqPath", videosWrapper.getThumbnailHqPath());

        values.put("user_id", videosWrapper.getUserId());
        values.put("user_email", videosWrapper.getUserEmail());
        values.put("user_first_name", videosWrapper.getUserFirstName());
        values.put("user_last_name", videosWrapper.getUserLastName());
        values.put("inventoryId", inventoryId);

        AppLog.d(TAG, "videosWrapper VideoId : " + videosWrapper.getVideoId());
        return values;
    }

    /**
     * Replace-all: every row for the current inventory is deleted before inserting. An empty list
     * clears them, and a list of 2 leaves exactly 2 rows where 5 stood. The list must not be null,
     * as size() is called on it.
     */
    public void insertLiveVideosData(List<LiveVideoWrapper> videosWrappers) {
        deleteVideosDataByInventoryId(inventoryId);
        AppLog.i(TAG, "going to Insert videos count  ---> " + videosWrappers.size());
        for (LiveVideoWrapper videosWrapper : videosWrappers) {
            ContentValues values = videosToContentValue(videosWrapper);
            long row = controller.insert("live_videos_table", values);
            AppLog.i(TAG, "Inserted videos Row Id ---> " + row);
        }
    }


    public void deleteVideosDataByInventoryId(long inventoryId) {
        // pass conditional string and value if you want to delete particular data related to inventory
        String whereClause = "inventoryId=?";
        // Uses the parameter rather than the field, so rows of any inventory can be removed.
        String[] whereArgs = new String[]{"" + inventoryId};
        int rows = controller.delete("live_videos_table", whereClause, whereArgs);
        AppLog.i(TAG, "No of videos rows deleted--->" + rows);
    }

    public List<LiveVideoWrapper> getAllLiveVideosData() {
        List<LiveVideoWrapper> liveVideosList = new ArrayList<>();
        String whereClause = "inventoryId=?";
        String[] whereArgs = new String[]{"" + inventoryId};
        // Filtered to the current inventory and sorted by scheduled_start_time descending, so the
        // largest start time comes first.
        Cursor cursor = controller.selectAllWithOrderBy("live_videos_table", whereClause, whereArgs, "scheduled_start_time", "DESC");
        AppLog.d(TAG, "Inventory Id :" + inventoryId);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                AppLog.d(TAG, "###########################4");
                LiveVideoWrapper videosWrapper = cursorToVideosData(cursor);
                if (videosWrapper != null) {
                    liveVideosList.add(videosWrapper);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return liveVideosList;
    }

    /**
     * Reads the current row without moving the cursor; the caller positions and closes it.
     */
    private LiveVideoWrapper cursorToVideosData(Cursor cursor) {
        LiveVideoWrapper videosWrapper = new LiveVideoWrapper();
        videosWrapper.setId(cursor.getInt(cursor.getColumnIndex("live_video_id")));
        videosWrapper.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
        videosWrapper.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
        videosWrapper.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        videosWrapper.setEmbedHtml(cursor.getString(cursor.getColumnIndex("embed_html")));
        // Always true, whatever the stored enable_embed column holds.
        videosWrapper.setEnableEmbed(true);
        videosWrapper.setIsDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
        videosWrapper.setLiveChatId(cursor.getString(cursor.getColumnIndex("live_chat_id")));
        videosWrapper.setPrivacyStatus(cursor.getString(cursor.getColumnIndex("privacy_status")));
        videosWrapper.setScheduledStartTime(cursor.getLong(cursor.getColumnIndex("scheduled_start_time")));
        videosWrapper.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        videosWrapper.setUpdatedDate(cursor.getLong(cursor.getColumnIndex("updated_date")));
        videosWrapper.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
        videosWrapper.setThumbnailDePath(cursor.getString(cursor.getColumnIndex("thumbnailDePath")));
        videosWrapper.setThumbnailMqPath(cursor.getString(cursor.getColumnIndex("thumbnailMqPath")));
        videosWrapper.setThumbnailHqPath(cursor.getString(cursor.getColumnIndex("thumbnailHqPath")));

        videosWrapper.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        videosWrapper.setUserEmail(cursor.getString(cursor.getColumnIndex("user_email")));
        videosWrapper.setUserFirstName(cursor.getString(cursor.getColumnIndex("user_first_name")));
        videosWrapper.setUserLastName(cursor.getString(cursor.getColumnIndex("user_last_name")));

        AppLog.d(TAG, "ThPath" + cursor.getString(cursor.getColumnIndex("thumbnailDePath")));
        return videosWrapper;
    }


    /**
     * Returns null when no row matches, and never returns an empty list for that case.
     */
    public ArrayList<LiveVideoWrapper> getVideosList(int videoID, int inventoryId) {
        // The inventoryId parameter shadows the field, so rows of any inventory can be fetched.
        // Each column name is paired with the value at the same index.
        Cursor cursor = controller.select("live_videos_table", new String[]{"inventoryId",
                "live_video_id"}, new String[]{String.valueOf(inventoryId), String.valueOf(videoID)});
        if (cursor != null && cursor.getCount() > 0) {
            // cursorToVideosList closes the cursor, and its list is copied into an ArrayList to
            // match the return type.
            return new ArrayList<>(cursorToVideosList(cursor));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Walks all rows from the start and closes the cursor in every case.
     */
    private List<LiveVideoWrapper> cursorToVideosList(Cursor cursor) {
        List<LiveVideoWrapper> liveVideosList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                liveVideosList.add(cursorToVideosData(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return liveVideosList;
    }
}
