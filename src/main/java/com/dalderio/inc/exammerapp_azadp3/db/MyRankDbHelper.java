/*
 * Caches rank results in my_rank_table for one inventory id. That id is captured from DataHandler
 * when the single shared instance is built, or 0 if none is set. insertMyRankData replaces that
 * inventory's rows, getAllMyRankData reads them all, and getFilteredMyRankList adds the caller's
 * conditions after the inventory filter. Every read maps rows through cursorToMyRankData and
 * closes its cursor.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.MyRankWrapper;

import java.util.ArrayList;
import java.util.List;

public class MyRankDbHelper implements DBConstants {
    private final String TAG = MyRankDbHelper.class.getSimpleName();
    private static MyRankDbHelper myRankDbHelper;
    private DBController controller = null;
    /**
     * Read once in the constructor; setInstanceToNull lets the next getInstance pick up a changed
     * inventory.
     */
    private long inventoryId = 0;

    private MyRankDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = (DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null) ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static MyRankDbHelper getInstance() {

        if (null == myRankDbHelper) {
            myRankDbHelper = new MyRankDbHelper();
        }
        return myRankDbHelper;

    }

    public void setInstanceToNull() {
        if (null != myRankDbHelper) {
            myRankDbHelper = null;
        }
    }

    private ContentValues myRankToContentValue(MyRankWrapper myRankWrapper) {
        ContentValues values = new ContentValues();
        values.put("inventoryId", inventoryId);
        // my_rank_id is written but not read back, because cursorToMyRankData leaves the wrapper's
        // id unset.
        values.put("my_rank_id", myRankWrapper.getId());
        values.put("exam_id", myRankWrapper.getExamId());
        values.put("exam_name", myRankWrapper.getExamName());
        values.put("date", myRankWrapper.getDate());
        values.put("exam_institute_name", myRankWrapper.getInstituteName());
        values.put("exam_course_name", myRankWrapper.getCourseName());
        values.put("my_rank", myRankWrapper.getRank());
        values.put("my_rank_total_marks_obtained", myRankWrapper.getTotal_marks_obtained());
        values.put("my_rank_rankOutOf", myRankWrapper.getRankOutOf());
        values.put("my_rank_status", myRankWrapper.getStatus());
        values.put("my_rank_total_marks", myRankWrapper.getTotal_marks());
        return values;
    }

    /**
     * Deletes all rows of the current inventory first, then inserts one row per wrapper. The table
     * then holds exactly this list for that id, and an empty list leaves none.
     */
    public void insertMyRankData(List<MyRankWrapper> myRankWrappers) {
        deleteMyRankDataByRankIdAndInventoryId(inventoryId);
        for (MyRankWrapper myRankWrapper : myRankWrappers) {
            ContentValues values = myRankToContentValue(myRankWrapper);
            long row = controller.insert("my_rank_table", values);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + row);
        }
    }

    /**
     * Matches on inventoryId alone, removing every rank row of that inventory.
     */
    public void deleteMyRankDataByRankIdAndInventoryId(long inventoryId) {
        String whereClause = "inventoryId=? ";
        String[] whereArgs = new String[]{"" + inventoryId};
        int rows = controller.delete("my_rank_table", whereClause, whereArgs);
        AppLog.i(TAG, "No of exam rows deleted--->" + rows);
    }

    public List<MyRankWrapper> getAllMyRankData() {
        List<MyRankWrapper> myRankWrappers = new ArrayList<>();
        String whereClause = "inventoryId=? ";
        String[] whereArgs = new String[]{"" + inventoryId};
        // No sort order is requested, so rows come in whatever order the query yields.
        Cursor cursor = controller.selectAll("my_rank_table", whereClause, whereArgs);
        AppLog.d(TAG, "cursor size - " + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MyRankWrapper myRankWrapper = cursorToMyRankData(cursor);
                if (myRankWrapper != null) {
                    myRankWrappers.add(myRankWrapper);
                    AppLog.d(TAG, "myRankWrapper size ------------------------------------------------------------->" + myRankWrappers.size());
                }
                AppLog.d(TAG, "myRankWrapper size after if ------------------------------------------------------------->" + myRankWrappers.size());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return myRankWrappers;
    }

    /**
     * Reads the current row only; the loop that calls it moves and closes the cursor.
     */
    private MyRankWrapper cursorToMyRankData(Cursor cursor) {
        MyRankWrapper myRankWrapper = new MyRankWrapper();
        myRankWrapper.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
        myRankWrapper.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        myRankWrapper.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        myRankWrapper.setCourseName(cursor.getString(cursor.getColumnIndex("exam_course_name")));
        myRankWrapper.setRank(cursor.getInt(cursor.getColumnIndex("my_rank")));
        myRankWrapper.setStatus(cursor.getString(cursor.getColumnIndex("my_rank_status")));
        myRankWrapper.setTotal_marks(cursor.getDouble(cursor.getColumnIndex("my_rank_total_marks")));
        myRankWrapper.setTotal_marks_obtained(cursor.getDouble(cursor.getColumnIndex("my_rank_total_marks_obtained")));
        myRankWrapper.setRankOutOf(cursor.getInt(cursor.getColumnIndex("my_rank_rankOutOf")));
        myRankWrapper.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
        return myRankWrapper;
    }

    /**
     * The query is appended after the inventory condition, so it must begin with a connector such
     * as AND and carry one ? per remaining argument. The caller's list is changed, since the
     * inventory id is inserted at index 0 on every call. Example: query "AND exam_id=?" with
     * ["12"] and inventory 7 gives "inventoryId =? AND exam_id=?" with ["7", "12"]. A null query
     * or list runs no query and returns an empty list.
     */
    public List<MyRankWrapper> getFilteredMyRankList(String query, ArrayList<String> selectionArgs) {
        if (query != null && selectionArgs != null) {
            String whereClause = "inventoryId =? " + query;
            selectionArgs.add(0, inventoryId + "");
            String[] whereArgs = new String[selectionArgs.size()];
            for (int i = 0; i < selectionArgs.size(); i++) {
                whereArgs[i] = selectionArgs.get(i);
            }
            Cursor cursor = controller.select("my_rank_table", whereClause, whereArgs);
            return cursorToMyRankList(cursor);
        }
        return new ArrayList<>();
    }

    /**
     * Walks every row and closes the cursor, returning an empty list for a null or empty cursor.
     */
    private List<MyRankWrapper> cursorToMyRankList(Cursor cursor) {
        List<MyRankWrapper> myRankWrappers = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                myRankWrappers.add(cursorToMyRankData(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return myRankWrappers;
    }
}
