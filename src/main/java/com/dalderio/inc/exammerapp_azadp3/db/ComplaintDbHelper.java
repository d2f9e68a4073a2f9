/*
 * Saves complaints to the local complaint_table through a lazily created singleton that tags each
 * row with the inventoryId taken from DataHandler when the helper is built, 0 if no inventory
 * exists. Saving first deletes any row with the same complaint id, user and institute, then
 * inserts the new row, so that key holds one row from this path. setInstanceToNull lets the next
 * getInstance read the user again.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ComplaintWrapper;

public class ComplaintDbHelper implements DBConstants {
    private final String TAG = ComplaintDbHelper.class.getSimpleName();

    private static ComplaintDbHelper complaintDbHelper;
    private DBController controller = null;
    private long inventoryId;

    private ComplaintDbHelper() {
        // initialize the controller class
        controller = DBController.getInstance(ExamApplication.getContext());
        inventoryId = DataHandler.getInstance() != null && DataHandler
                .getInstance().getInventory() != null ? DataHandler
                .getInstance().getInventory().getUserid() : 0L;
    }

    public static ComplaintDbHelper getInstance() {
        if (complaintDbHelper == null) {
            complaintDbHelper = new ComplaintDbHelper();
        }
        return complaintDbHelper;
    }

    public void setInstanceToNull() {
        complaintDbHelper = null;
    }

    private ContentValues complaintToContentValue(ComplaintWrapper complaintWrapper) {
        ContentValues contentValues = new ContentValues();
        // The user column comes from the field, so the complaint is filed under the user who was
        // current when this helper was built.
        contentValues.put("inventoryId", inventoryId);
        contentValues.put("id", complaintWrapper.getId());
        contentValues.put("column_institute_id", complaintWrapper.getInstituteId());
        contentValues.put("subject", complaintWrapper.getSubject());
        contentValues.put("complaint", complaintWrapper.getComplaint());

        return contentValues;
    }

    public void insertComplaintData(ComplaintWrapper complaintWrapper) {

        // The delete matches on id, user and institute together, so a complaint with the same id
        // under another institute is kept; for example, id 3 saved for institutes 1 and 2 gives
        // two rows.
        deleteComplaintDataByIdAndInventoryId(String.valueOf(complaintWrapper.getId()), inventoryId, String.valueOf(complaintWrapper.getInstituteId()));
        ContentValues contentValues = complaintToContentValue(complaintWrapper);
        long rowId = controller.insert("complaint_table",
                contentValues);
        AppLog.i(TAG,
                "Inserted complaint row Id ---> " + rowId);

    }

    private void deleteComplaintDataByIdAndInventoryId(String conplaintId, long inventoryId, String instituteId) {
        int rowDeleted = controller.delete(
                "complaint_table",
                "id=? AND inventoryId=? AND column_institute_id=? ",
                new String[]{conplaintId, inventoryId + "", instituteId});
        AppLog.i(TAG, "No of complaint rows deleted--->" + rowDeleted);
    }

}
