/*
 * Stores exams for review in "review_exam_question_table", one row per exam and inventory, with
 * the exam's section view list saved as Gson JSON. It uses the same lazy singleton as the other
 * helpers, with the inventory id taken at construction. insertReviewExamQuestionData deletes any
 * stored row for the exam before inserting. cursorToExamData maps a row back to the basic exam
 * fields only.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.google.gson.Gson;

public class ReviewExamDbHelper implements DBConstants {
    private final String TAG = ReviewExamDbHelper.class.getSimpleName();

    private static ReviewExamDbHelper examQuestionDbHelper;
    private DBController controller = null;
    private long inventoryId;

    private ReviewExamDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static ReviewExamDbHelper getInstance() {
        if (examQuestionDbHelper == null) {
            examQuestionDbHelper = new ReviewExamDbHelper();
        }
        return examQuestionDbHelper;
    }

    public void setInstanceToNull() {
        examQuestionDbHelper = null;
    }

    /**
     * The date column gets getExamStartDateTime, and the section view list is saved as JSON text
     * in section_view_exam_json.
     */
    private ContentValues examQuestionToContentValue(ExamWrapper examWrapper) {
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

        if (examWrapper != null) {
            contentValues.put("section_view_exam_json", new Gson().toJson(examWrapper.getSectionViewList()));
        }
        return contentValues;
    }

    /**
     * store the review exam data to database
     *
     * @param examWrapper
     */
    public void insertReviewExamQuestionData(ExamWrapper examWrapper) {
        // Deleting first means storing the same exam again replaces its row instead of adding a
        // second one.
        deleteReviewExamQuestionDataByExamIdAndInventoryId(String.valueOf(examWrapper.getExamId()), inventoryId);
        ContentValues insertValues = examQuestionToContentValue(examWrapper);
        long newRowId = controller.insert("review_exam_question_table", insertValues);
        AppLog.i(TAG, "Inserted exam Row Id ---> " + newRowId);
    }


    /**
     * delete question data by exam id and inventory id
     *
     * @param examId
     * @param inventoryId
     */
    public void deleteReviewExamQuestionDataByExamIdAndInventoryId(String examId, long inventoryId) {
        // The arguments follow the placeholder order: exam_id first, then inventoryId.
        int deleteCount = controller.delete("review_exam_question_table", "exam_id=? AND inventoryId=?", new String[]{examId, "" + inventoryId});
        AppLog.i(TAG, "No of exam rows deleted--->" + deleteCount);
    }

    /**
     * create the ExamWrapper object from cursor exam data
     *
     * @param cursor
     * @return
     */
    private ExamWrapper cursorToExamData(Cursor cursor) {
        // course_id, exam_total_section and section_view_exam_json are not read back here, so the
        // wrapper's section list is not filled. exam_name goes through Html.fromHtml and back to
        // plain text, so "A &amp; B" becomes "A & B". The duration is read as a double.
        ExamWrapper examWrapper = new ExamWrapper();
        examWrapper.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
        examWrapper.setExamName("" + Html.fromHtml(cursor.getString(cursor.getColumnIndex("exam_name"))));
        examWrapper.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        examWrapper.setEndTime(cursor.getString(cursor.getColumnIndex("exam_end_time")));
        examWrapper.setStartTime(cursor.getString(cursor.getColumnIndex("exam_start_time")));
        examWrapper.setCourseName(cursor.getString(cursor.getColumnIndex("exam_course_name")));
        examWrapper.setInstituteId(cursor.getInt(cursor.getColumnIndex("exam_institute_id")));
        examWrapper.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        examWrapper.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        examWrapper.setTimeDuration(cursor.getDouble(cursor.getColumnIndex("exam_time_duration")));
        return examWrapper;
    }
}
