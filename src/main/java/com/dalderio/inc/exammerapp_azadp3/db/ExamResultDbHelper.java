/*
 * Stores and reads exam results in "result_table" through the shared DBController, tagging each
 * row with the inventoryId read once when the singleton is built. insertExamResultData deletes any
 * row with the same exam id, institute id and inventoryId before inserting, so saving an exam
 * again replaces its row instead of adding one. getAllExamData rebuilds ExamWrapper headers from
 * matching rows. getResultList reads back the section list that was stored as Gson JSON in
 * section_view_exam_json.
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

public class ExamResultDbHelper implements DBConstants {

    /* Tag used for logging */
    private final String TAG = ExamResultDbHelper.class.getSimpleName();

    /* DbController instance */
    private DBController controller = null;

    /* Instance is object of the current Class */
    private static ExamResultDbHelper examQuestionDbHelper;

    /* inventoryId is unique key that link all table */
    private long inventoryId;

    /* Constructor for this class */
    private ExamResultDbHelper() {

        /* Get DbController instance object */
        this.controller = DBController.getInstance(ExamApplication.getContext());

        /* inventory Id is zero when no inventory is available */
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null
                ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    /* Return instance object of this class */
    public static ExamResultDbHelper getInstance() {

        // Creates the single instance on first use. The constructor reads inventoryId only once,
        // so a later change of inventory is seen only after setInstanceToNull clears this field
        // and the next call builds a new helper.
        if (examQuestionDbHelper == null) {
            examQuestionDbHelper = new ExamResultDbHelper();
        }
        return examQuestionDbHelper;
    }

    /* Set Instance to null */
    public void setInstanceToNull() {
        // Clears only the static reference; code still holding the old helper keeps the
        // inventoryId it captured.
        examQuestionDbHelper = null;
    }

    /**
     * Maps an ExamWrapper to result_table columns. Every row carries this helper's inventoryId,
     * and "date" takes the exam start date-time, which getAllExamData later sorts on.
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
            // The whole section list goes into one JSON text column. getResultList parses it back
            // with a TypeToken for ArrayList<SectionViewWrapper>, so both sides must agree on the
            // element type.
            contentValues.put("section_view_exam_json", new Gson().toJson(examWrapper.getSectionViewList()));
        }
        return contentValues;
    }

    public void insertExamResultData(ExamWrapper examWrapper) {

        // Deleting on exam id, inventoryId and institute id before inserting turns the insert into
        // a replace: saving the same exam twice leaves one row, not two.
        deleteExamQuestionDataByExamIdAndInventoryId(String.valueOf(examWrapper.getExamId()), inventoryId, String.valueOf(examWrapper.getInstituteId()));
        ContentValues contentValues = examQuestionToContentValue(examWrapper);
        // rowId is only logged, not returned, so the caller gets no result from the insert.
        long rowId = controller.insert("result_table", contentValues);
        AppLog.i(TAG, "Inserted exam Row Id ---> " + rowId);

    }

    private void deleteExamQuestionDataByExamIdAndInventoryId(String examId, long inventoryId, String instituteId) {

        // The ids are passed as string selection arguments, so inventoryId 42 becomes "42" and is
        // bound to a ? placeholder rather than written into the SQL text.
        int rowNo = controller.delete("result_table", "exam_id=? AND inventoryId=? AND exam_institute_id=? ", new String[]{examId, inventoryId + "", instituteId});
        AppLog.i(TAG, "No of exam rows deleted--->" + rowNo);
    }

    public List<ExamWrapper> getAllExamData(int instituteId, int examId) {

        List<ExamWrapper> examWrapperList = new ArrayList<>();

        // Matches rows for this inventory, institute and exam, and asks the controller to order
        // them by the date column descending, so the newest stored result comes first.
        Cursor cursor = controller.selectAllWithOrderBy("result_table", "inventoryId=? AND exam_institute_id=? AND exam_id=?", new String[]{inventoryId + "", instituteId + "", examId + ""}, "date", "DESC");

        // A null or empty cursor yields an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ExamWrapper examWrapper = cursorToExamData(cursor);
                if (examWrapper != null) {
                    examWrapperList.add(examWrapper);
                }
            }
        }
        // The cursor is closed only after every row has been copied into wrappers.
        if (cursor != null)
            cursor.close();
        return examWrapperList;
    }

    /**
     * Reads the row at the cursor's current position. Course id, total section count and the
     * section JSON are not restored here, so only getResultList returns the sections.
     */
    private ExamWrapper cursorToExamData(Cursor cursor) {

        ExamWrapper examWrapper = new ExamWrapper();
        examWrapper.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
        // Html.fromHtml turns markup and entities into text, so "A &amp; B" becomes "A & B".
        // Appending "" converts the result to a String.
        examWrapper.setExamName(Html.fromHtml(cursor.getString(cursor.getColumnIndex("exam_name"))) + "");
        // date is read as a long, matching the value written from getExamStartDateTime.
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

    /**
     * Returns the stored sections for one exam, or null when no row matches or its JSON column is
     * null. Callers must handle null here, unlike getAllExamData, which returns an empty list.
     */
    public ArrayList<SectionViewWrapper> getResultList(int examId, int instituteId) {

        ArrayList<SectionViewWrapper> sectionViewWrapperList = null;
        // Column names and values are paired by position: inventoryId with this helper's id,
        // exam_id with examId, exam_institute_id with instituteId.
        Cursor cursor = controller.select("result_table", new String[]{"inventoryId", "exam_id", "exam_institute_id"}, new String[]{String.valueOf(inventoryId), String.valueOf(examId), String.valueOf(instituteId)});
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is read; the delete-then-insert in insertExamResultData
            // normally leaves just one.
            cursor.moveToFirst();
            String results = cursor.getString(cursor.getColumnIndex("section_view_exam_json"));
            if (results != null) {
                TypeToken<ArrayList<SectionViewWrapper>> bundle = new TypeToken<ArrayList<SectionViewWrapper>>() {

                };
                sectionViewWrapperList = new Gson().fromJson(results, bundle.getType());
                // Closed here because this early return skips the close below.
                cursor.close();
                return sectionViewWrapperList;
            }
        }

        if (cursor != null)
            cursor.close();
        return null;
    }


}
