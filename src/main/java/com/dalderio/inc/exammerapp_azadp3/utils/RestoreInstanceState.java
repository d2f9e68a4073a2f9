/*
 * Rebuilds shared session state from stored data. It reads the saved inventory id from
 * preferences, loads that inventory from InventoryDB, and then fills DataHandler's inventory,
 * RequestHandler.sessionId and the WebServiceCalls inventory id. Each of these is filled only
 * while it is still empty, so a value already in memory is kept. The savedInstanceState bundle is
 * only logged.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.os.Bundle;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.db.InventoryDB;
import com.dalderio.inc.exammerapp_azadp3.net.RequestHandler;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;

/* This class restores the current inventory information that was selected
 * by the student, using the stored preferences.*/
public class RestoreInstanceState {

    private final String TAG = RestoreInstanceState.class.getSimpleName();
    /**
     * Created in restoreInstanceState. getCurrentInventory reads through it, so that method
     * depends on restoreInstanceState having run first.
     */
    private PreferenceHelper preferenceHelper;

    public void restoreInstanceState(Bundle savedInstanceState) {
        AppLog.i(TAG, "restoreInstanceState: savedInstanceState--->" +savedInstanceState);
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(ExamApplication.getContext());
        }
        Inventory inventoryDetail;
        inventoryDetail = getCurrentInventory();

        AppLog.i(TAG, "restoreInstanceState: inventoryDetail--->" + inventoryDetail);
        if (inventoryDetail != null) {
            Inventory previousInventory = DataHandler.getInstance().getInventory();
            AppLog.i(TAG, "restoreInstanceState: previousInventory--->" + previousInventory);

            // An inventory already held in DataHandler wins over the stored one.
            if (previousInventory == null) {
                DataHandler.getInstance().setInventory(inventoryDetail);
            }

            // The session id comes from preferences only when none is held in memory.
            if (RequestHandler.sessionId == null) {
                String stringSessionId = preferenceHelper.getStringPreference(PreferenceHelper.SESSION_ID);
                AppLog.i(TAG, "restoreInstanceState: stringSessionId--->" + stringSessionId);
                RequestHandler.sessionId = stringSessionId;
            }

            AppLog.i(TAG, "restoreInstanceState: Previous WebServiceCalls inventory Id--->" + WebServiceCalls.getInstance().getInventoryId());
            // Zero counts as unset here, so the stored inventory's user id is copied in only when
            // the current id is 0.
            if (WebServiceCalls.getInstance().getInventoryId() == 0) {
                WebServiceCalls.getInstance().setInventoryId(inventoryDetail.getUserid());
                AppLog.i(TAG, "restoreInstanceState: Current WebServiceCalls inventory Id--->" + inventoryDetail.getUserid());
            }

        } else {
            AppLog.i(TAG, "restoreInstanceState: Current Inventory is null");
        }
    }

    /**
     * If reading the preference throws, for example because preferenceHelper was never created,
     * the exception is swallowed, the id stays 0 and the database lookup is made with 0.
     */
    public Inventory getCurrentInventory() {
        long inventoryId = 0;
        Inventory inventoryDetail;
        try {
            inventoryId = preferenceHelper.getLongPreferences(PreferenceHelper.INVENTORY_ID_KEY);
        } catch (Exception e) {
        }
        inventoryDetail = InventoryDB.getInstance().getInventoryByInventoryId(inventoryId);
        return inventoryDetail;
    }

}
