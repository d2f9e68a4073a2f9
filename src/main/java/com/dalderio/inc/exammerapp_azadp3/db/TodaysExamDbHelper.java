/*
 * Caches the current user's exams for today in todays_exam_table and reads them back as
 * TodaysExamWrapper objects. A single instance is built lazily and reads the user id from
 * DataHandler once, in its constructor. Every insert, query and update then scopes rows by that
 * inventoryId column. Inserting deletes the same exam's row first, so repeated syncs replace rows
 * rather than duplicate them, and each fresh row starts with status New until updateExamStatus
 * changes it. setInstanceToNull drops the instance so the next getInstance reads the user id
 * again, while deleteAllRows clears the table for every user.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;

import java.util.ArrayList;
import java.util.List;

public class TodaysExamDbHelper implements DBConstants {


    private final String TAG = TodaysExamDbHelper.class.getSimpleName();
    private DBController controller = null;


    private static TodaysExamDbHelper todaysExamDbHelper = null;
    /**
     * User id read once at construction, or 0 when DataHandler or its inventory is null. It stays
     * fixed for the life of this instance even if the signed-in user changes.
     */
    private long inventoryId;


    private TodaysExamDbHelper() {
        this.controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;

    }

    /**
     * Returns the cached instance and builds it on first use. After setInstanceToNull, the next
     * call builds a new one with the user id current at that time.
     */
    public static TodaysExamDbHelper getInstance() {
        if (todaysExamDbHelper == null) {
            todaysExamDbHelper = new TodaysExamDbHelper();
        }
        return todaysExamDbHelper;
    }

    /**
     * Clears only the static reference, so any caller still holding the old instance keeps using
     * its old inventoryId.
     */
    public void setInstanceToNull() {
        todaysExamDbHelper = null;
    }

    private ContentValues todaysExamToContentValue(TodaysExamWrapper todaysExamWrapper) {

        ContentValues contentValues = new ContentValues();
        // Tags each row with its owner so that every query can filter per user.
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", todaysExamWrapper.getExamId());
        contentValues.put("exam_course_name", todaysExamWrapper.getCourseName());
        contentValues.put("exam_institute_id", todaysExamWrapper.getInstituteId());
        // exam_actual_start_time takes the wrapper's date, while the long start and end columns
        // below take getExamStartDateTime and getExamEndDateTime.
        contentValues.put("exam_actual_start_time", todaysExamWrapper.getDate());
        contentValues.put("exam_institute_name", todaysExamWrapper.getInstituteName());
        contentValues.put("exam_start_time", todaysExamWrapper.getStartTime());
        contentValues.put("exam_end_time", todaysExamWrapper.getEndTime());
        contentValues.put("exam_name", todaysExamWrapper.getExamName());
        // Booleans are stored as 0 or 1, and cursorToTodaysExamData turns only 1 back into true.
        int isAttempted = 0;
        if (todaysExamWrapper.isAttempted()) {
            isAttempted = 1;
        }
        contentValues.put("is_exam_attempted", isAttempted);
        contentValues.put("exam_instruction", todaysExamWrapper.getInstruction());
        contentValues.put("exam_section", todaysExamWrapper.getTotalSection());
        contentValues.put("exam_total_time_duration", todaysExamWrapper.getTimeDuration());
        contentValues.put("exam_start_date_time_long", todaysExamWrapper.getExamStartDateTime());
        contentValues.put("exam_end_date_time_long", todaysExamWrapper.getExamEndDateTime());
        // Every insert writes status New, so re-syncing an exam resets any status that
        // updateExamStatus set earlier.
        contentValues.put("exam_status", "New");
        return contentValues;
    }


    /**********
     * insert today's exams, replacing existing rows of the same exam
     **************/
    public void insertTodaysExamData(List<TodaysExamWrapper> todaysExamList) {
        ContentValues contentValues;
        long rowId;

        // Each exam's old row is deleted just before its insert, so the pair acts as a replace
        // keyed on exam_id and inventoryId. An empty list changes nothing.
        for (TodaysExamWrapper todaysExamWrapper : todaysExamList) {
            // The exam id is turned into an int through its text form. A value that is not a whole
            // number in int range makes Integer.parseInt throw NumberFormatException and stops the
            // loop, leaving the earlier exams inserted.
            deleteTodaysExamDataByExamIdAndInventoryId(Integer.parseInt(String.valueOf(todaysExamWrapper.getExamId())), inventoryId);
            contentValues = todaysExamToContentValue(todaysExamWrapper);
            // rowId is the value the controller's insert returns, and it is only logged.
            rowId = controller.insert("todays_exam_table", contentValues);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + rowId);
        }
    }

    /**********
     * delete one exam of an inventory
     **************/
    public void deleteTodaysExamDataByExamIdAndInventoryId(int examId, long inventoryId) {
        // Both values are bound as text parameters; for example, exam 42 of user 7 gives the args
        // ["42", "7"].
        int rowsDeleted = controller.delete("todays_exam_table", "exam_id=? AND inventoryId=?", new String[]{examId + "", inventoryId + ""});
        AppLog.i(TAG, "No of exam rows deleted--->" + rowsDeleted);
    }


    public List<TodaysExamWrapper> getAllTodaysExsamData() {
        List<TodaysExamWrapper> todaysExamWrapperList = new ArrayList<>();
        // Sorting by exam_start_date_time_long in descending order puts the latest-starting exam
        // first.
        Cursor todaysExamCursor = controller.selectAllWithOrderBy("todays_exam_table", "inventoryId=? ", new String[]{inventoryId + ""}, "exam_start_date_time_long", "DESC");
        TodaysExamWrapper todaysExamWrapper;
        if (todaysExamCursor != null && todaysExamCursor.getCount() > 0) {
            while (todaysExamCursor.moveToNext()) {
                todaysExamWrapper = cursorToTodaysExamData(todaysExamCursor);
                if (todaysExamWrapper != null) {
                    todaysExamWrapperList.add(todaysExamWrapper);
                }
            }
        }
        // The cursor is closed on every path, including an empty result.
        if (todaysExamCursor != null) {
            todaysExamCursor.close();
        }
        return todaysExamWrapperList;
    }

    private TodaysExamWrapper cursorToTodaysExamData(Cursor todaysExamCursor) {
        TodaysExamWrapper todaysExamWrapper = new TodaysExamWrapper();
        // Columns are looked up by name, so the order of the reads does not matter. The stored
        // inventoryId is not copied back into the wrapper.
        todaysExamWrapper.setExamId(todaysExamCursor.getInt(todaysExamCursor.getColumnIndex("exam_id")));
        todaysExamWrapper.setExamName(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_name")));
        todaysExamWrapper.setDate(todaysExamCursor.getLong(todaysExamCursor.getColumnIndex("exam_actual_start_time")));
        todaysExamWrapper.setEndTime(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_end_time")));
        todaysExamWrapper.setStartTime(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_start_time")));
        todaysExamWrapper.setExamStatus(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_status")));
        boolean isAttempted = false;
        // Any value other than 1, including 0, reads as not attempted.
        if (todaysExamCursor.getInt(todaysExamCursor.getColumnIndex("is_exam_attempted")) == 1) {
            isAttempted = true;
        }
        todaysExamWrapper.setAttempted(isAttempted);
        todaysExamWrapper.setInstituteId(todaysExamCursor.getInt(todaysExamCursor.getColumnIndex("exam_institute_id")));
        todaysExamWrapper.setInstituteName(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_institute_name")));
        todaysExamWrapper.setCourseName(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_course_name")));
        todaysExamWrapper.setTotalSection(todaysExamCursor.getInt(todaysExamCursor.getColumnIndex("exam_section")));
        todaysExamWrapper.setInstruction(todaysExamCursor.getString(todaysExamCursor.getColumnIndex("exam_instruction")));
        todaysExamWrapper.setTimeDuration(todaysExamCursor.getLong(todaysExamCursor.getColumnIndex("exam_total_time_duration")));
        todaysExamWrapper.setExamEndDateTime(todaysExamCursor.getLong(todaysExamCursor.getColumnIndex("exam_end_date_time_long")));
        todaysExamWrapper.setExamStartDateTime(todaysExamCursor.getLong(todaysExamCursor.getColumnIndex("exam_start_date_time_long")));
        return todaysExamWrapper;
    }


    /**
     * Changes only the status and attempted flag of the matching exam of the current user. The
     * logged count is the number of rows updated, which is 0 when the exam is not stored.
     */
    public void updateExamStatus(int examId, String status, boolean isAttemped) {
        ContentValues values = new ContentValues();
        values.put("exam_status", status);
        // true becomes 1 and false becomes 0, the same encoding used on insert.
        values.put("is_exam_attempted", isAttemped ? 1 : 0);

        int examSaved = controller.update("todays_exam_table", values, "inventoryId=? AND exam_id=? ",
                new String[]{String.valueOf(inventoryId), String.valueOf(examId)});
        AppLog.i(TAG, "exam status update ---->" + examSaved);
    }


    /**********
     * delete all today's exam data
     **************/
    public void deleteAllRows() {
        // There is no WHERE clause, so rows of every inventory are removed, unlike the per-user
        // deletes above.
        controller.getWritableDatabase().execSQL("DELETE FROM todays_exam_table");
    }

}
