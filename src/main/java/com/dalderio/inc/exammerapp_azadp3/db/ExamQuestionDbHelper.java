/*
 * Stores and reads exam definitions in exam_question_table through the shared DBController, and
 * tags every row with the current user's inventory id. That id is read from DataHandler once, when
 * the singleton is built, and falls back to 0 when no inventory is loaded; setInstanceToNull lets
 * the next getInstance read it again. Inserting an exam first deletes any row with the same exam
 * id and inventory id. Listing returns rows newest first by date. Section lists are kept as a Gson
 * JSON column and rebuilt with a TypeToken.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionDbHelper implements DBConstants {

    private final String TAG = ExamQuestionDbHelper.class.getSimpleName();
    private DBController controller = null;
    /**
     * Fixed for the life of this object. Every insert, delete and query below filters or tags rows
     * with it.
     */
    private long inventoryId;

    private static ExamQuestionDbHelper examQuestionDbHelper;

    private ExamQuestionDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId= (DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null) ?
                DataHandler.getInstance().getInventory().getUserid() : 0L;
    }

    public static ExamQuestionDbHelper getInstance() {
        if (null == examQuestionDbHelper) {
            examQuestionDbHelper = new ExamQuestionDbHelper();
        }
        return examQuestionDbHelper;
    }

    /**
     * Clears only the static reference. The current object keeps working, but the next getInstance
     * builds a new helper that rereads the inventory id.
     */
    public void setInstanceToNull() {
        examQuestionDbHelper = null;
    }

    /**
     * Maps an ExamWrapper onto exam_question_table columns. The exam start date-time goes into the
     * date column, which getAllExamData sorts on.
     */
    private ContentValues examQuestionToContentValue(ExamWrapper examQuestion) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", examQuestion.getExamId());
        contentValues.put("course_id", examQuestion.getCourseId());
        contentValues.put("date", examQuestion.getExamStartDateTime());
        contentValues.put("exam_institute_name", examQuestion.getInstituteName());
        contentValues.put("exam_start_time", examQuestion.getStartTime());
        contentValues.put("exam_end_time", examQuestion.getEndTime());
        contentValues.put("exam_name", examQuestion.getExamName());
        contentValues.put("exam_course_name", examQuestion.getCourseName());
        contentValues.put("exam_institute_id", examQuestion.getInstituteId());
        contentValues.put("exam_time_duration", examQuestion.getTimeDuration());
        contentValues.put("description", examQuestion.getDescription());
        contentValues.put("exam_total_section", examQuestion.getTotalSection());
        if(examQuestion!=null){
            // Serializes the whole section list into one JSON string, which getSectionsList later
            // turns back into SectionViewWrapper objects.
            String section = new Gson().toJson(examQuestion.getSectionViewList());
            contentValues.put("section_view_exam_json", section);
        }
        return contentValues;
    }

    public void insertExamQuestionData(ExamWrapper examQuestion) {
        // Deleting first means re-inserting the same exam for this user replaces its earlier row
        // rather than adding a second one.
        deleteExamQuestionDataByExamIdAndInventoryId(String.valueOf(examQuestion.getExamId()), inventoryId);

        ContentValues contentValues = examQuestionToContentValue(examQuestion);
        long rowInsertedId = controller.insert("exam_question_table", contentValues);
        AppLog.i(TAG, "Inserted exam Row Id ---> " + rowInsertedId);
    }

    private void deleteExamQuestionDataByExamIdAndInventoryId(String examId,long inventoryId) {
        // The inventory id is bound as text; SQLite converts it to match the INTEGER column before
        // comparing.
        int noOfRowsAffected = controller.delete("exam_question_table", "exam_id=? AND inventoryId=?", new String[]{examId,inventoryId+""});
        AppLog.i(TAG, "No of exam rows deleted--->" + noOfRowsAffected);
    }

    public List<ExamWrapper> getAllExamData() {

        List<ExamWrapper> examQuestionList = new ArrayList<>();
        Cursor cursor = controller.selectAllWithOrderBy("exam_question_table", "inventoryId=? ",new String[]{inventoryId+""}, "date", "DESC");

        // The getCount check skips the loop for an empty result, and the cursor is still closed
        // below.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ExamWrapper examQuestion = cursorToExamData(cursor);
                if (examQuestion != null) {
                    examQuestionList.add(examQuestion);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return examQuestionList;
    }

    /**
     * Reads only the summary fields. Course id, total section count and the section JSON are not
     * set from the row; getSectionsList reads sections separately.
     */
    private ExamWrapper cursorToExamData(Cursor cursor) {
        ExamWrapper examQuestion = new ExamWrapper();
        examQuestion.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
        // Html.fromHtml parses stored markup, and concatenating with "" keeps only the plain text,
        // so "<b>Test</b>" becomes "Test".
        examQuestion.setExamName("" + Html.fromHtml(cursor.getString(cursor.getColumnIndex("exam_name"))));
        examQuestion.setExamStartDateTime(cursor.getLong(cursor.getColumnIndex("date")));
        examQuestion.setEndTime(cursor.getString(cursor.getColumnIndex("exam_end_time")));
        examQuestion.setStartTime(cursor.getString(cursor.getColumnIndex("exam_start_time")));
        examQuestion.setCourseName(cursor.getString(cursor.getColumnIndex("exam_course_name")));
        examQuestion.setInstituteId(cursor.getInt(cursor.getColumnIndex("exam_institute_id")));
        examQuestion.setInstituteName(cursor.getString(cursor.getColumnIndex("exam_institute_name")));
        examQuestion.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        examQuestion.setTimeDuration(cursor.getDouble(cursor.getColumnIndex("exam_time_duration")));
        return examQuestion;
    }

    public ArrayList<SectionViewWrapper> getSectionsList(int examId, int instituteId) {
        // Produces "inventoryId = ? AND exam_id = ? AND exam_institute_id =?", with the three
        // values bound in that order.
        Cursor cursor = controller.select("exam_question_table", new String[]{"inventoryId","exam_id","exam_institute_id"},new String[]{String.valueOf(inventoryId),String.valueOf(examId),String.valueOf(instituteId)});
        if(cursor!=null && cursor.getCount()>0){
            // Reads only the first matching row.
            cursor.moveToFirst();
            String sectionJson = cursor.getString(cursor.getColumnIndex("section_view_exam_json"));
            if(sectionJson!=null){
                TypeToken<ArrayList<SectionViewWrapper>> token = new TypeToken<ArrayList<SectionViewWrapper>>() {};
                ArrayList<SectionViewWrapper> sectionList = (new Gson().fromJson(sectionJson, token.getType()));
                cursor.close();
                return sectionList;
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        // Returns null, not an empty list, when no row matches or its JSON column is null, so
        // callers need to check for null.
        return null;
    }
}
