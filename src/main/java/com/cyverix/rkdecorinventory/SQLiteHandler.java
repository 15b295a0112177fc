/*
 * Wraps a one-table SQLite database whose columns are all TEXT, so every value is stored and
 * returned as a string. addUser clears the table before inserting, and each single-value getter
 * reads the whole row through getUserDetails. When the table is empty, getUserDetails returns an
 * empty map and those getters return null. An upgrade drops the table, which loses the stored
 * user.
 */
package com.cyverix.rkdecorinventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Stores the logged-in user: one row, written at login and deleted at logout.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates the
     * table, so any stored user is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "inventory_user";
    private static final String TABLE_USER = "user";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_USER_ROLE_ID = "user_role_id";
    private static final String KEY_USER_ROLE = "user_role";
    private static final String KEY_WARE_HOUSE_ID = "ware_house_id";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key and no uniqueness constraint; it holds a single row only because
        // addUser deletes every row before inserting.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (" + KEY_USER_ID + " TEXT, " + KEY_NAME + " TEXT, "
                + KEY_USER_ROLE_ID + " TEXT, " + KEY_USER_ROLE + " TEXT, " + KEY_WARE_HOUSE_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addUser(String userId, String name, String userRoleId, String userRole, String wareHouseId) {
        SQLiteDatabase db = getWritableDatabase();
        // Passing a null where clause deletes every row, so the new user replaces the previous one
        // instead of sitting beside it.
        db.delete(TABLE_USER, null, null);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, userId);
        values.put(KEY_NAME, name);
        values.put(KEY_USER_ROLE_ID, userRoleId);
        values.put(KEY_USER_ROLE, userRole);
        values.put(KEY_WARE_HOUSE_ID, wareHouseId);
        db.insert(TABLE_USER, null, values);
    }

    /** The stored user's columns by name; empty when nobody is logged in. */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Queries every column with no filter. Only the first row is read, and after addUser that
        // is the only row.
        Cursor cursor = getReadableDatabase().query(TABLE_USER, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Map keys are the column names, the same strings as the KEY_ constants, which is
                // why the getters below can look values up by those constants.
                user.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        // The cursor is closed on both paths, including when the table is empty and moveToFirst
        // returns false.
        cursor.close();
        return user;
    }

    public String getLoggedinUserId() {
        // Each of these getters runs its own full query. To read several values at once, call
        // getUserDetails once and look them up in the returned map.
        return getUserDetails().get(KEY_USER_ID);
    }

    public String getLoggedinUserRoleId() {
        return getUserDetails().get(KEY_USER_ROLE_ID);
    }

    public String getUserLoggedInRoleName() {
        return getUserDetails().get(KEY_USER_ROLE);
    }

    public String getLoggedinWareHouseId() {
        return getUserDetails().get(KEY_WARE_HOUSE_ID);
    }

    public void deleteUsers() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }
}
