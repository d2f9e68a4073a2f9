/*
 * Holds exam submissions made offline in "exam_offline_table" until they are synced. Each
 * submission is stored whole as Gson JSON, next to its exam_id and an exam_is_sync status that
 * starts at 0. getExamSyncList returns the submissions with a given status, and
 * updateExamSyncStatus changes the status. It uses the same singleton pattern, with the inventory
 * id taken at construction scoping every query. Inserting first deletes any row for the same exam
 * and inventory, so each pair keeps one row.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomExamSubmitWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OfflineExamDbHelper implements DBConstants {
    private final String TAG = OfflineExamDbHelper.class.getSimpleName();

    private static OfflineExamDbHelper examOfflineQuestionDbHelper;
    private DBController controller = null;
    private long inventoryId;

    private OfflineExamDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    public static OfflineExamDbHelper getInstance() {
        if (examOfflineQuestionDbHelper == null) {
            examOfflineQuestionDbHelper = new OfflineExamDbHelper();
        }
        return examOfflineQuestionDbHelper;
    }

    public void setInstanceToNull() {
        examOfflineQuestionDbHelper = null;
    }

    /**
     * exam_id is kept in its own column so rows can be found and deleted without parsing the JSON,
     * and exam_is_sync starts at 0.
     */
    private ContentValues examQuestionToContentValue(CustomExamSubmitWrapper customExamSubmitWrapper) {
        ContentValues contentValues = new ContentValues();
        AppLog.d(TAG, "CustomExamSubmitWrapper.getExam_id()" + customExamSubmitWrapper.getExam_id());
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("exam_id", customExamSubmitWrapper.getExam_id());
        contentValues.put("exam_is_sync", 0);

        if (customExamSubmitWrapper != null) {
            contentValues.put("column_exam_wrapper_sync_json", new Gson().toJson(customExamSubmitWrapper));
        }
        return contentValues;
    }

    /**
     * store the offline exam data to database
     *
     * @param customExamSubmitWrapper
     */
    public void insertExamResultData(CustomExamSubmitWrapper customExamSubmitWrapper) {
        // Resubmitting an exam replaces its stored JSON and resets its status to 0.
        deleteExamQuestionDataByExamIdAndInventoryId(String.valueOf(customExamSubmitWrapper.getExam_id()), inventoryId);
        ContentValues insertValues = examQuestionToContentValue(customExamSubmitWrapper);
        long newRowId = controller.insert("exam_offline_table", insertValues);
        AppLog.i(TAG, "Inserted exam Row Id ---> " + newRowId);
    }

    /**
     * delete exam question data by exam id and inventory id
     *
     * @param examId
     * @param inventoryId
     */
    public void deleteExamQuestionDataByExamIdAndInventoryId(String examId, long inventoryId) {
        int deleteCount = controller.delete("exam_offline_table", "exam_id=? AND inventoryId=?", new String[]{examId, "" + inventoryId});
        AppLog.i(TAG, "No of exam rows deleted--->" + deleteCount);
    }

    /**
     * return the exam sync data list
     *
     * @param status
     * @return
     */
    public ArrayList<CustomExamSubmitWrapper> getExamSyncList(int status) {
        // Matches the stored inventoryId and an exam_is_sync equal to status; for example, status
        // 0 selects submissions not yet marked synced.
        Cursor cursor = controller.select("exam_offline_table", new String[]{"inventoryId", "exam_is_sync"}, new String[]{String.valueOf(inventoryId), "" + status});
        // Returns null, not an empty list, when nothing matches, so callers must check. Rows whose
        // JSON column is null are skipped.
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<CustomExamSubmitWrapper> questionWrapperArrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String wrapperJsonValue = cursor.getString(cursor.getColumnIndex("column_exam_wrapper_sync_json"));
                if (wrapperJsonValue != null) {
                    // Gson rebuilds the wrapper from the stored JSON and throws
                    // JsonSyntaxException if the text is malformed.
                    questionWrapperArrayList.add((new Gson()).fromJson(
                            cursor.getString(cursor.getColumnIndex("column_exam_wrapper_sync_json")), CustomExamSubmitWrapper.class));
                }
            }
            cursor.close();
            return questionWrapperArrayList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * update exam sync status
     *
     * @param examId
     * @param status
     */
    public void updateExamSyncStatus(int examId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("exam_is_sync", status);
        // Changes the status of this exam's row under the stored inventory; the updated count is
        // only logged.
        int rowUpdate = controller.update("exam_offline_table", cv, "inventoryId=? AND exam_id=? ", new String[]{String.valueOf(inventoryId), String.valueOf(examId)});
        AppLog.i(TAG, "exam status update ---->" + rowUpdate);
    }
}
