/*
 * Caches the signed-in inventory's notes in "notes_table" and reads them back as NotesWrapper
 * objects. A lazily built singleton takes the DBController and the inventory id once, in its
 * constructor, and every insert, delete and default read is scoped by that stored id. Because of
 * this, setInstanceToNull must run before the next getInstance can pick up a different inventory.
 * insertNotesData replaces the whole set for the inventory, getAllNotesData returns it newest
 * first, and getNotesList looks up rows by note id under a caller-given inventory id.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotesWrapper;

import java.util.ArrayList;
import java.util.List;

public class NotesDbHelper implements DBConstants {
    private final String TAG = NotesDbHelper.class.getSimpleName();

    private static NotesDbHelper notesDbHelper;
    private DBController controller = null;
    /**
     * The user id of DataHandler's inventory, read only in the constructor; it is 0 when
     * DataHandler or its inventory is null, so rows are then written and queried under 0.
     */
    private long inventoryId;

    private NotesDbHelper() {
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler.getInstance().getInventory() != null ? DataHandler.getInstance().getInventory().getUserid() : 0;
    }

    /**
     * Builds the helper on the first call and returns that same object until setInstanceToNull
     * clears it.
     */
    public static NotesDbHelper getInstance() {
        if (notesDbHelper == null) {
            notesDbHelper = new NotesDbHelper();
        }
        return notesDbHelper;
    }

    /**
     * Clears only the static reference; the next getInstance builds a new helper that reads the
     * controller and inventory id again.
     */
    public void setInstanceToNull() {
        notesDbHelper = null;
    }

    /**
     * Maps one note to a row tagged with the stored inventoryId. faculty_name joins first and last
     * name with a space, so "Ana" and "Ruiz" give "Ana Ruiz", and a null part becomes the text
     * "null" through string concatenation.
     */
    private ContentValues notesToContentValue(NotesWrapper notesWrapper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("notes_id", notesWrapper.getId());
        contentValues.put("course_name", notesWrapper.getCourseName());
        contentValues.put("section_name", notesWrapper.getSectionName());
        contentValues.put("description", notesWrapper.getDetail());
        contentValues.put("file_name", notesWrapper.getName());
        contentValues.put("file_path", notesWrapper.getFilePath());
        contentValues.put("faculty_name", notesWrapper.getUserFirstName() + " " + notesWrapper.getUserLastName());
        contentValues.put("date", notesWrapper.getCreatedDate());
        return contentValues;
    }

    /**
     * store the notes data to database
     *
     * @param notesWrapperList
     */
    public void insertNotesData(List<NotesWrapper> notesWrapperList) {
        // Removes every stored note for this inventory before inserting, so the table mirrors the
        // given list; an empty list leaves no notes at all for the inventory.
        deleteNotesDataByInventoryId(inventoryId);
        for (NotesWrapper notesWrapper : notesWrapperList) {
            ContentValues insertValues = notesToContentValue(notesWrapper);
            long newRowId = controller.insert("notes_table", insertValues);
            AppLog.i(TAG, "Inserted exam Row Id ---> " + newRowId);
        }
    }

    /**
     * delete notes data by inventory id
     *
     * @param inventoryId
     */
    public void deleteNotesDataByInventoryId(long inventoryId) {
        // The id is bound as a string argument, so 42 is matched as "42".
        int deleteCount = controller.delete("notes_table", "inventoryId=?",
                new String[]{"" + inventoryId});
        AppLog.i(TAG, "No of notes rows deleted--->" + deleteCount);
    }


    /**
     * return all notes data from database
     *
     * @return
     */
    public List<NotesWrapper> getAllNotesData() {
        List<NotesWrapper> notesWrapperList = new ArrayList<>();
        String[] selectionArgument = new String[]{"" + inventoryId};
        String selection="inventoryId=?";
        // Reads only the current inventory's rows, ordered by date descending so the latest note
        // comes first.
        Cursor cursor = controller.selectAllWithOrderBy("notes_table", selection, selectionArgument, "date", "DESC");
        AppLog.d(TAG, "Inventory Id :" + inventoryId);
        // A null or empty cursor gives an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                AppLog.d(TAG, "###########################3");
                NotesWrapper notesWrapper = cursorToNotesData(cursor);
                if (notesWrapper != null) {
                    notesWrapperList.add(notesWrapper);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return notesWrapperList;
    }

    /**
     * create NotesWrapper object from cursor notes data
     *
     * @param cursor
     * @return
     */
    private NotesWrapper cursorToNotesData(Cursor cursor) {
        // notes_id is stored but not read back here, so the returned wrapper's id is not set.
        // faculty_name comes back as the combined name through setFacultyName, not split into
        // first and last name.
        NotesWrapper notesWrapper = new NotesWrapper();
        notesWrapper.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
        notesWrapper.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
        notesWrapper.setDetail(cursor.getString(cursor.getColumnIndex("description")));
        notesWrapper.setFacultyName(cursor.getString(cursor.getColumnIndex("faculty_name")));
        notesWrapper.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        notesWrapper.setCreatedDate(cursor.getLong(cursor.getColumnIndex("date")));
        notesWrapper.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        return notesWrapper;
    }

    /**
     * this method returns the stored notes with this id
     *
     * @param notesId
     * @param inventoryId
     * @return
     */
    public ArrayList<NotesWrapper> getNotesList(int notesId, int inventoryId) {
        // Matches on both inventoryId and notes_id.
        Cursor cursor = controller.select("notes_table", new String[]{"inventoryId", "notes_id"}, new String[]{String.valueOf(inventoryId), String.valueOf(notesId)});
        // The int inventoryId parameter hides the field, so the caller chooses the inventory. On a
        // match, cursorToNotesList closes the cursor and its list is copied into an ArrayList.
        if (cursor != null && cursor.getCount() > 0) {
            return new ArrayList<>(cursorToNotesList(cursor));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Returns null, not an empty list, when no row matches, so callers must check.
        return null;
    }

    /**
     * this method return the list of notes wrapper
     *
     * @param cursor
     * @return
     */
    private List<NotesWrapper> cursorToNotesList(Cursor cursor) {
        // moveToNext starts from the cursor's current position, so the cursor must not already be
        // advanced. The cursor is closed on every path.
        List<NotesWrapper> notesWrapperList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                notesWrapperList.add(cursorToNotesData(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return notesWrapperList;
    }

}
