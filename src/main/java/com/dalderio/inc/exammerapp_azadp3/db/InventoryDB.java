/*
 * Stores Inventory records in inventory_table through the shared DBController, using one lazily
 * created instance. Each full save writes the fields as separate columns and also writes the whole
 * object as Gson JSON in inventoryJson. List reads rebuild objects from the separate columns,
 * while single-record reads by name or id decode the JSON. saveinventoryDetail looks the id up
 * first and then chooses update or insert. The two partial updaters rewrite only some columns and
 * leave inventoryJson as it was, and every controller cursor is closed here except the one
 * getinventory returns.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InventoryDB implements DBConstants {
    private static final String TAG = InventoryDB.class.getSimpleName();

    /**
     * Cached instance. setInstanceToNull clears it, so the next getInstance builds a new one and
     * fetches the controller again.
     */
    private static InventoryDB inventoryDb = null;
    String tableName = "inventory_table";
    DBController controller = null;

    private InventoryDB() {
        controller = DBController.getInstance(ExamApplication.getContext());
    }

    public static InventoryDB getInstance() {

        if (inventoryDb == null) {
            inventoryDb = new InventoryDB();
        }
        return inventoryDb;
    }


    public void setInstanceToNull() {
        inventoryDb = null;
    }

    /**
     * Maps every column the table holds, for both insert and update, so an update overwrites all
     * of them. The name is stored lowercased, so lookups by inventoryName must pass lowercase
     * text, and getUsername must not be null. Each missing link in the city, state, country chain
     * becomes 0 for ids and an empty string for names: with a city whose state is null, state_id
     * and country_id become 0 and state_name and country_name become empty.
     */
    private ContentValues inventoryToContentValues(Inventory inventory) {

        ContentValues values = new ContentValues();
        values.put("inventoryId", inventory.getUserid());
        values.put("inventoryName", inventory.getUsername().toLowerCase());
        values.put("inventoryDetail", inventory.getInventoryDetail());
        values.put("profilePath", inventory.getProfilePhoto());
        values.put("firstName", inventory.getFirstname());
        values.put("email", inventory.getEmail());
        values.put("gender", inventory.getGender());
        values.put("address", inventory.getAddress());
        values.put("contactOne", inventory.getContactOne());
        values.put("contactTwo", inventory.getContactTwo());
        values.put("createdDate", inventory.getCreatedDate());
        values.put("lastName", inventory.getLastName());
        values.put("city_id", inventory.getCity() != null && inventory.getCity().getId() != 0 ? inventory.getCity().getId() : 0);
        values.put("city_name", inventory.getCity() != null && inventory.getCity().getName() != null ? inventory.getCity().getName() : "");
        values.put("state_id", inventory.getCity() != null && inventory.getCity().getState() != null && inventory.getCity().getState().getId() != 0 ? inventory.getCity().getState().getId() : 0);
        values.put("state_name", inventory.getCity() != null && inventory.getCity().getState() != null && inventory.getCity().getState().getName() != null ? inventory.getCity().getState().getName() : "");
        values.put("country_id", inventory.getCity() != null && inventory.getCity().getState() != null && inventory.getCity().getState().getCountry() != null && inventory.getCity().getState().getCountry().getId() != 0 ? inventory.getCity().getState().getCountry().getId() : 0);
        values.put("country_name", inventory.getCity() != null && inventory.getCity().getState() != null && inventory.getCity().getState().getCountry() != null && inventory.getCity().getState().getCountry().getName() != null ? inventory.getCity().getState().getCountry().getName() : "");
        values.put("pin_code", inventory.getCity() != null && inventory.getCity().getPincode() != null ? inventory.getCity().getPincode() : "");
        // This JSON is what getInventory, getInventoryByInventoryName and
        // getInventoryByInventoryId read back, so those methods return the object as it stood at
        // this save.
        values.put("inventoryJson", new Gson().toJson(inventory));
        return values;
    }

    // Reads the current row only; the caller owns and closes the cursor.
    private Inventory cursorToInventory(Cursor cursor) {
        // A null or empty cursor gives null. The flat columns, not inventoryJson, fill the object,
        // so location comes back through setCityId, setStateName and the like rather than as the
        // nested chain that was saved.
        if (cursor != null && cursor.getCount() > 0) {
            Inventory inventory = new Inventory();
            inventory.setUserid(cursor.getLong(cursor.getColumnIndex("inventoryId")));
            inventory.setUsername(cursor.getString(cursor.getColumnIndex("inventoryName")).toLowerCase());
            inventory.setInventoryDetail(cursor.getString(cursor.getColumnIndex("inventoryDetail")));
            inventory.setProfilePhoto(cursor.getString(cursor.getColumnIndex("profilePath")));
            inventory.setContactTwo(cursor.getString(cursor.getColumnIndex("contactTwo")));
            inventory.setContactOne(cursor.getString(cursor.getColumnIndex("contactOne")));
            inventory.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            inventory.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            inventory.setCreatedDate(cursor.getLong(cursor.getColumnIndex("createdDate")));
            inventory.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            inventory.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));

            inventory.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
            inventory.setCityId(cursor.getInt(cursor.getColumnIndex("city_id")));
            inventory.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
            inventory.setStateId(cursor.getInt(cursor.getColumnIndex("state_id")));
            inventory.setStateName(cursor.getString(cursor.getColumnIndex("state_name")));
            inventory.setCountryId(cursor.getInt(cursor.getColumnIndex("country_id")));
            inventory.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
            inventory.setPincode(cursor.getString(cursor.getColumnIndex("pin_code")));
            return inventory;
        }

        return null;
    }

    private List<Inventory> cursorToInventoryList(Cursor cursor) {
        List<Inventory> list = new ArrayList<>();
        // moveToNext from the position before the first row visits each row once. The cursor is
        // closed here in every case, and a null or empty result gives an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToInventory(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts a new row with all mapped columns and returns what controller.insert reports. It
     * does not check for an existing row with the same id; saveinventoryDetail does that.
     */
    public long create(Inventory inventory) {
        ContentValues values = inventoryToContentValues(inventory);
        return controller.insert(tableName, values);
    }

    /**
     * All mapped columns, inventoryJson included, are written to each row matching the clause.
     */
    public int update(Inventory inventory, String whereClause, String[] whereArgs) {
        ContentValues values = inventoryToContentValues(inventory);
        return controller.update(tableName, values, whereClause, whereArgs);
    }


    public int delete(String whereClause, String[] whereArgs) {

        return controller.delete(tableName, whereClause, whereArgs);
    }

    public List<Inventory> getInventoryList(String whereclause,
                                            String[] whereargs) {

        return cursorToInventoryList(controller.select(tableName, whereclause,
                whereargs));
    }

    public List<Inventory> getAllInventoryList() {

        return cursorToInventoryList(controller.selectAll(tableName));
    }

    /**
     * Filters on inventoryId only, with the id passed as its decimal string, e.g. 42 becomes "42".
     */
    public List<Inventory> getInventoryListByIdAndType(long inventoryId) {
        return getInventoryList("inventoryId=?",
                new String[]{"" + inventoryId});
    }


    /**
     * Upsert by id, where one lookup decides the branch. If any row has this id, the result is the
     * row count from update (1 for one matching row). Otherwise it is the insert result from
     * create, so the returned long means different things on each path.
     */
    public long saveinventoryDetail(Inventory inventory) {
        if (getInventoryListByIdAndType(inventory.getUserid()).size() > 0) {
            return update(inventory, "inventoryId=?",
                    new String[]{String.valueOf(inventory.getUserid())});
        }
        return create(inventory);
    }


    public Cursor getinventory(String inventoryName, String inventoryDetail) {
        // LIMIT 1 travels inside the selection string rather than as a separate argument. The
        // cursor is handed back open and the caller must close it. The name should be lowercase to
        // match the stored value.
        String query = "inventoryName=? AND inventoryDetail=? LIMIT 1";
        Cursor cursor = controller.select(tableName, query, new String[]{inventoryName, inventoryDetail});
        return cursor;
    }

    /**
     * Reads only the first matching row and decodes its inventoryJson, so the result reflects the
     * last full save rather than later partial column updates. The cursor is closed on both paths,
     * and no match or a null cursor gives null.
     */
    public Inventory getInventoryByInventoryName(String inventoryName, String inventoryDetail) {
        String query = "inventoryName=? AND inventoryDetail=?";
        Cursor cursor = controller.select(tableName, query, new String[]{inventoryName, inventoryDetail});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String jsonStr = cursor.getString(cursor.getColumnIndex("inventoryJson"));
            Inventory model = new Gson().fromJson(jsonStr, Inventory.class);
            cursor.close();
            return model;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Same query and decoding as getInventoryByInventoryName: the first matching row wins when
     * several share name and detail.
     */
    public Inventory getInventory(String inventoryName, String inventoryDetail) {
        String query = "inventoryName=? AND inventoryDetail=?";
        Cursor cursor = controller.select(tableName, query, new String[]{inventoryName, inventoryDetail});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String jsonStr = cursor.getString(cursor.getColumnIndex("inventoryJson"));
            Inventory model = new Gson().fromJson(jsonStr, Inventory.class);
            cursor.close();
            return model;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Changes only the inventoryDetail column of rows with this id and logs the count.
     * inventoryJson is not rewritten, so getInventoryByInventoryId and the other JSON readers do
     * not see this change until the next full save.
     */
    public void updateInventoryDetail(long inventoryId, String detail) {
        ContentValues values = new ContentValues();
        values.put("inventoryDetail", detail);
        String whereClause = "inventoryId=? ";
        String[] whereArgs = new String[]{String.valueOf(inventoryId)};
        int rowAffected = controller.update(tableName, values, whereClause, whereArgs);
        AppLog.i(TAG, "inventory detail update ---->" + rowAffected);
    }
    /**
     * Partial update from a Student. A column is set only when its source value is non-null, or
     * for ids non-zero, so a null or zero leaves the stored value in place.
     * inventoryToContentValues differs here, since it writes 0 or an empty string. As with
     * updateInventoryDetail, inventoryJson is left unchanged.
     */
    public void updateStudentDetail(long inventoryId, Student wrapper){
        ContentValues values = new ContentValues();
        if (wrapper.getContactTwo() != null) {
            values.put("contactTwo", wrapper.getContactTwo());
        }
        if (wrapper.getContactOne() != null) {
            values.put("contactOne", wrapper.getContactOne());
        }
        if (wrapper.getAddress() != null) {
            values.put("address", wrapper.getAddress());
        }
        if (wrapper.getFirstName() != null) {
            values.put("firstName", wrapper.getFirstName());
        }
        if (wrapper.getLastName() != null) {
            values.put("lastName", wrapper.getLastName());
        }
        // An id of 0 counts as absent: a city with id 0 and a non-null name updates city_name but
        // leaves city_id as stored.
        if (wrapper.getCity() != null && wrapper.getCity().getId() != 0) {
            values.put("city_id", wrapper.getCity().getId());
        }
        if (wrapper.getCity() != null && wrapper.getCity().getName() != null) {
            values.put("city_name", wrapper.getCity().getName());
        }
        if (wrapper.getCity() != null && wrapper.getCity().getState() != null && wrapper.getCity().getState().getId()!= 0) {
            values.put("state_id", wrapper.getCity().getState().getId());
        }

        if (wrapper.getCity() != null && wrapper.getCity().getState() != null && wrapper.getCity().getState().getName() != null) {
            values.put("state_name", wrapper.getCity().getState().getName());
        }
        if (wrapper.getCity() != null && wrapper.getCity().getState() != null && wrapper.getCity().getState().getCountry() != null && wrapper.getCity().getState().getCountry().getId() != 0 ) {
            values.put("country_id", wrapper.getCity().getState().getCountry().getId());
        }

        if (wrapper.getCity() != null && wrapper.getCity().getState() != null && wrapper.getCity().getState().getCountry() != null && wrapper.getCity().getState().getCountry().getName() != null ) {
            values.put("country_name", wrapper.getCity().getState().getCountry().getName());
        }
        if (wrapper.getCity() != null && wrapper.getCity().getPincode() != null) {
            values.put("pin_code", wrapper.getCity().getPincode());
        }
        String whereClause = "inventoryId=? ";
        String[] whereArgs = new String[]{String.valueOf(inventoryId)};
        int rowAffected = controller.update(tableName, values, whereClause, whereArgs);
        AppLog.i(TAG, "inventory detail update ---->" + rowAffected);

    }

    /**
     * Same JSON decoding as the name lookups, keyed by id, using the first matching row. A missing
     * row or null cursor gives null, after any open cursor is closed.
     */
    public Inventory getInventoryByInventoryId(long inventoryId) {
        String query = "inventoryId=?";
        Cursor cursor = controller.select(tableName, query, new String[]{String.valueOf(inventoryId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String jsonStr = cursor.getString(cursor.getColumnIndex("inventoryJson"));
            Inventory model = new Gson().fromJson(jsonStr, Inventory.class);
            cursor.close();
            return model;
        } else {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
    }
}
