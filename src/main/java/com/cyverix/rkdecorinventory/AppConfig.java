/*
 * Holds app-wide settings and helpers shared by the screens: endpoint URLs built from one server
 * base, role and status codes, date reformatting, a network check, a simple alert, session
 * teardown and a text input filter. Each endpoint string is SERVER, then the API path, then an
 * action name, all joined once when the class is first initialized. The three date formatters
 * share the suffixes table and return an empty string when any exception occurs. The logout helper
 * clears the session flag and stored user rows before it restarts at the login screen, and it
 * needs an Activity context.
 */
package com.cyverix.rkdecorinventory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConfig {

    /** Scheme, host and port of the server, from the setting inventory.server. */
    public static final String SERVER = System.getProperty("inventory.server", "https://inventory.example");
    /**
     * Built once during class initialization from SERVER, so setting the inventory.server property
     * after this class has loaded changes neither API nor any URL derived from it.
     */
    static final String API = SERVER + "/inv_api/api/inventory_ctrl/";

    /**
     * Separates the row values of one table column while the create and update screens carry them
     * as one string to the submit step. No typed or served text holds it, so a comma in a name or
     * remark stays in its row.
     */
    public static final String VALUE_SEPARATOR = "\u001F";

    /**
     * The URL fields are public and not final, so any code may reassign one at runtime and every
     * later reader sees the new value; each starts as API followed by an action name.
     */
    public static String URL_LOGIN = API + "manager_login";
    public static String URL_LOGOUT = API + "logout";
    public static String URL_SEND_OTP_TO_NO = "";
    public static String URL_NOTIFICATION_TOKEN_REGISTRATION =API + "user_token_update";


    //For warehouse incharge
    public static String URL_EVENT_LIST_WAREHOUSE_PENDING_ON_GOING = API + "all_event_details";
    /**
     * Pending and ongoing events are fetched from one action, while completed ones have their own
     * action.
     */
    public static String URL_EVENT_LIST_WAREHOUSE_COMPLETED = API + "all_event_challan_completed_details";

    public static String URL_PENDING_EVENT_DETAILS_WAREHOUSE =API + "event_all_product_details";
    public static String URL_EVENT_SUBMIT_DATA_FOR_CHALLAN_WARE_HOUSE =API + "delivery_challan_product_details";

    public static String URL_DELIVERY_CHALLAN_PRODUCT_DETAILS_WARE_HOUSE =API + "created_pending_challan_list_details";


    //For site incharge
    public static String URL_EVENT_LIST_SITE_MANAGER_PENDING_ON_GOING = API + "pending_event_list_site_incharge";
    public static String URL_EVENT_LIST_SITE_MANAGER_COMPLETED = API + "completed_event_list_site_incharge";
    public static String URL_EVENT_LIST_SITE_MANAGER_PENDING_CHALLAN_LIST = API + "delivery_challan_list_against_pending_event_list_site_incharge";

    public static String URL_EVENT_MATERIAL_RECEIVED_BY_SITE_MANAGER_REMARK =API + "challan_material_request_received_details";

/**
 * This one and the next differ only by the trailing _new, which selects the action for items
 * received from another event.
 */
public static String URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_SITE_MANAGER =API + "reverse_challan_event_all_product_details";
public static String URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_SITE_MANAGER_NEW_IF_ITEMS_RECEIVED_FROM_OTHER_EVENT =API + "reverse_challan_event_all_product_details_new";
    public static String URL_EVENT_SUBMIT_DATA_FOR_CHALLAN_SITE_MANAGER_FROM_EVENT_TO_WARE_HOUSE =API + "event_end_pending_delivery_challan_product_details";


    public static String URL_PARTIAL_CHALLAN_DETAILS_IN_WARE_HOUSE =API + "partial_challan_details_display_view";
    public static String URL_PARTIAL_CHALLAN_TO_FULL_CHALLAN_UPDATE_API_WARE_HOUSE =API + "partial_challan_update_details";

    public static String URL_CHALLAN_UPDATE_API_SITE_MANAGER =API + "partial_challan_update_details_by_manager";
    public static String URL_TRANSFFERED_CHALLAN_UPDATE_API_SITE_MANAGER =API + "partial_challan_details_display_view_by_manager_for_transfer";

    public static String URL_PARTIAL_CHALLAN_DETAILS_EVENT_MANAGER = API + "partial_challan_details_display_view_by_manager";
    public static String URL_PARTIAL_CHALLAN_DETAILS_EVENT_MANAGER_SUBMIT_UPDATE_FOR_TRANSFER = API + "partial_challan_update_details_by_manager_for_transfer";

    public static String URL_DELETE_CHALLAN_API_WARE_HOUSE =API + "delete_challan";
    public static String URL_DELETE_CHALLAN_API_BY_MANAGER =API + "delete_challan_by_manager";
    public static String URL_DELETE_TRANSFRRED_CHALLAN_API_BY_MANAGER =API + "delete_challan_by_manager_for_transfer";

    public static String URL_SENT_CHALLAN__LIST_EVENT_MANAGER = API + "created_pending_challan_list_details_by_manager";
    public static String URL_RECEIVED_EVENT_LIST_AT_WAREHOUSE_FROM_EVENT = API + "received_event_list_warehouse";
    public static String URL_CHALLAN_LIST_WAREHOUSE_RECEIVE_FOR_REMARKS = API + "delivery_challan_list_against_pending_event_list_warehouse_incharge";
    public static String URL_SUBMIT_REMARKS_AS_RECEIVED_FROM_WARE_HOUSE_AFTER_RECEIVING_CHALLAN = API + "challan_material_request_received_details_at_warehouse";

    public static String URL_TRANSFER_TO_EVENT_LIST = API + "transfer_event_list_site_incharge";
    public static String URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_FROM_SITE_MANAGER_TO_OTHER_EVENT = API + "reverse_challan_event_all_product_details_for_transfer_other_event";
    public static String URL_SUBMIT_NEW_CHALLAN_FOR_OTHER_EVENT_TRANSFER_ITEM = API + "event_end_pending_delivery_challan_product_details_create_challan_transfer_event_item";
    public static String URL_TRANSFFERED_ITEM_CHALLAN_LIST = API + "created_pending_challan_list_details_by_manager_transfer_sent_list";


    public static String URL_CRASH_DETAILS ="";



    //Load Abbreviations
    public static final String CHALLAN_SUPPLY_TYPE_STATUS_INWARD_SHORT_NAME = "I";
    public static final String CHALLAN_SUPPLY_TYPE_STATUS_OUTWARD_SHORT_NAME = "O";

    public static final String CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME = "FL";
    public static final String CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME = "PL";



    //User Roles Name Fetching From DB

    public static final String USER_ROLE_WARE_HOUSE_INCHARGE = "Warehouse incharge";
    public static final String USER_ROLE_SITE_INCHARGE_MANGAER = "Manager";

    //Shared Preference
    public static final String SHARED_PREFERENCES = "rk_decor_preferences";
    //Folder Name
    public static final String FOLDER_NAME = "Sample Inventory";
    //Notification ID
    public static final int NOTIFICATION_ID_FCM = 100;


    //Powered By
    public static final String POWERED_BY_URL = "http://www.vendor.example";



    /**
     * Counts a network that is still connecting as online, so a request may be sent before the
     * link is usable.
     */
    public static boolean isOnline(Context c)
    {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active default network, and the check below then returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Holds 32 entries, so it can be indexed directly by a day of month from 1 to 31; a parsed day
     * never selects entry 0.
     */
    static String[] suffixes = new String[] { "\u1d57\u02b0", "\u02e2\u1d57",
            "\u207f\u1d48", "\u02b3\u1d48", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0", "\u02e2\u1d57",
            "\u207f\u1d48", "\u02b3\u1d48", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0", "\u1d57\u02b0",
            "\u1d57\u02b0", "\u02e2\u1d57" };

    /**
     * Turns a server timestamp such as year-month-day with 24-hour time into a day with suffix, a
     * month abbreviation, the year and a 12-hour time with its marker.
     */
    public static String formatDate(String dateString) {
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which keeps parse state
            // between calls.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            // The hh pattern switches to a 12-hour clock, so an hour of 15 becomes 03 and the aa
            // marker carries the half of day.
            sd = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa");
            String dateStr =  sd.format(d);
            // The output pattern has two spaces, giving three parts: date, time and marker.
            String dateTimeary[] = dateStr.split(" ");
            dateStr = dateTimeary[0];
            String timeStr = dateTimeary[1];
            String ampm = dateTimeary[2];
            String dateary[] = dateStr.split("-");
            String timeary[] = timeStr.split(":");
            // Parsing the day as an int drops its leading zero, so "05" prints as 5 followed by
            // suffixes[5].
            int dd = Integer.parseInt(dateary[0]);
            String mmm = dateary[1];
            String yy = dateary[2];
            String hh = timeary[0];
            String mm = timeary[1];
            // Month abbreviation and marker come from the default locale of the formatter.
            return dd + suffixes[dd] + " " + mmm + " " + yy +" at " + hh + ":" + mm + " " + ampm;
        } catch (Exception ex) {
            // An unparseable or malformed input yields an empty string instead of an exception.
            return "";
        }
    }


    /**
     * Same as formatDate but for a plain year-month-day input with no time.
     */
    public static String formatDate2(String dateString) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sd.parse(dateString);
            sd = new SimpleDateFormat("dd-MMM-yyyy");
            String dateStr =  sd.format(d);
            String dateTimeary[] = dateStr.split(" ");
            dateStr = dateTimeary[0];
            String dateary[] = dateStr.split("-");
            int dd = Integer.parseInt(dateary[0]);
            String mmm = dateary[1];
            String yy = dateary[2];
            return dd + suffixes[dd] + " " + mmm + " " + yy;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Accepts day/month/year input; SimpleDateFormat is lenient by default, so a day of 32 rolls
     * into the next month instead of failing.
     */
    public static String formatDate3(String dateString) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
            Date d = sd.parse(dateString);
            sd = new SimpleDateFormat("dd-MMM-yyyy");
            String dateStr =  sd.format(d);
            String dateTimeary[] = dateStr.split(" ");
            dateStr = dateTimeary[0];
            String dateary[] = dateStr.split("-");
            int dd = Integer.parseInt(dateary[0]);
            String mmm = dateary[1];
            String yy = dateary[2];
            // Produces the same day, suffix, month and year layout as formatDate2, so both input
            // formats display alike.
            return dd + suffixes[dd] + " " + mmm + " " + yy ;
        } catch (Exception ex) {
            return "";
        }
    }

    //Alert Method

    public static void showNoNetworkAlert(String message,Context cxtx)
    {
        // Uses the app's own alert style and title string, not a framework default.
        new AlertDialog.Builder(cxtx,R.style.AppCompatAlertDialogStyle)
                .setTitle(cxtx.getResources().getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the dialog; the caller gets no callback.
                        dialog.cancel();
                    } })
                .show();

    }

    /**
     * Opens the local user store on each call and returns whatever is stored under the user_role
     * key.
     */
    public static String getLoggedInUserRole(Context cxtx)
    {
        SQLiteHandler db  = new SQLiteHandler(cxtx);
        return db.getUserDetails().get("user_role");
    }


    //UserLogged in and got DeActivated In Between In any API Response
    public static void logoutUserAfterDeActivation(Context cxtx)
    {
        // The session flag is cleared before the user rows are deleted, so a screen that checks
        // the flag first already sees the user as logged out.
        SQLiteHandler db  = new SQLiteHandler(cxtx);
        SessionManager session = new SessionManager(cxtx);
        session.setLogin(false);
        db.deleteUsers();
        Intent intent = new Intent(cxtx, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to a screen of
        // the deactivated user.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen is started before the cast below, so a non-Activity context still opens
        // it and then throws ClassCastException.
        cxtx.startActivity(intent);
        ((Activity)cxtx).finish();
    }


//Remove Blocked Characters
    public static String blockCharacterSet = "'~#^|$%&*!`,";
    /**
     * One shared stateless instance that reads blockCharacterSet on every call; since that field
     * is public and not final, changing it changes filtering for every field using this filter.
     */
    public static InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Each blocked character is dropped from the inserted text, so pasting "a#" keeps "a".
            StringBuilder kept = new StringBuilder();
            // The null check in the condition skips the loop when source is null.
            for (int i = start; source != null && i < end; i++) {
                // indexOf returns -1 for a character not in the set, so only listed characters are
                // dropped; the comma is listed, so typed text never holds a comma.
                if (blockCharacterSet.indexOf(source.charAt(i)) < 0) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null tells the framework to accept the inserted text unchanged.
            return source == null || kept.length() == end - start ? null : kept;
        }
    };
}
