/*
 * Stores the exams a user has attempted in attempted_exam_table through a lazily created singleton
 * keyed by the inventoryId read from DataHandler when the helper is built, 0 if no inventory
 * exists. insertAttemptedExamData writes each exam as an upsert on exam id and user, leaving the
 * user's other exams in place; getAllAttemptedExamData reads the user's rows back through
 * cursorToExamData. setInstanceToNull makes the next getInstance rebuild the helper and read the
 * user again.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;

import java.util.ArrayList;
import java.util.List;

public class AttemptedExamDbHelper implements DBConstants {

    private final String TAG = AttemptedExamDbHelper.class.getSimpleName();
    private static AttemptedExamDbHelper attemptedExamDbHelper;
    private DBController controller = null;
    private long inventoryId;

    private AttemptedExamDbHelper() {
        // initialize the controller class
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler
                .getInstance().getInventory() != null ? DataHandler
                .getInstance().getInventory().getUserid() : 0L;
    }

    public static AttemptedExamDbHelper getInstance() {
        if (attemptedExamDbHelper == null) {
            attemptedExamDbHelper = new AttemptedExamDbHelper();
        }
        return attemptedExamDbHelper;
    }

    public void setInstanceToNull() {
        attemptedExamDbHelper = null;
    }

    /**
     * The date column holds the exam's start date-time, which is also the sort key used by
     * getAllAttemptedExamData.
     */
    private ContentValues attemptedExamToContentValue(ExamWrapper examWrapper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", examWrapper.getExamId());
        contentValues.put("course_id", examWrapper.getCourseId());
        contentValues.put("date", examWrapper.getExamStartDateTime());
        contentValues.put("exam_institute_name", examWrapper.getInstituteName());
        contentValues.put("exam_start_time", examWrapper.getStartTime());
        contentValues.put("exam_end_time", examWrapper.getEndTime());
        contentValues.put("exam_name", examWrapper.getExamName());
        contentValues.put("exam_course_name", examWrapper.getCourseName());
        contentValues.put("exam_institute_id", examWrapper.getInstituteId());
        contentValues.put("exam_time_duration", examWrapper.getTimeDuration());
        contentValues.put("description", examWrapper.getDescription());
        contentValues.put("exam_total_section", examWrapper.getTotalSection());
        return contentValues;
    }

    public void insertAttemptedExamData(List<ExamWrapper> examWrappers) {

        for (ExamWrapper examWrapper : examWrappers) {
            // Deleting the same exam id first keeps one row per exam and user; if the list holds
            // exam 4 twice, the second entry replaces the first, so only one row for exam 4
            // remains.
            deleteExamQuestionDataByExamIdAndInventoryId(
                    String.valueOf(examWrapper.getExamId()), inventoryId);
            ContentValues contentValues = attemptedExamToContentValue(examWrapper);
            long rowId = controller.insert("attempted_exam_table",
                    contentValues);
            AppLog.i(TAG,
                    "Inserted attempted exam Row Id ---> " + rowId);
        }
    }

    /**
     * Removes rows only where both the exam id and the given inventoryId match, so other users'
     * rows for the same exam stay.
     */
    public void deleteExamQuestionDataByExamIdAndInventoryId(String examId,
                                                             long inventoryId) {
        int rowDeleted = controller.delete(
                "attempted_exam_table",
                "exam_id=? AND inventoryId=?", new String[]{examId, inventoryId + ""});
        AppLog.i(TAG, "No of attempted exam rows deleted--->" + rowDeleted);
    }

    public List<ExamWrapper> getAllAttemptedExamData() {
        List<ExamWrapper> examWrappers = new ArrayList<>();
        // Sorts on date descending, so the exam with the largest stored start value comes first.
        Cursor cursor = controller.selectAllWithOrderBy("attempted_exam_table",
                "inventoryId=? ",
                new String[]{inventoryId + ""}, "date", "DESC");
        // A null or empty cursor gives an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ExamWrapper exam = cursorToExamData(cursor);
                if (exam != null)
                    examWrappers.add(exam);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return examWrappers;
    }

    /**
     * Reads back every column that attemptedExamToContentValue writes except inventoryId and
     * course_id; the date is read with getLong and the duration with getDouble.
     */
    private ExamWrapper cursorToExamData(Cursor cursor) {
        ExamWrapper examWrapper = new ExamWrapper();
        examWrapper.setExamId(cursor.getInt(cursor
                .getColumnIndex("exam_id")));
        // The stored name is rendered from HTML to plain text. For example, "A &amp; B" becomes "A
        // & B".
        examWrapper.setExamName(Html.fromHtml(cursor.getString(cursor
                .getColumnIndex("exam_name"))) + "");
        examWrapper.setExamStartDateTime(cursor.getLong(cursor
                .getColumnIndex("date")));
        examWrapper
                .setEndTime(cursor.getString(cursor
                        .getColumnIndex("exam_end_time")));
        examWrapper.setStartTime(cursor.getString(cursor
                .getColumnIndex("exam_start_time")));
        examWrapper.setCourseName(cursor.getString(cursor
                .getColumnIndex("exam_course_name")));
        examWrapper.setInstituteId(cursor.getInt(cursor.getColumnIndex("exam_institute_id")));
        examWrapper.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        examWrapper.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        examWrapper.setTimeDuration(cursor.getDouble(cursor.getColumnIndex("exam_time_duration")));
        examWrapper.setTotalSection(cursor.getInt(cursor.getColumnIndex("exam_total_section")));

        return examWrapper;
    }
}
