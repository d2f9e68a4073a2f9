/*
 * Caches the current user's video list in videos_table and reads it back as VideosWrapper objects.
 * A single instance is built lazily and reads the user id once at construction. Inserting wipes
 * that user's rows first, so each call replaces the whole set rather than merging into it.
 * getAllVideosData returns that user's videos newest first. getVideosList looks up one video for
 * an inventory id the caller passes and returns null when none match. setInstanceToNull lets the
 * next getInstance read the user id again.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.VideosWrapper;

import java.util.ArrayList;
import java.util.List;

public class VideosDbHelper implements DBConstants {
    private static VideosDbHelper videosDbHelper = null;
    private final String TAG = VideosDbHelper.class.getSimpleName();
    private DBController controller = null;
    /**
     * Read once at construction, or 0 when DataHandler or its inventory is null.
     */
    private long inventoryId;

    private VideosDbHelper() {
        this.controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static VideosDbHelper getInstance() {
        if (videosDbHelper == null) {
            videosDbHelper = new VideosDbHelper();
        }
        return videosDbHelper;
    }

    public void setInstanceToNull() {
        videosDbHelper = null;
    }

    private ContentValues videosToContentValue(VideosWrapper videosWrapper) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("inventoryId", inventoryId);
        // The video id is stored here, but cursorToVideosData does not read it back.
        contentValues.put("videos_id", videosWrapper.getId());
        contentValues.put("course_name", videosWrapper.getCourseName());
        contentValues.put("section_name", videosWrapper.getSectionName());
        contentValues.put("description", videosWrapper.getDetail());
        contentValues.put("videos_name", videosWrapper.getName());
        contentValues.put("videos_path", videosWrapper.getVideoPath());
        contentValues.put("video_thumbnail", videosWrapper.getVideoThumbnail());
        // First and last name are joined with one space; for example, Anil and Rao give "Anil
        // Rao". cursorToVideosData restores the result as a single faculty name.
        contentValues.put("faculty_name", videosWrapper.getUserFirstName() + " " + videosWrapper.getUserLastName());
        // The created date is also the sort key of getAllVideosData.
        contentValues.put("date", videosWrapper.getCreatedDate());

        AppLog.d(TAG, "videosWrapper TH Path : " + videosWrapper.getVideoThumbnail());

        return contentValues;
    }


    /**********
     * replace all videos of the current inventory
     **************/
    public void insertVideosData(List<VideosWrapper> videosList) {
        ContentValues contentValues;
        long rowId;
        // Clearing first makes the stored set equal to the given list, so an empty list leaves the
        // user with no videos.
        deleteVideosDataByInventoryId(inventoryId);
        for (VideosWrapper videosWrapper : videosList) {
            contentValues = videosToContentValue(videosWrapper);
            rowId = controller.insert("videos_table", contentValues);
            AppLog.i(TAG, "Inserted videos Row Id ---> " + rowId);
        }
    }

    /**********
     * delete all videos of an inventory
     **************/
    public void deleteVideosDataByInventoryId(long inventoryId) {
        // Removes every video row of the inventory passed in, which need not be the one this
        // instance holds.
        int rowsDeleted = controller.delete("videos_table", "inventoryId=?", new String[]{inventoryId + ""});
        AppLog.i(TAG, "No of videos rows deleted--->" + rowsDeleted);
    }

    public List<VideosWrapper> getAllVideosData() {
        List<VideosWrapper> videosWrapper = new ArrayList<>();

        // Sorting by date in descending order puts the newest video first.
        Cursor videosCursor = controller.selectAllWithOrderBy("videos_table", "inventoryId=?", new String[]{inventoryId + ""}, "date", "DESC");
        VideosWrapper videos;

        AppLog.d(TAG, "Inventory Id :" + inventoryId);
        if (videosCursor != null && videosCursor.getCount() > 0) {
            while (videosCursor.moveToNext()) {
                AppLog.d(TAG, "###########################4");
                videos = cursorToVideosData(videosCursor);
                if (videos != null) {
                    videosWrapper.add(videos);
                }
            }
        }
        // The cursor is closed on every path, including an empty result.
        if (videosCursor != null) {
            videosCursor.close();
        }
        return videosWrapper;
    }


    private VideosWrapper cursorToVideosData(Cursor videosCursor) {

        VideosWrapper videosWrapper = new VideosWrapper();
        // Reads by column name, and videos_id and inventoryId are not copied back.
        videosWrapper.setCourseName(videosCursor.getString(videosCursor.getColumnIndex("course_name")));
        videosWrapper.setSectionName(videosCursor.getString(videosCursor.getColumnIndex("section_name")));
        videosWrapper.setDetail(videosCursor.getString(videosCursor.getColumnIndex("description")));
        videosWrapper.setFacultyName(videosCursor.getString(videosCursor.getColumnIndex("faculty_name")));
        videosWrapper.setName(videosCursor.getString(videosCursor.getColumnIndex("videos_name")));
        videosWrapper.setCreatedDate(videosCursor.getLong(videosCursor.getColumnIndex("date")));
        videosWrapper.setVideoPath(videosCursor.getString(videosCursor.getColumnIndex("videos_path")));
        videosWrapper.setVideoThumbnail(videosCursor.getString(videosCursor.getColumnIndex("video_thumbnail")));
        AppLog.d(TAG, "ThPath" + videosCursor.getString(videosCursor.getColumnIndex("video_thumbnail")));
        return videosWrapper;
    }

    /**
     * Returns null, not an empty list, when no row matches. Callers must check for null.
     */
    public ArrayList<VideosWrapper> getVideosList(int videosId, int inventoryId) {
        // The two arrays are given in matching order: inventoryId with the caller's inventory id,
        // and videos_id with the video id. The inventory id here comes from the parameter, not
        // from the field.
        Cursor cursor = controller.select("videos_table", new String[]{"inventoryId", "videos_id"}, new String[]{String.valueOf(inventoryId), String.valueOf(videosId)});
        if (cursor != null && cursor.getCount() > 0) {
            // cursorToVideosList closes the cursor on this path. Its result is copied into a new
            // ArrayList to match the return type.
            return new ArrayList<>(cursorToVideosList(cursor));
        }
        // Reached only for a null or empty cursor, which is closed here before null is returned.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Maps every row and then closes the cursor. A null or empty cursor yields an empty list.
     */
    private List<VideosWrapper> cursorToVideosList(Cursor videosCursor) {
        List<VideosWrapper> list = new ArrayList<>();
        if (videosCursor != null && videosCursor.getCount() > 0) {
            while (videosCursor.moveToNext()) {
                VideosWrapper videosWrapper = cursorToVideosData(videosCursor);
                list.add(videosWrapper);
            }
        }
        if (videosCursor != null) {
            videosCursor.close();
        }
        return list;
    }


}
