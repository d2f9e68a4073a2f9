/*
 * Wraps one SQLite database for the app. onCreate builds every table from fixed column lists, and
 * onUpgrade drops tables and rebuilds them. The remaining methods are thin helpers that turn a
 * table name, column names and clause text into insert, update, delete and SELECT calls. Callers
 * normally reach it through getInstance, which keeps one object in a static field, so those
 * callers share one open-helper and the database it opens. Read helpers hand back the raw Cursor,
 * and closing it is left to the caller. Placeholder-based where clauses need the value array to
 * match the ? marks in count and order.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

public class DBController extends SQLiteOpenHelper implements DBConstants {

    /**
     * Created lazily by getInstance. The public constructor can still build separate instances
     * that do not go through this field.
     */
    private static DBController instance = null;
    private static String TAG = DBController.class.getSimpleName();
    private Context context;

    public DBController(Context context) {
        // Database file name and schema version 6. On a fresh install the framework calls onCreate
        // on first open. When the stored file reports a lower version, it calls onUpgrade instead.
        super(context, "exammerazad.db", null, 6);
        this.context = context;
    }

    /**
     * Builds the instance only on the first call. Later calls return it and ignore ctx, so the
     * context passed first is the one kept.
     */
    public static DBController getInstance(Context ctx) {
        if (instance == null) {
            instance = new DBController(ctx);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.i(TAG, "onCreate");
        db.execSQL("CREATE TABLE inventory_table(id INTEGER PRIMARY KEY, inventoryId INTEGER,inventoryName TEXT, inventoryDetail TEXT , gender TEXT , address TEXT , profilePath TEXT , contactOne TEXT , contactTwo TEXT , createdDate LONG , firstName TEXT, email TEXT, city_id INTEGER, city_name TEXT, state_id INTEGER, state_name TEXT, country_id INTEGER, country_name TEXT, pin_code TEXT, lastName TEXT, inventoryJson TEXT)");
        db.execSQL("CREATE TABLE todays_exam_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_status TEXT, exam_course_name TEXT, exam_name TEXT, exam_start_time TEXT, exam_end_time TEXT, exam_actual_start_time LONG, exam_start_date_time_long LONG, exam_end_date_time_long LONG, is_exam_attempted INTEGER, exam_section INTEGER, exam_instruction TEXT, exam_total_time_duration LONG)");
        db.execSQL("CREATE TABLE previous_exam_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_name TEXT, exam_start_time TEXT, exam_end_time TEXT, exam_actual_start_time LONG, is_exam_attempted INTEGER, exam_section INTEGER, exam_instruction TEXT, exam_total_time_duration LONG)");
        db.execSQL("CREATE TABLE upcoming_exam_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_name TEXT, exam_start_time TEXT, exam_end_time TEXT, exam_actual_start_time LONG, is_exam_attempted INTEGER, exam_section INTEGER, exam_instruction TEXT, exam_total_time_duration LONG)");
        db.execSQL("CREATE TABLE exam_question_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_name TEXT, exam_time_duration DOUBLE, exam_total_section INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_start_time TEXT, exam_end_time TEXT, date LONG, course_id INTEGER, description TEXT,section_view_exam_json TEXT)");
        db.execSQL("CREATE TABLE result_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_name TEXT, exam_time_duration DOUBLE, exam_total_section INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_start_time TEXT, exam_end_time TEXT, date LONG, course_id INTEGER, description TEXT,section_view_exam_json TEXT)");
        // exam_is_sync becomes 1 when an insert leaves the column out.
        db.execSQL("CREATE TABLE exam_offline_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_name TEXT, column_exam_wrapper_sync_json TEXT, exam_is_sync INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE review_exam_question_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_name TEXT, exam_time_duration DOUBLE, exam_total_section INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_start_time TEXT, exam_end_time TEXT, date LONG, course_id INTEGER, description TEXT,column_correct_answer TEXT,column_wrong_answer TEXT,section_view_exam_json TEXT)");
        db.execSQL("CREATE TABLE attempted_exam_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, exam_id INTEGER, exam_name TEXT, exam_time_duration DOUBLE, exam_total_section INTEGER, exam_institute_id INTEGER, exam_institute_name TEXT, exam_course_name TEXT, exam_start_time TEXT, exam_end_time TEXT, date LONG, course_id INTEGER, description TEXT)");
        // is_image_downloaded starts at 0 for rows inserted without it.
        db.execSQL("CREATE TABLE notification_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, notification_id INTEGER, exam_institute_name TEXT, instituteLogo TEXT, notification TEXT, is_image_downloaded INTEGER DEFAULT 0 , createdDate LONG)");
        db.execSQL("CREATE TABLE notes_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, notes_id INTEGER, date LONG, course_name TEXT, section_name TEXT, description TEXT, file_path TEXT , file_name TEXT, faculty_name TEXT )");
        db.execSQL("CREATE TABLE my_rank_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, my_rank_id INTEGER, exam_id INTEGER, exam_name TEXT, date LONG, exam_institute_name TEXT, exam_course_name TEXT, my_rank_total_marks_obtained DOUBLE, my_rank_rankOutOf INTEGER, my_rank_total_marks DOUBLE, my_rank_status TEXT, my_rank INTEGER )");
        db.execSQL("CREATE TABLE top_ranker_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, top_ranker_id INTEGER, rank INTEGER, student_name TEXT, top_ranker_total_marks DOUBLE, top_ranker_total_marks_obtained DOUBLE, top_ranker_status TEXT, top_ranker_rankOutOf INTEGER, exam_id INTEGER )");
        db.execSQL("CREATE TABLE institute_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, column_institute_id INTEGER, column_institute_code TEXT,column_institute_name TEXT, column_course_json TEXT)");
        db.execSQL("CREATE TABLE videos_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, videos_id INTEGER, date LONG, course_name TEXT, section_name TEXT, description TEXT, videos_path TEXT , video_thumbnail TEXT , videos_name TEXT, faculty_name TEXT )");
        db.execSQL("CREATE TABLE albums_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, album_id INTEGER, album_name LONG, image_count TEXT, last_image_path TEXT, column_institute_id TEXT )");
        db.execSQL("CREATE TABLE albums_images_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, album_images_id INTEGER, album_id INTEGER, album_name TEXT, image_path TEXT )");
        db.execSQL("CREATE TABLE live_videos_table( id INTEGER PRIMARY KEY, inventoryId INTEGER, live_video_id INTEGER, channel_id TEXT, created_date LONG, description TEXT, embed_html TEXT, enable_embed BOOLEAN, is_deleted TEXT , live_chat_id TEXT , privacy_status TEXT, scheduled_start_time LONG, title TEXT, updated_date LONG, video_id TEXT, thumbnailDePath TEXT, thumbnailMqPath TEXT, thumbnailHqPath TEXT, user_id INTEGER, user_email TEXT, user_first_name TEXT, user_last_name TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        AppLog.i(TAG, "onUpgrade: oldVersion--->" + oldVersion + ", newVersion--->" + newVersion);

            if (newVersion > oldVersion) {
                dropTable("inventory_table", sqLiteDatabase);
                dropTable("todays_exam_table", sqLiteDatabase);
                dropTable("previous_exam_table", sqLiteDatabase);
                dropTable("upcoming_exam_table", sqLiteDatabase);
                dropTable("exam_question_table", sqLiteDatabase);
                dropTable("result_table", sqLiteDatabase);
                dropTable("exam_offline_table", sqLiteDatabase);
                dropTable("review_exam_question_table", sqLiteDatabase);
                dropTable("attempted_exam_table", sqLiteDatabase);
                dropTable("notification_table", sqLiteDatabase);
                dropTable("notes_table", sqLiteDatabase);
                dropTable("videos_table", sqLiteDatabase);
                dropTable("live_videos_table", sqLiteDatabase);
                dropTable("albums_table", sqLiteDatabase);
                dropTable("my_rank_table", sqLiteDatabase);
                dropTable("top_ranker_table", sqLiteDatabase);
                dropTable("institute_table", sqLiteDatabase);
                dropTable("albums_images_table", sqLiteDatabase);
                // Must come after the drops, because the CREATE TABLE statements have no IF NOT
                // EXISTS and would fail on a table that still exists.
                onCreate(sqLiteDatabase);
            }
    }

    /**
     * Drops the named table, then a fixed set of exam, notification, notes, media and rank tables.
     * Because every statement uses IF EXISTS, dropping a table that is already gone does nothing,
     * so repeated calls from onUpgrade succeed.
     */
    private void dropTable(String tableName, SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS previous_exam_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS upcoming_exam_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS todays_exam_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notification_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notes_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS videos_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS live_videos_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS albums_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS albums_images_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS my_rank_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS top_ranker_table");
    }

    /**
     * Passes the row straight to SQLiteDatabase.insert, which returns the new row id or -1 when
     * the insert fails.
     */
    public long insert(String tableName, ContentValues contentValues) {
        return getWritableDatabase().insert(tableName, null, contentValues);
    }

    /**
     * It acts as "UPDATE TABLENAME SET COLUMN1 = VALUE1 , COLUMN2 = VALUE2 WHERE COLUMN1 = VALUE1 AND .....";
     *
     * @param tableName
     * @param contentValues
     * @param whereColumns
     * @param whereValues
     * @return
     */
    public int update(String tableName, ContentValues contentValues, String[] whereColumns, String[] whereValues) {
        // createWhereClause turns whereColumns into "col = ? AND ..." and whereValues fill those
        // placeholders in order. The result is the number of rows changed.
        return getWritableDatabase().update(tableName, contentValues, createWhereClause(whereColumns), whereValues);
    }

    /**
     * Uses the same where-building as the array form of update and returns the number of rows
     * deleted.
     */
    public int delete(String tableName, String[] whereColumns, String[] whereValues) {
        return getWritableDatabase().delete(tableName, createWhereClause(whereColumns), whereValues);
    }

    public Cursor selectAll(String tableName) {
        // Passes an empty argument array because the statement has no placeholders.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName, new String[]{});
    }

    public Cursor selectOrderBy(String tableName,String field, String orderBy, String[] whereColumnValues) {
        // field becomes the entire WHERE expression and orderBy the sort column, always
        // descending. whereColumnValues bind to the placeholders inside field. It builds the same
        // statement as selectWithOrderBy.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName +" WHERE "+field+" ORDER BY "+orderBy +" DESC", whereColumnValues);
    }

    public Cursor select(String tableName, String[] whereColumns, String[] whereValues) {
        // The where text is built from the column names. whereValues must hold one value per
        // column, in the same order.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + createWhereClause(whereColumns), whereValues);
    }

    /**
     * Joins column names into equality tests with placeholders. For example,
     * {"inventoryId","exam_id"} becomes "inventoryId = ? AND exam_id =?". whereColumns must hold
     * at least one name: with an empty array the final index is -1 and an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private String createWhereClause(String[] whereColumns) {
        int length = whereColumns.length;
        String selection = "";
        // Stops one short of the end so that every column but the last gets a trailing AND.
        for (int i = 0; i < length - 1; i++) {
            selection = selection + whereColumns[i] + " = ? AND ";
        }
        // Appends the last column without AND, which completes the clause.
        selection = selection + whereColumns[whereColumns.length - 1] + " =?";
        return selection;
    }

    /**
     * Raw-clause variant: the caller writes the whole WHERE text, such as "exam_id=? AND
     * inventoryId=?", and supplies matching values.
     */
    public int update(String tableName, ContentValues contentValues, String whereClause, String[] whereValues) {
        return getWritableDatabase().update(tableName, contentValues, whereClause, whereValues);
    }

    /**
     * Raw-clause delete. The caller's whereClause and whereValues go to SQLiteDatabase.delete
     * unchanged.
     */
    public int delete(String tableName, String whereClause, String[] whereValues) {
        return getWritableDatabase().delete(tableName, whereClause, whereValues);
    }

    public Cursor select(String tableName, String whereClause, String[] whereValues) {
        // Logs the version stored in the file, which is 6 once onCreate or onUpgrade has run. The
        // query then runs on the same helper's readable database.
        AppLog.i(TAG, "DB Version--->" + getReadableDatabase().getVersion());
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereClause, whereValues);
    }

    public Cursor selectColumn(String tableName, String column, String whereClause, String[] whereValues) {
        // column is placed verbatim in the select list, so it may name several comma-separated
        // columns or an expression.
        return getReadableDatabase().rawQuery("SELECT " + column + " FROM " + tableName + " WHERE " + whereClause, whereValues);
    }

    public Cursor selectColumn(String tableName, String column) {
        // Null selection arguments are accepted here because the statement has no placeholders.
        return getReadableDatabase().rawQuery("SELECT " + column + " FROM " + tableName, null);
    }

    public Cursor selectDistinct(String tableName, String column) {
        // Returns each distinct value of the column once, in no guaranteed order.
        return getReadableDatabase().rawQuery("SELECT DISTINCT " + column + " FROM " + tableName, null);
    }

    public Cursor selectWithOrderBy(String tableName, String field, String orderBy, String[] whereColumnValues) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + field + " ORDER BY " + orderBy + " DESC", whereColumnValues);
    }

    public Cursor selectWithOrderByASC(String tableName, String field, String orderBy, String[] whereColumnValues) {
        // Same shape as selectWithOrderBy but sorts ascending.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + field + " ORDER BY " + orderBy + " ASC", whereColumnValues);
    }

    public Cursor selectAllWithOrderBy(String tableName, String whereStatement, String[] whereValues, String field, String orderBy) {
        // field is the sort column and orderBy the direction text placed after it, for example
        // "DESC". ExamQuestionDbHelper calls it with "inventoryId=? " and date DESC, which lists
        // newest exams first.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereStatement + " ORDER BY " + field + " " + orderBy, whereValues);
    }

    public Cursor selectAll(String tableName, String whereClause, String[] whereValues) {
        // Identical statement to the raw-clause select, without the version log.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereClause, whereValues);
    }

    public Cursor selectAllData(String tableName, String[] whereColumnValues) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName, whereColumnValues);
    }

    public Cursor selectAllWithOrderBy(String tableName, String field, String orderBy) {
        // Whole-table read sorted by field in the given direction. No placeholders, so no
        // arguments are bound.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " ORDER BY " + field + " " + orderBy, null);
    }

    public Cursor selectCount(String tableName, String whereClause, String[] whereValues) {
        // The result cursor has a single row with the count in column 0. A query that matches
        // nothing yields 0, not an empty cursor.
        return getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE " + whereClause, whereValues);
    }

    public Cursor selectDistinct(String tableName, String column, String whereClause, String[] whereValue) {
        return getReadableDatabase().rawQuery("SELECT DISTINCT " + column + " FROM " + tableName + " WHERE " + whereClause, whereValue);
    }

    public Cursor selectDistinctWithOrderBy(String tableName, String column, String whereClause, String[] whereValues, String orderBy) {
        // Sorts by the same column it selects, with orderBy supplying the direction.
        return getReadableDatabase().rawQuery("SELECT DISTINCT " + column + " FROM " + tableName + " WHERE " + whereClause + " ORDER BY " + column + " " + orderBy, whereValues);
    }

    public Cursor selectAllWithOrderByWithNoCase(String tableName, String whereClause, String[] whereValues, String orderByColumnName, String orderBy) {
        // COLLATE NOCASE makes the sort ignore ASCII letter case, so "apple" sorts before "Banana"
        // regardless of capitals.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereClause + " ORDER BY " + orderByColumnName + " COLLATE NOCASE " + orderBy, whereValues);
    }

    public Cursor selectAllWithOrderByAndColumnValueIn(String tableName, String whereClause, String[] whereValues, String orderByColumnName,
                                                              String orderBy, String inColumnName, String inValues) {
        // inValues is placed as literal text inside IN (...), for example "1,2,3", so it is not
        // bound through whereValues. Only the placeholders in whereClause take whereValues.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereClause + " AND " + inColumnName + " IN (" + inValues + ")" + " ORDER BY " + orderByColumnName + "  COLLATE NOCASE " + orderBy , whereValues);
    }

    public Cursor selectAllWithOrderByAndColumnValueNotIn(String tableName, String whereClause, String[] whereValues, String orderByColumnName,
                                                          String orderBy, String inColumnName, String inValues) {
        // Mirror of the IN variant that keeps rows whose inColumnName value is outside the given
        // list.
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + whereClause + " AND " + inColumnName + " NOT IN (" + inValues + ")" + " ORDER BY " + orderByColumnName + "  COLLATE NOCASE " + orderBy , whereValues);
    }

    public int deleteAll(String tableName) {
        // A null where clause deletes every row. The return value is the number of rows removed.
        return getWritableDatabase().delete(tableName, null, null);
    }

}
