/*
 * Caches previous exams for the current inventory in "previous_exam_table" and reads them back as
 * PreviousExamWrapper objects, either all of them newest first or a filtered subset. It uses the
 * same lazy singleton as the other helpers, and the inventory id is fixed when the instance is
 * built. insertPreviousExamData replaces each exam's row by exam id. getFilteredPreviousExamList
 * lets callers append their own SQL condition and its arguments after the inventory condition.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.PreviousExamWrapper;

import java.util.ArrayList;
import java.util.List;

public class PreviousExamDbHelper implements DBConstants {

    private final String TAG = PreviousExamDbHelper.class.getSimpleName();
    private static PreviousExamDbHelper previousExamDbHelper;
    private DBController controller = null;

    /**
     * Read from DataHandler's inventory in the constructor, and 0 when absent; it scopes every
     * stored and queried row.
     */
    private long inventoryId;

    private PreviousExamDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static PreviousExamDbHelper getInstance() {
        if (previousExamDbHelper == null) {
            previousExamDbHelper = new PreviousExamDbHelper();
        }
        return previousExamDbHelper;
    }

    public void setInstanceToNull() {
        previousExamDbHelper = null;
    }

    /**
     * is_exam_attempted is written as 1 or 0. exam_actual_start_time holds getExamStartDateTime
     * and is the column used for sorting; it is read back through setDate.
     */
    private ContentValues previousExamToContentValue(PreviousExamWrapper previousExamWrapper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", previousExamWrapper.getExamId());
        contentValues.put("exam_course_name", previousExamWrapper.getCourseName());
        contentValues.put("exam_institute_id", previousExamWrapper.getInstituteId());
        contentValues.put("exam_actual_start_time", previousExamWrapper.getExamStartDateTime());
        contentValues.put("exam_institute_name", previousExamWrapper.getInstituteName());
        contentValues.put("exam_start_time", previousExamWrapper.getStartTime());
        contentValues.put("exam_end_time", previousExamWrapper.getEndTime());
        contentValues.put("exam_name", previousExamWrapper.getExamName());
        contentValues.put("is_exam_attempted", previousExamWrapper.isAttempted() ? 1 : 0);
        contentValues.put("exam_instruction", previousExamWrapper.getDescription());
        contentValues.put("exam_section", previousExamWrapper.getTotalSection());
        contentValues.put("exam_total_time_duration", previousExamWrapper.getTimeDuration());

        return contentValues;
    }

    /**
     * store the previous exam data to database
     *
     * @param scheduleWrappers
     */
    public void insertPreviousExamData(List<PreviousExamWrapper> scheduleWrappers) {
        for (PreviousExamWrapper scheduleWrapper : scheduleWrappers) {
            // Deletes from previous_exam_table by exam id and then inserts, so each exam keeps one
            // row; exams missing from the list stay stored.
            deleteTodaysExamDataByExamIdAndInventoryId(String.valueOf(scheduleWrapper.getExamId()), inventoryId);
            ContentValues insertValues = previousExamToContentValue(scheduleWrapper);
            long newRowId = controller.insert("previous_exam_table", insertValues);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + newRowId);
        }
    }

    /**
     * delete previous exam data by exam id and inventory id
     *
     * @param examId
     * @param inventoryId
     */
    public void deleteTodaysExamDataByExamIdAndInventoryId(String examId, long inventoryId) {
        int deleteCount = controller.delete("previous_exam_table", "exam_id=? AND inventoryId=?", new String[]{examId, "" + inventoryId});
        AppLog.i(TAG, "No of exam rows deleted--->" + deleteCount);
    }


    /**
     * return all previous exam data from database
     *
     * @return
     */
    public List<PreviousExamWrapper> getAllPreviousExsamData() {
        List<PreviousExamWrapper> previousExamWrapperList = new ArrayList<>();
        String[] selectionArgument = new String[]{"" + inventoryId};
        String selection = "inventoryId=? ";
        // Orders by the actual start time descending, so the most recent exam comes first.
        Cursor cursor = controller.selectAllWithOrderBy("previous_exam_table", selection, selectionArgument, "exam_actual_start_time", "DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PreviousExamWrapper previousExam = cursorToPreviousExamData(cursor);
                if (previousExam != null) {
                    previousExamWrapperList.add(previousExam);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return previousExamWrapperList;
    }

    /**
     * create PreviousExamWrapper object from cursor previous exam data
     *
     * @param cursor
     * @return
     */
    private PreviousExamWrapper cursorToPreviousExamData(Cursor cursor) {
        // The start and end times are read as strings, while the actual start time is read as a
        // long into setDate.
        PreviousExamWrapper previousExamWrapper = new PreviousExamWrapper();
        previousExamWrapper.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
        previousExamWrapper.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
        previousExamWrapper.setDate(cursor.getLong(cursor.getColumnIndex("exam_actual_start_time")));
        previousExamWrapper.setEndTime(cursor.getString(cursor.getColumnIndex("exam_end_time")));
        previousExamWrapper.setStartTime(cursor.getString(cursor.getColumnIndex("exam_start_time")));
        previousExamWrapper.setAttempted(cursor.getInt(cursor.getColumnIndex("is_exam_attempted")) == 1);
        previousExamWrapper.setInstituteId(cursor.getInt(cursor.getColumnIndex("exam_institute_id")));
        previousExamWrapper.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        previousExamWrapper.setCourseName(cursor.getString(cursor.getColumnIndex("exam_course_name")));
        previousExamWrapper.setTotalSection(cursor.getInt(cursor.getColumnIndex("exam_section")));
        previousExamWrapper.setDescription(cursor.getString(cursor.getColumnIndex("exam_instruction")));
        previousExamWrapper.setTimeDuration(cursor.getLong(cursor.getColumnIndex("exam_total_time_duration")));

        return previousExamWrapper;
    }

    /**
     * get the filtered previous exam list
     *
     * @param highLowQuery
     * @param titles
     * @return filtered previous exam list
     */
    public List<PreviousExamWrapper> getFilteredPreviousExamList(String highLowQuery, ArrayList<String> titles) {
        // Both arguments must be non-null, or an empty list is returned without a query.
        // highLowQuery is appended right after "inventoryId =? ", so it must begin with a
        // connective such as AND and hold one "?" per entry in titles. For example, "AND
        // exam_course_name=?" with ["Math"] gives "inventoryId =? AND exam_course_name=?" and the
        // arguments [inventoryId, "Math"].
        if (highLowQuery != null && titles != null) {
            String selection = "inventoryId =? " + highLowQuery;
            // Changes the caller's list: the id stays at its front after return, and reusing the
            // same list adds another leading entry.
            titles.add(0, "" + inventoryId);
            String[] arrayTitles = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++) {
                arrayTitles[i] = titles.get(i);
            }
            Cursor cursor = controller.select("previous_exam_table", selection, arrayTitles);
            return cursorToPreviousExamList(cursor);

        }
        return new ArrayList<>();
    }

    /**
     * create the PreviousExamWrapper list from cursor previous exam data
     *
     * @param cursor
     * @return
     */
    private List<PreviousExamWrapper> cursorToPreviousExamList(Cursor cursor) {
        // The cursor is closed on every path. A null or empty cursor gives an empty list, and the
        // rows keep the order the query returned.
        List<PreviousExamWrapper> previousExamWrapperList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                previousExamWrapperList.add(cursorToPreviousExamData(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return previousExamWrapperList;
    }
}
