/*
 * Keeps a per-user copy of album images in the local table albums_images_table through a lazily
 * created singleton. The user key, inventoryId, is taken from DataHandler's inventory once, when
 * the helper is built, and is 0 if no inventory exists then; setInstanceToNull must be called for
 * a later getInstance to pick up a new user. insertAlbumImagesData replaces that user's rows,
 * getAllAlbumImagesData reads them back, and getAlbumImagesList narrows them to one institute
 * through albums_table.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.AlbumImagesWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlbumImagesDbHelper implements DBConstants {

    private final String TAG = AlbumImagesDbHelper.class.getSimpleName();
    private static AlbumImagesDbHelper albumImagesDbHelper;
    private DBController controller = null;
    /**
     * Fixed for the life of this instance; the methods below use it unless they take their own
     * inventoryId argument.
     */
    private long inventoryId;

    private AlbumImagesDbHelper() {
        // initialize the controller class
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler
                .getInstance().getInventory() != null ? DataHandler
                .getInstance().getInventory().getUserid() : 0L;
    }

    public static AlbumImagesDbHelper getInstance() {
        if (albumImagesDbHelper == null) {
            albumImagesDbHelper = new AlbumImagesDbHelper();
        }
        return albumImagesDbHelper;
    }

    /**
     * Only clears the static reference; a caller still holding the old helper keeps using its old
     * inventoryId.
     */
    public void setInstanceToNull() {
        albumImagesDbHelper = null;
    }

    private ContentValues albumImagesToContentValue(AlbumImagesWrapper albumImagesWrapper) {
        ContentValues contentValues = new ContentValues();
        // The owner column comes from the field, not from the wrapper, so rows are always filed
        // under the user who was current when this helper was built.
        contentValues.put("inventoryId", inventoryId);

        contentValues.put("album_images_id", albumImagesWrapper.getId());
        contentValues.put("image_path", albumImagesWrapper.getImagePath());
        contentValues.put("album_id", albumImagesWrapper.getInstituteAlbumId());
        contentValues.put("album_name", albumImagesWrapper.getInstituteAlbumName());
        AppLog.d(TAG, "image path TH Path : "+ albumImagesWrapper.getImagePath());
        return contentValues;
    }

    public void insertAlbumImagesData(List<AlbumImagesWrapper> albumImagesWrappers) {
        // Deleting first makes the list a full replacement: an empty list leaves the user with no
        // rows, and a null list throws NullPointerException in the loop after the delete has
        // already run.
        deleteAlbumImagesDataByInventoryId(inventoryId);
        for (AlbumImagesWrapper albumImagesWrapper : albumImagesWrappers) {
            ContentValues contentValues = albumImagesToContentValue(albumImagesWrapper);
            long rowId = controller.insert("albums_images_table", contentValues);
            AppLog.i(TAG,
                    "Inserted album images Row Id ---> " + rowId);
        }
    }

    /**
     * The argument shadows the field, so this can remove rows for any inventoryId, not only the
     * current one.
     */
    public void deleteAlbumImagesDataByInventoryId(long inventoryId) {

        int rowDeleted = controller.delete("albums_images_table",
                "inventoryId=?",
                new String[]{inventoryId + ""});

        AppLog.i(TAG, "No of videos rows deleted--->" + rowDeleted);
    }

    public List<AlbumImagesWrapper> getAllAlbumImagesData() {
        List<AlbumImagesWrapper> albumImagesWrappers = new ArrayList<>();

        // Asks for the current user's rows with album_images_id and DESC as the ordering, so
        // higher image ids are requested first.
        Cursor cursor = controller.selectAllWithOrderBy("albums_images_table",
                "inventoryId=?",
                new String[]{inventoryId + ""},
                "album_images_id", "DESC");
        AppLog.d(TAG,"Inventory Id :"+inventoryId);
        // A null or empty cursor gives an empty list, never null, unlike getAlbumImagesList.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                AlbumImagesWrapper albumImagesWrapper = cursorToAlbumImagesData(cursor);
                AppLog.d(TAG," albumImagesWrapper path : "+ albumImagesWrapper.getImagePath());
                if (albumImagesWrapper != null) {
                    albumImagesWrappers.add(albumImagesWrapper);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return albumImagesWrappers;
    }

    private AlbumImagesWrapper cursorToAlbumImagesData(Cursor cursor) {
        AlbumImagesWrapper albumImagesWrapper = new AlbumImagesWrapper();
        // album_images_id is read as text and parsed, so a null or non-numeric value throws
        // NumberFormatException rather than defaulting.
        albumImagesWrapper.setId(Integer.parseInt(cursor
                .getString(cursor.getColumnIndex("album_images_id"))));
        albumImagesWrapper.setImagePath(cursor
                .getString(cursor.getColumnIndex("image_path")));
        albumImagesWrapper.setInstituteAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
        albumImagesWrapper.setInstituteAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
        AppLog.d(TAG,"ThPath"+ cursor.getString(cursor.getColumnIndex("image_path")));
        return albumImagesWrapper;
    }

    /**
     * This uses the inventoryId argument, not the field. An image row holds no institute, so the
     * institute is matched through its album's row in albums_table. It returns null when no row
     * matches.
     */
    public ArrayList<AlbumImagesWrapper> getAlbumImagesList(int instituteId, int inventoryId) {
        Cursor cursor = controller
                .select("albums_images_table",
                        "inventoryId=? AND album_id IN (SELECT album_id FROM albums_table WHERE column_institute_id=?)",
                        new String[]{String.valueOf(inventoryId),
                                String.valueOf(instituteId)});
        // When rows exist the cursor goes to cursorToalbumImagesList, which closes it; this method
        // closes it itself only on the empty path.
        if (cursor != null && cursor.getCount() > 0) {
            return new ArrayList<>(cursorToalbumImagesList(cursor));
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Closes the cursor it is given, so callers must not read it afterwards.
     */
    private List<AlbumImagesWrapper> cursorToalbumImagesList(Cursor cursor) {
        List<AlbumImagesWrapper> albumImagesWrappers = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                albumImagesWrappers.add(cursorToAlbumImagesData(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return albumImagesWrappers;
    }
}
