/*
 * Caches album summaries in "albums_table" through the shared DBController, keyed by the
 * inventoryId read once when the singleton is created. insertImageGalleryData replaces the whole
 * set for that inventory: it deletes every row for it, then inserts one row per wrapper.
 * getAllImageGalleryData returns those albums sorted by image count. getImageGalleryList narrows
 * the rows by institute for an inventory id supplied by the caller.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ImageGalleryWrapper;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryDbHelper implements DBConstants {

    /* Tag used for logging */
    private final String TAG = ImageGalleryDbHelper.class.getSimpleName();

    /* DbController instance */
    private DBController controller = null;

    /* Instance is object of the current Class */
    private static ImageGalleryDbHelper imageGalleryDbHelper;

    /* inventoryId is unique key that link all table */
    private long inventoryId;

    /* Constructor for this class */
    private ImageGalleryDbHelper() {

        /* Get DbController instance object */
        this.controller = DBController.getInstance(ExamApplication.getContext());

        /* inventory Id is zero when no inventory is available */
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null
                ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    /* Return instance object of this class */
    public static ImageGalleryDbHelper getInstance() {

        // Creates the single instance on first use. inventoryId is fixed in the constructor, so
        // setInstanceToNull and a new getInstance call are needed before another inventory is
        // used.
        if (imageGalleryDbHelper == null) {
            imageGalleryDbHelper = new ImageGalleryDbHelper();
        }
        return imageGalleryDbHelper;
    }

    /* Set Instance to null */
    public void setInstanceToNull() {
        imageGalleryDbHelper = null;
    }

    /**
     * Builds one albums_table row. The wrapper's id goes to album_id, and every row carries this
     * helper's inventoryId, which the delete and the queries filter on.
     */
    private ContentValues imageGalleryToContentValue(ImageGalleryWrapper imageGalleryWrapper) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("album_id", imageGalleryWrapper.getId());
        contentValues.put("album_name", imageGalleryWrapper.getName());
        contentValues.put("image_count", (long) imageGalleryWrapper.getImageCount());
        contentValues.put("last_image_path", imageGalleryWrapper.getLastImagePath());
        AppLog.d(TAG, "videosWrapper TH Path : " + imageGalleryWrapper.getLastImagePath());
        contentValues.put("column_institute_id", imageGalleryWrapper.getInstituteId());
        return contentValues;
    }

    public void insertImageGalleryData(List<ImageGalleryWrapper> imageGalleryWrapperList) {

        // Removing every row for this inventory first makes the given list the complete stored
        // set. Albums missing from it are dropped, and an empty list clears this inventory's
        // albums.
        deleteImageGalleryDataByInventoryId(inventoryId);

        // Each album is inserted on its own; a null list throws here, after the delete has already
        // run.
        for (ImageGalleryWrapper imageGalleryWrapper : imageGalleryWrapperList) {
            ContentValues contentValues = imageGalleryToContentValue(imageGalleryWrapper);
            long rowId = controller.insert("albums_table", contentValues);
            AppLog.i(TAG, "Inserted albums Row Id ---> " + rowId);
        }

    }

    /**
     * Uses the inventoryId parameter, not the stored field, so callers can clear any inventory's
     * albums.
     */
    public void deleteImageGalleryDataByInventoryId(long inventoryId) {

        int rowNo = controller.delete("albums_table", "inventoryId=?", new String[]{inventoryId + ""});
        AppLog.i(TAG, "No of videos rows deleted--->" + rowNo);
    }

    public List<ImageGalleryWrapper> getAllImageGalleryData() {

        List<ImageGalleryWrapper> myAlbumWrapperList = new ArrayList<>();

        // Sorted by image_count descending, so the album with the most images comes first.
        Cursor cursor = controller.selectAllWithOrderBy("albums_table",
                "inventoryId=?", new String[]{inventoryId + ""}, "image_count", "DESC");
        AppLog.d(TAG, "Inventory Id :" + inventoryId);
        // A null or empty cursor yields an empty list rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ImageGalleryWrapper imageGalleryWrapper = cursorToImageGalleryData(cursor);
                AppLog.d(TAG, " imageGalleryWrapper count : " + imageGalleryWrapper.getImageCount());
                if (imageGalleryWrapper != null) {
                    myAlbumWrapperList.add(imageGalleryWrapper);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return myAlbumWrapperList;
    }

    private ImageGalleryWrapper cursorToImageGalleryData(Cursor cursor) {

        ImageGalleryWrapper imageGalleryWrapper = new ImageGalleryWrapper();
        // album_id is read as text and parsed to int, so a non-numeric value in that column throws
        // NumberFormatException.
        imageGalleryWrapper.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("album_id"))));
        imageGalleryWrapper.setName(cursor.getString(cursor.getColumnIndex("album_name")));
        imageGalleryWrapper.setImageCount(cursor.getInt(cursor.getColumnIndex("image_count")));
        imageGalleryWrapper.setLastImagePath(cursor.getString(cursor.getColumnIndex("last_image_path")));
        imageGalleryWrapper.setInstituteId(cursor.getInt(cursor.getColumnIndex("column_institute_id")));
        AppLog.d(TAG, "ThPath" + cursor.getString(cursor.getColumnIndex("last_image_path")));
        return imageGalleryWrapper;

    }

    /**
     * Filters on the inventoryId argument, which shadows the stored one. Returns null when no
     * row matches.
     */
    public ArrayList<ImageGalleryWrapper> getImageGalleryList(int instituteId, int inventoryId) {
        // Names and values are paired by position: inventoryId with the argument,
        // column_institute_id with instituteId.
        Cursor cursor = controller.select("albums_table", new String[]{"inventoryId", "column_institute_id"}, new String[]{String.valueOf(inventoryId), String.valueOf(instituteId)});
        if (cursor != null && cursor.getCount() > 0) {
            // cursorToImageGallerysList closes the cursor after copying the rows, so this early
            // return leaves no cursor open.
            return new ArrayList<>(cursorToImageGallerysList(cursor));
        }

        // Reached only when the cursor is null or empty, so the method returns null here instead
        // of an empty list.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * moveToNext starts from before the first row, so a fresh cursor is read from its first row.
     * No null check is needed, because cursorToImageGalleryData always returns an object.
     */
    private List<ImageGalleryWrapper> cursorToImageGallerysList(Cursor cursor) {
        List<ImageGalleryWrapper> imageGalleryWrapperList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                imageGalleryWrapperList.add(cursorToImageGalleryData(cursor));
            }
        }
        if (cursor != null)
            cursor.close();
        return imageGalleryWrapperList;
    }


}
