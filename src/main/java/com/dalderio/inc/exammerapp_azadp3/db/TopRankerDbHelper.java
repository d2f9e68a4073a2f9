/*
 * Caches top-ranker lists per exam in top_ranker_table and maps the rows back into
 * ViewTopRankersWrapper objects. A single instance is built lazily, reads the user id once at
 * construction and stamps it on each inserted row. Inserting first deletes every row of the exam
 * named by the list's first entry, so all entries in one call are taken to belong to that exam.
 * Reads by exam id do not filter on the user id. getFilteredViewTopRankersList reads my_rank_table
 * scoped to the current user and reuses the same row mapper.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ViewTopRankersWrapper;

import java.util.ArrayList;
import java.util.List;

public class TopRankerDbHelper implements DBConstants {


    private final String TAG = TopRankerDbHelper.class.getSimpleName();
    private DBController controller = null;


    private static TopRankerDbHelper topRankerDbHelper = null;
    /**
     * Read once at construction, or 0 when DataHandler or its inventory is null. It is refreshed
     * only when setInstanceToNull is called and getInstance builds a new instance.
     */
    private long inventoryId;


    private TopRankerDbHelper() {

        this.controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;

    }


    public static TopRankerDbHelper getInstance() {
        if (topRankerDbHelper == null) {
            topRankerDbHelper = new TopRankerDbHelper();
        }
        return topRankerDbHelper;
    }

    public void setInstanceToNull() {
        topRankerDbHelper = null;
    }

    private ContentValues topRankToContentValue(ViewTopRankersWrapper viewTopRankersWrapper) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("inventoryId", inventoryId);
        contentValues.put("rank", viewTopRankersWrapper.getRank());
        // A missing first or last name is left out of the stored student name.
        String firstName = viewTopRankersWrapper.getFirstName();
        String lastName = viewTopRankersWrapper.getLastName();
        // For example, Ravi and Shah give "Ravi Shah", Ravi and null give "Ravi", null and Shah
        // give "Shah", and two nulls give an empty string.
        contentValues.put("student_name", firstName == null ? (lastName == null ? "" : lastName) : (lastName == null ? firstName : firstName + " " + lastName));
        contentValues.put("top_ranker_total_marks_obtained", viewTopRankersWrapper.getTotal_marks_obtained());
        contentValues.put("top_ranker_rankOutOf", viewTopRankersWrapper.getRankOutOf());
        contentValues.put("top_ranker_status", viewTopRankersWrapper.getStatus());
        contentValues.put("top_ranker_total_marks", viewTopRankersWrapper.getTotal_marks());
        contentValues.put("exam_id", viewTopRankersWrapper.getExamId());


        AppLog.i(TAG, "viewTopRankersWrapper.getExamId() ---> " + viewTopRankersWrapper.getExamId());

        return contentValues;
    }


    /**********
     * insert top rankers, replacing those of the first entry's exam
     **************/
    public void insertTopRankerData(List<ViewTopRankersWrapper> viewTopRankersWrapperList) {
        ContentValues contentValues;
        long rowId;
        // Only the first entry's exam id decides what is deleted, so entries with other exam ids
        // are inserted on top of the rows they already have. An empty list deletes nothing and
        // inserts nothing.
        if (viewTopRankersWrapperList.size() != 0)
            deleteTopRankerDataByRankIdAndInventoryId(viewTopRankersWrapperList.get(0).getExamId());

        AppLog.i(TAG, "viewTopRankersWrapperList ---> " + viewTopRankersWrapperList.size());
        for (ViewTopRankersWrapper viewTopRankersWrapper : viewTopRankersWrapperList) {
            contentValues = topRankToContentValue(viewTopRankersWrapper);
            rowId = controller.insert("top_ranker_table", contentValues);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + rowId);
        }
    }

    /**********
     * delete top rankers of an exam
     **************/
    public void deleteTopRankerDataByRankIdAndInventoryId(long rankId) {
        // Matches on exam id alone, so rows of that exam stored under any inventoryId are removed.
        int rowsDeleted = controller.delete("top_ranker_table", "exam_id=? ", new String[]{rankId + ""});
        AppLog.i(TAG, "No of rows deleted--->" + rowsDeleted);
    }


    public List<ViewTopRankersWrapper> getAllTopRankerData(long examId) {
        AppLog.d(TAG, "Exam Id - " + examId);
        List<ViewTopRankersWrapper> viewTopRankersWrapper = new ArrayList<>();
        // Filters by exam id only and sets no ordering, so rows come back in whatever order the
        // query yields them.
        Cursor viewTopRankersCursor = controller.selectAll("top_ranker_table", "exam_id=? ", new String[]{examId + ""});
        AppLog.d(TAG, "top ranker cursor  size - " + viewTopRankersCursor.getCount());
        if (viewTopRankersCursor != null && viewTopRankersCursor.getCount() > 0) {
            while (viewTopRankersCursor.moveToNext()) {
                ViewTopRankersWrapper topRankWrapper = cursorToTopRankersData(viewTopRankersCursor);
                if (topRankWrapper != null) {
                    viewTopRankersWrapper.add(topRankWrapper);
                    AppLog.d(TAG, "TopRankWrapper size " + "------------------------------------------------------------->" + viewTopRankersWrapper.size());
                }
                AppLog.d(TAG, "TopRankWrapper size after if " + "------------------------------------------------------------->" + viewTopRankersWrapper.size());
            }
        }
        if (viewTopRankersCursor != null) {
            viewTopRankersCursor.close();
        }
        return viewTopRankersWrapper;
    }


    private ViewTopRankersWrapper cursorToTopRankersData(Cursor viewTopRankersCursor) {

        ViewTopRankersWrapper viewTopRankersWrapper = new ViewTopRankersWrapper();
        // Only rank, name, the two mark totals and status are restored, so rankOutOf and exam_id
        // keep the wrapper's defaults. The exam id is read only for the log.
        viewTopRankersWrapper.setRank(viewTopRankersCursor.getInt(viewTopRankersCursor.getColumnIndex("rank")));
        viewTopRankersWrapper.setStudentName(viewTopRankersCursor.getString(viewTopRankersCursor.getColumnIndex("student_name")));
        viewTopRankersWrapper.setTotal_marks(viewTopRankersCursor.getDouble(viewTopRankersCursor.getColumnIndex("top_ranker_total_marks")));
        viewTopRankersWrapper.setTotal_marks_obtained(viewTopRankersCursor.getDouble(viewTopRankersCursor.getColumnIndex("top_ranker_total_marks_obtained")));
        viewTopRankersWrapper.setStatus(viewTopRankersCursor.getString(viewTopRankersCursor.getColumnIndex("top_ranker_status")));
        AppLog.i(TAG, "get examId ---> " + viewTopRankersCursor.getString(viewTopRankersCursor.getColumnIndex("exam_id")));

        return viewTopRankersWrapper;
    }


    public List<ViewTopRankersWrapper> getFilteredViewTopRankersList(String extraFilter, ArrayList<String> params) {
        // A null filter or null params returns an empty list without running a query.
        if (extraFilter == null || params == null) {
            return new ArrayList<ViewTopRankersWrapper>();
        }
        // The caller's filter is appended right after the user condition, so it must start with a
        // connector. For example, "AND exam_id=?" with params ["12"] becomes "inventoryId =? AND
        // exam_id=?" with args [user id, "12"].
        extraFilter = "inventoryId =? " + extraFilter;
        // The user id goes in at index 0 of the caller's own list and stays there after return.
        // This lines it up with the first placeholder, ahead of the placeholders in extraFilter.
        params.add(0, inventoryId + "");
        // Copies the list into the array form that the select call takes.
        String[] selectionArgs = new String[params.size()];
        for (int i = 0; i < params.size(); i++) {
            selectionArgs[i] = params.get(i);
        }
        // Reads my_rank_table, whose rows must carry the columns that cursorToTopRankersData
        // reads.
        Cursor cursor = controller.select("my_rank_table", extraFilter, selectionArgs);
        return cursorToViewTopRankersList(cursor);
    }


    /**
     * Closes the cursor once it is mapped, and a null or empty cursor yields an empty list.
     */
    private List<ViewTopRankersWrapper> cursorToViewTopRankersList(Cursor cursor) {
        List<ViewTopRankersWrapper> list = new ArrayList<ViewTopRankersWrapper>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ViewTopRankersWrapper viewTopRankersWrapper = cursorToTopRankersData(cursor);
                list.add(viewTopRankersWrapper);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
