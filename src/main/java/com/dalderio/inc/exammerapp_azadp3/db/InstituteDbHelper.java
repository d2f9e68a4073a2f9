/*
 * Stores institutes in "institute_table" through the shared DBController, each with its course
 * list kept as Gson JSON, keyed by the inventoryId captured when the singleton is created.
 * insertInstituteData replaces rows one institute at a time: it deletes any row with the same
 * institute id and inventoryId, then inserts. The three list getters rebuild Institute objects
 * without their courses, filtered by inventory and optionally by code or name. getCourseList reads
 * and parses the course JSON for one exact match.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Course;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class InstituteDbHelper implements DBConstants {

    /* Tag used for logging */
    private final String TAG = InstituteDbHelper.class.getSimpleName();

    /* DbController instance */
    private DBController controller = null;

    /* Instance is object of the current Class */
    private static InstituteDbHelper instituteDbHelper;

    /* inventoryId is unique key that link all table */
    private long inventoryId;

    /* Constructor for this class */
    private InstituteDbHelper() {

        /* Get DbController instance object */
        this.controller = DBController.getInstance(ExamApplication.getContext());

        /* inventory Id is zero when no inventory is available */
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null
                ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    /* Return instance object of this class */
    public static InstituteDbHelper getInstance() {

        // Creates the single instance on first use. inventoryId is read only in the constructor,
        // so a new inventory takes effect only after setInstanceToNull and a fresh getInstance
        // call.
        if (instituteDbHelper == null) {
            instituteDbHelper = new InstituteDbHelper();
        }
        return instituteDbHelper;
    }

    /* Set Instance to null */
    public void setInstanceToNull() {
        instituteDbHelper = null;
    }

    /**
     * Converts one Institute to a row, tags it with this helper's inventoryId, and stores its
     * course list as one JSON string that getCourseList parses back.
     */
    private ContentValues examQuestionToContentValue(Institute institute) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("column_institute_id", institute.getId());
        contentValues.put("column_institute_code", institute.getInstituteCode());
        contentValues.put("column_institute_name", institute.getName());
        if (institute != null)
            contentValues.put("column_course_json", new Gson().toJson(institute.getCourseList()));
        return contentValues;
    }

    public void insertInstituteData(List<Institute> instituteList) {

        // Only institutes present in the list are replaced; stored institutes missing from it stay
        // in the table, unlike the album helper, which clears the whole inventory first.
        for (Institute institute : instituteList) {
            // Deleting per institute id and inventoryId before inserting keeps one row per pair,
            // so saving the same list twice does not duplicate rows.
            deleteInstituteDataByInstituteIdAndInventoryId(String.valueOf(institute.getId()), inventoryId);
            ContentValues contentValues = examQuestionToContentValue(institute);
            long rowId = controller.insert("institute_table", contentValues);
            AppLog.i(TAG, "Inserted institute Row Id ---> " + rowId);
        }

    }

    public void deleteInstituteDataByInstituteIdAndInventoryId(String instituteId, long inventoryId) {

        int rowNo = controller.delete("institute_table", "column_institute_id=? AND "
                + "inventoryId=?", new String[]{instituteId, inventoryId + ""});
        AppLog.i(TAG, "No of institute rows deleted--->" + rowNo);
    }

    public List<Institute> getAllInstituteData() {

        List<Institute> instituteList = new ArrayList<>();

        // Returns all institutes for this inventory, sorted by institute code descending; a null
        // or empty cursor yields an empty list.
        Cursor cursor = controller.selectAllWithOrderBy("institute_table", "inventoryId=?", new String[]{inventoryId + ""}, "column_institute_code", "DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Institute institute = cursorToInstituteData(cursor);
                if (institute != null) {
                    instituteList.add(institute);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return instituteList;
    }

    /**
     * Filters rows by exact institute code for this inventory and returns full Institute objects
     * (id, name, code); no match gives an empty list.
     */
    public List<Institute> getInstituteNameData(String instituteCode) {

        List<Institute> instituteList = new ArrayList<>();

        Cursor cursor = controller.selectAllWithOrderBy(
                "institute_table", "inventoryId=? AND column_institute_code=?", new String[]{inventoryId + "", instituteCode}, "column_institute_code", "DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Institute institute = cursorToInstituteData(cursor);
                if (institute != null) {
                    instituteList.add(institute);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return instituteList;
    }

    /**
     * Filters rows by exact institute name for this inventory and returns id, name and code for
     * each match; no match gives an empty list.
     */
    public List<Institute> getInstituteCodeData(String instituteName) {

        List<Institute> instituteList = new ArrayList<>();

        Cursor cursor = controller.selectAllWithOrderBy(
                "institute_table", "inventoryId=? AND column_institute_name=?", new String[]{inventoryId + "", instituteName}, "column_institute_name", "DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Institute institute = cursorToInstituteData(cursor);
                if (institute != null) {
                    instituteList.add(institute);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return instituteList;
    }

    /**
     * Courses are not loaded here; only getCourseList reads column_course_json.
     */
    private Institute cursorToInstituteData(Cursor cursor) {

        Institute institute = new Institute();
        institute.setId(cursor.getInt(cursor.getColumnIndex("column_institute_id")));
        // Appending "" turns a null name into the text "null" instead of leaving it null.
        institute.setName(cursor.getString(cursor.getColumnIndex("column_institute_name")) + "");
        institute.setInstituteCode(cursor.getString(cursor.getColumnIndex("column_institute_code")));

        return institute;

    }

    /**
     * Returns the courses of the first row matching inventory, id, name and code together, or null
     * when no row matches or the stored JSON is null.
     */
    public ArrayList<Course> getCourseList(int instituteId, String instituteName, String instituteCode) {
        // The four column names and four values are paired by position, so both arrays must stay
        // in the same order.
        Cursor cursor = controller.select("institute_table", new String[]{"inventoryId",
                "column_institute_id", "column_institute_name", "column_institute_code"}, new String[]{String.valueOf(inventoryId), String.valueOf(instituteId), instituteName, instituteCode});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String results = cursor.getString(cursor.getColumnIndex("column_course_json"));
            if (results != null) {
                TypeToken<ArrayList<Course>> bundle = new TypeToken<ArrayList<Course>>() {

                };
                ArrayList<Course> courseArrayList = new Gson().fromJson(results, bundle.getType());
                // Closed here because this return skips the close below.
                cursor.close();
                return courseArrayList;
            }
        }
        if (cursor != null)
            cursor.close();
        return null;
    }


}
