/*
 * Caches upcoming exams in upcoming_exam_table and converts rows to and from UpComingExamWrapper.
 * A single instance is built lazily and takes the user id once at construction. Inserts, per-exam
 * deletes and the list query all use that inventoryId. Each insert is preceded by a delete of the
 * same exam for that user, so a re-sync replaces rows, and the list comes back with the earliest
 * start first. deleteAllRows empties the table for every user, and setInstanceToNull lets the next
 * getInstance read the user id again.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.UpComingExamWrapper;

import java.util.ArrayList;
import java.util.List;

public class UpcomingExamDbHelper implements DBConstants {


    private final String TAG = UpcomingExamDbHelper.class.getSimpleName();
    private DBController controller = null;


    private static UpcomingExamDbHelper upcomingExamDbHelper = null;
    /**
     * Read once at construction, or 0 when DataHandler or its inventory is null.
     */
    private long inventoryId;

    private UpcomingExamDbHelper() {

        this.controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;

    }


    public static UpcomingExamDbHelper getInstance() {


        if (upcomingExamDbHelper == null) {
            upcomingExamDbHelper = new UpcomingExamDbHelper();
        }
        return upcomingExamDbHelper;
    }

    public void setInstanceToNull() {
        upcomingExamDbHelper = null;
    }


    /**
     * Stores fewer columns than the today's exam mapping: there is no status and no separate long
     * start or end column.
     */
    private ContentValues previousExamToContentValue(UpComingExamWrapper previousExamWrapper) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", previousExamWrapper.getExamId());
        contentValues.put("exam_course_name", previousExamWrapper.getCourseName());
        contentValues.put("exam_institute_id", previousExamWrapper.getInstituteId());

        // exam_actual_start_time holds getExamStartDateTime, and cursorToUpcomingExamData reads it
        // back into setDate. After a round trip, the wrapper's date is therefore the start date
        // time. This column is also the list's sort key.
        contentValues.put("exam_actual_start_time", previousExamWrapper.getExamStartDateTime());
        contentValues.put("exam_institute_name", previousExamWrapper.getInstituteName());
        contentValues.put("exam_start_time", previousExamWrapper.getStartTime());
        contentValues.put("exam_end_time", previousExamWrapper.getEndTime());
        contentValues.put("exam_name", previousExamWrapper.getExamName());
        // Stored as 1 when attempted and 0 otherwise.
        int isAttempted = 0;
        if (previousExamWrapper.isAttempted()) {
            isAttempted = 1;
        }
        contentValues.put("is_exam_attempted", isAttempted);
        // The wrapper's description is kept in the exam_instruction column and read back from
        // there.
        contentValues.put("exam_instruction", previousExamWrapper.getDescription());
        contentValues.put("exam_section", previousExamWrapper.getTotalSection());
        contentValues.put("exam_total_time_duration", previousExamWrapper.getTimeDuration());

        return contentValues;
    }


    /**********
     * insert upcoming exams, replacing existing rows of the same exam
     **************/
    public void insertUpcoimgExamData(List<UpComingExamWrapper> previousExamList) {
        ContentValues contentValues;
        long rowId;


        // Deleting then inserting for each exam makes each pair a replace keyed on exam_id and
        // inventoryId. An empty list changes nothing.
        for (UpComingExamWrapper previousExamWrapper : previousExamList) {
            // The exam id is bound in its text form, with no int parsing.
            deleteTodaysExamDataByExamIdAndInventoryId(String.valueOf(previousExamWrapper.getExamId()), inventoryId);
            contentValues = previousExamToContentValue(previousExamWrapper);
            rowId = controller.insert("upcoming_exam_table", contentValues);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + rowId);
        }
    }

    /**********
     * delete one upcoming exam of an inventory
     **************/
    public void deleteTodaysExamDataByExamIdAndInventoryId(String examId, long inventoryId) {
        // Removes the rows of one exam for one user from upcoming_exam_table.
        int rowsDeleted = controller.delete("upcoming_exam_table", "exam_id=? AND inventoryId=?", new String[]{examId, inventoryId + ""});
        AppLog.i(TAG, "No of exam rows deleted--->" + rowsDeleted);
    }


    public List<UpComingExamWrapper> getAllUpcomingExamData() {
        List<UpComingExamWrapper> previousExamWrapperList = new ArrayList<>();
        // Ascending start time puts the soonest exam first.
        Cursor previousExamCursor = controller.selectAllWithOrderBy("upcoming_exam_table", "inventoryId=? ", new String[]{inventoryId + ""}, "exam_actual_start_time", "ASC");
        UpComingExamWrapper upComingExamWrapper;
        if (previousExamCursor != null && previousExamCursor.getCount() > 0) {
            while (previousExamCursor.moveToNext()) {
                upComingExamWrapper = cursorToUpcomingExamData(previousExamCursor);
                if (upComingExamWrapper != null) {
                    previousExamWrapperList.add(upComingExamWrapper);
                }
            }
        }
        // The cursor is closed whether or not it had rows.
        if (previousExamCursor != null) {
            previousExamCursor.close();
        }
        return previousExamWrapperList;
    }

    private UpComingExamWrapper cursorToUpcomingExamData(Cursor previousExamCursor) {

        UpComingExamWrapper previousExamWrapper = new UpComingExamWrapper();

        previousExamWrapper.setExamId(previousExamCursor.getInt(previousExamCursor.getColumnIndex("exam_id")));
        previousExamWrapper.setExamName(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_name")));
        previousExamWrapper.setDate(previousExamCursor.getLong(previousExamCursor.getColumnIndex("exam_actual_start_time")));
        previousExamWrapper.setEndTime(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_end_time")));
        previousExamWrapper.setStartTime(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_start_time")));
        boolean isAttempted = false;
        // Only 1 reads as attempted, and any other value reads as not attempted.
        if (previousExamCursor.getInt(previousExamCursor.getColumnIndex("is_exam_attempted")) == 1) {
            isAttempted = true;
        }
        previousExamWrapper.setAttempted(isAttempted);
        previousExamWrapper.setInstituteId(previousExamCursor.getInt(previousExamCursor.getColumnIndex("exam_institute_id")));
        previousExamWrapper.setInstituteName(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_institute_name")));
        previousExamWrapper.setCourseName(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_course_name")));
        previousExamWrapper.setTotalSection(previousExamCursor.getInt(previousExamCursor.getColumnIndex("exam_section")));
        previousExamWrapper.setDescription(previousExamCursor.getString(previousExamCursor.getColumnIndex("exam_instruction")));
        previousExamWrapper.setTimeDuration(previousExamCursor.getLong(previousExamCursor.getColumnIndex("exam_total_time_duration")));

        return previousExamWrapper;
    }

    /**********
     * delete all upcoming exam data
     **************/
    public void deleteAllRows() {
        // There is no WHERE clause, so rows of every inventory are removed.
        controller.getWritableDatabase().execSQL("DELETE FROM upcoming_exam_table");
    }

}
