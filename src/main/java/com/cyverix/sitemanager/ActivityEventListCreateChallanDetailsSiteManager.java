/*
 * Builds a challan for items sent from an event, working from quantities the server reports for
 * that event. onCreate picks one of two loaders, depending on whether an other-event id came with
 * the intent. The chosen loader posts the event and user to the server, fills seven parallel reply
 * lists and calls showItemsTable, which builds one row per item with editable used, sending and
 * remark cells whose watchers keep a balance cell equal to quantity at event minus sending minus
 * used. The Create button validates those cells, joins each column into one separator-delimited
 * string and opens createChallan's driver dialog. createChallanAtServer then splits the strings
 * back into one JSON object per row and posts them, while protected hooks let a subclass swap
 * endpoints and fields.
 */
package com.cyverix.sitemanager;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.ApplicationController;
import com.cyverix.rkdecorinventory.MinMaxFilter;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row state lives in parallel list fields: the string lists hold the server reply, the view lists
 * hold the built cells, and index i in every list means the same item. The loaders, showItemsTable
 * and the Create handler all depend on that shared indexing, so a list filled or cleared on its
 * own would shift every later row.
 */
public class ActivityEventListCreateChallanDetailsSiteManager extends AppCompatActivity {
    TextView event_status;
    protected TextView eventName, eventPlace, eventDate;
    Button buttonPositive, buttonNegative;
    /**
     * Reused for the header and then reassigned for each item row in showItemsTable, so after a
     * rebuild it refers to the last row added to the table.
     */
    TableRow tableRow;
    TableLayout tableLayoutRequiredItems;


    /**
     * Replaced in onCreate from the intent's event_id extra; it is posted to both loaders and
     * later sent to the server as sending_from_event_id.
     */
    String event_id = "";
    /**
     * While this holds the empty string, onCreate calls loadEventDetails; any other value sends it
     * to loadEventDetails2, which posts it under the same key. When the extra is absent from the
     * intent, getStringExtra returns null and that null replaces this empty default.
     */
    String received_item_from_other_event_id = "";


    /**
     * Counts entries equal to 0.0 under Double.equals, so typed values "0", "0.0" and "00" all
     * count once parsed. For [0.0, 2.0, 0.0] it returns 2. The Create handler compares this count
     * with the list size to find a column in which every value is zero.
     */
    public int countZeros(List<Double> targetArr) {
        return Collections.frequency(targetArr, 0.0);
    }

    Typeface typeface;
    SQLiteHandler db;
    HorizontalScrollView horizontalScrollViewRequiredItems;
    //arraylist for table creation
    ArrayList<TextView> textViewName = new ArrayList<TextView>();
    /**
     * Holds the plain item name. The view is never placed in a row, and its text is the item name
     * that createChallan and the server receive.
     */
    ArrayList<TextView> textViewOnlyName = new ArrayList<TextView>();
    /**
     * Shows the reply's received_at_event value under the "Event Required Qty" heading; on submit
     * the same text is sent as item_assigned_for_event.
     */
    ArrayList<TextView> textViewRequired = new ArrayList<TextView>();
    /**
     * Filled with the unit but never added to a row, since the name cell already shows the unit;
     * its text is still submitted as item_unit.
     */
    ArrayList<TextView> textViewUnit = new ArrayList<TextView>();
    ArrayList<TextView> textViewWarehouseName = new ArrayList<TextView>();
    /**
     * One editable sending cell per row, starting at "0". Its upper bound is rebuilt from the
     * row's used quantity before, during and after every edit.
     */
    ArrayList<EditText> editTextSendingQty = new ArrayList<EditText>();
    /**
     * One editable used or damaged cell per row, starting at "0" and bounded by the quantity at
     * the event. Changing it resets the same row's sending cell to "0".
     */
    ArrayList<EditText> editTextUsedItems = new ArrayList<EditText>();
    /**
     * One free-text remark per row, starting as two spaces and limited by its filter to letters,
     * digits and spaces.
     */
    ArrayList<EditText> editTextRemark = new ArrayList<EditText>();
    /**
     * Balance shown in the last column. Its text is always a Java double string such as "7.0",
     * written at build time and by the watchers, and negativeValue parses it again on submit.
     */
    ArrayList<TextView> textViewBal = new ArrayList<TextView>();
    /**
     * Carries the product id for the row without being displayed; the Create handler reads it back
     * by index and submits it as pro_id.
     */
    ArrayList<TextView> textViewitemItemId = new ArrayList<TextView>();
    /**
     * Shows the reply's item_available value under "Current in Event Qty". This is the base from
     * which every balance and both input bounds of the row are computed.
     */
    ArrayList<TextView> textViewItemAtEvent = new ArrayList<TextView>();
    /**
     * Carries the warehouse id for the row without being displayed; it is submitted as house_id.
     */
    ArrayList<TextView> textViewitemItemWareHouseId = new ArrayList<TextView>();
    /**
     * Reply lists, filled by both loaders in the order of the data array with one entry per item.
     * showItemsTable loops to itemNameArrLst's size and reads the other six by the same index, so
     * all seven must stay the same length.
     */
    ArrayList<String> itemNameArrLst = new ArrayList<String>();
    ArrayList<String> itemRequiredQtyArrLst = new ArrayList<String>();
    ArrayList<String> itemUnitArrLst = new ArrayList<String>();
    ArrayList<String> itemWarehouseName = new ArrayList<String>();
    ArrayList<String> itemItemId = new ArrayList<String>();
    ArrayList<String> itemItemWareHouseId = new ArrayList<String>();
    /**
     * Holds item_available strings, which showItemsTable parses as doubles, so each value must be
     * numeric text.
     */
    ArrayList<String> itemtemAtEvent = new ArrayList<String>();
    /**
     * Progress dialog shared by all three requests. Each request assigns it before sending (the
     * loaders only while the activity is not finishing), and every response and error path
     * dismisses it.
     */
    ProgressDialog loading;
    /**
     * Written only by the date listener inside createChallan; the submitted submit_date comes from
     * getCurrentDateTime.
     */
    final Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_challan_site_incharge);
        // Supplies the logged-in user id, role id and role name that each of the three request
        // bodies carries.
        db = new SQLiteHandler(getApplicationContext());
        // Enabling up or back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Create Challan");


        Intent intent = getIntent();
        if (intent != null) {
            event_id = intent.getStringExtra("event_id");
            received_item_from_other_event_id = intent.getStringExtra("received_item_from_other_event_id");
        }


        eventName = (TextView) findViewById(R.id.eventName);
        eventPlace = (TextView) findViewById(R.id.eventPlace);
        eventDate = (TextView) findViewById(R.id.eventDate);
        event_status = (TextView) findViewById(R.id.eventStatus);


        horizontalScrollViewRequiredItems = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems = (TableLayout) findViewById(R.id.tableLayoutRequiredItems);

        buttonNegative = (Button) findViewById(R.id.buttonNegative);
        buttonPositive = (Button) findViewById(R.id.buttonPositive);




        // When offline, no request is sent and the table stays empty. Pressing Create then shows
        // the all-zero toast, because both empty quantity lists have a zero count equal to their
        // size of zero.
        if (AppConfig.isOnline(this)) {
            if(received_item_from_other_event_id.equalsIgnoreCase("")) {
                loadEventDetails(event_id);
            }else{
                loadEventDetails2(event_id,received_item_from_other_event_id);
            }
        } else {
            AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", ActivityEventListCreateChallanDetailsSiteManager.this);
        }


        //if Cancel button was clicked
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes finishes the activity without sending anything; No only closes this
                // confirmation.
                new AlertDialog.Builder(ActivityEventListCreateChallanDetailsSiteManager.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.alert))
                        .setMessage("Are you sure Cancel Create Challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });


        //if PositiveButton was clicked
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            // The checks run in a fixed order, and the first that fails shows its toast and stops:
            // an empty sending cell, an empty used cell, every sending and every used value zero,
            // then any negative balance. Only when all four pass are the columns joined and the
            // driver dialog opened.
            @Override
            public void onClick(View v) {
                //try to convert value of balance to doble in a arrylist
                ArrayList<Double> minusChecker = new ArrayList<Double>();
                // A NumberFormatException ends this loop at the first cell that does not parse and
                // keeps only the values before it; the two loops below behave the same way.
                try {
                    minusChecker.clear();
                    for (int i = 0; i < textViewBal.size(); i++) {
                        minusChecker.add(Double.parseDouble(textViewBal.get(i).getText().toString()));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                //try to convert value of sending_qty to arraylist
                ArrayList<Double> sendingQtys = new ArrayList<Double>();
                // A sending cell holding text such as a lone "." stops this list early, so the
                // zero check below then compares the count with the length of a shorter list.
                try {
                    sendingQtys.clear();
                    for (int i = 0; i < editTextSendingQty.size(); i++) {
                        sendingQtys.add(Double.parseDouble(editTextSendingQty.get(i).getText().toString()));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                //try to convert value of used_qty to arraylist
                ArrayList<Double> usedQtys = new ArrayList<Double>();
                try {
                    usedQtys.clear();
                    for (int i = 0; i < editTextUsedItems.size(); i++) {
                        usedQtys.add(Double.parseDouble(editTextUsedItems.get(i).getText().toString()));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                //sending_qty must not be empty
                if (checkEditTextisEmpty(editTextSendingQty) == true) {
                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Sending Quantity", Toast.LENGTH_SHORT).show();
                }
                //used_qty must not be empty
                else if (checkEditTextisEmpty(editTextUsedItems) == true) {
                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Used Quantity Can't be Empty", Toast.LENGTH_SHORT).show();
                } else if (countZeros(sendingQtys) == sendingQtys.size() && countZeros(usedQtys) == usedQtys.size()) {
                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "All  Assigned Quantity cannot be Zero", Toast.LENGTH_SHORT).show();
                } else if (negativeValue(textViewBal)) {
                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "All  Balance Quantity cannot be in Negative", Toast.LENGTH_SHORT).show();
                } else {
                    //For Loop to get all items are within loop
                    if (textViewName.size() > 0) {

                        // Each row appends its value and then AppConfig.VALUE_SEPARATOR, so an
                        // n-row table gives n separators before stripping.
                        StringBuilder sbName = new StringBuilder("");
                        StringBuilder sbAssignedQtyForEvent = new StringBuilder("");
                        StringBuilder sbItemUnit = new StringBuilder("");
                        StringBuilder sbWarehouseName = new StringBuilder("");
                        StringBuilder sbSendingQty = new StringBuilder("");
                        StringBuilder sbBalQty = new StringBuilder("");
                        StringBuilder sbItemId = new StringBuilder("");

                        StringBuilder sbWarehouseId = new StringBuilder("");
                        StringBuilder sbNameOnly = new StringBuilder("");
                        StringBuilder sbUsedItems = new StringBuilder("");
                        StringBuilder sbRemark = new StringBuilder("");
                        StringBuilder sbReceivedAtEvent = new StringBuilder("");


                        // Each builder gathers one column. By content: sbName gets name with
                        // unit, sbAssignedQtyForEvent the required quantity, sbItemUnit the unit, sbWarehouseName the
                        // warehouse name, sbSendingQty the sending quantity, sbBalQty the
                        // balance, sbItemId the item id, sbWarehouseId the warehouse id,
                        // sbNameOnly the plain item name, sbUsedItems the used quantity,
                        // sbRemark the remark and sbReceivedAtEvent the quantity
                        // currently at the event.
                        for (int i = 0; i < textViewName.size(); i++) {
                            // Reading every view list with the same i keeps each joined column in
                            // row order. showItemsTable fills all of these lists together, so each
                            // has textViewName's size.
                            sbName.append(textViewName.get(i).getText().toString());
                            sbName.append(AppConfig.VALUE_SEPARATOR);
                            sbAssignedQtyForEvent.append(textViewRequired.get(i).getText().toString());
                            sbAssignedQtyForEvent.append(AppConfig.VALUE_SEPARATOR);
                            sbItemUnit.append(textViewUnit.get(i).getText().toString());
                            sbItemUnit.append(AppConfig.VALUE_SEPARATOR);
                            sbWarehouseName.append(textViewWarehouseName.get(i).getText().toString());
                            sbWarehouseName.append(AppConfig.VALUE_SEPARATOR);
                            sbSendingQty.append(editTextSendingQty.get(i).getText().toString());
                            sbSendingQty.append(AppConfig.VALUE_SEPARATOR);
                            sbBalQty.append(textViewBal.get(i).getText().toString());
                            sbBalQty.append(AppConfig.VALUE_SEPARATOR);
                            sbItemId.append(textViewitemItemId.get(i).getText().toString());
                            sbItemId.append(AppConfig.VALUE_SEPARATOR);
                            sbWarehouseId.append(textViewitemItemWareHouseId.get(i).getText().toString());
                            sbWarehouseId.append(AppConfig.VALUE_SEPARATOR);
                            sbNameOnly.append(textViewOnlyName.get(i).getText().toString());
                            sbNameOnly.append(AppConfig.VALUE_SEPARATOR);
                            sbUsedItems.append(editTextUsedItems.get(i).getText().toString());
                            sbUsedItems.append(AppConfig.VALUE_SEPARATOR);
                            sbRemark.append(editTextRemark.get(i).getText().toString());
                            sbRemark.append(AppConfig.VALUE_SEPARATOR);
                            sbReceivedAtEvent.append(textViewItemAtEvent.get(i).getText().toString());
                            sbReceivedAtEvent.append(AppConfig.VALUE_SEPARATOR);
                        }

                        // strip the trailing separator of each list
                        String itm_name = sbName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String req_qty = sbAssignedQtyForEvent.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String item_unt = sbItemUnit.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String warhouse_name = sbWarehouseName.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String assigned_qty = sbSendingQty.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String bal_qty = sbBalQty.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String pro_id = sbItemId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String house_id = sbWarehouseId.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String name_only = sbNameOnly.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String i_used_items = sbUsedItems.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String i_remark = sbRemark.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");
                        String i_received_at_event = sbReceivedAtEvent.toString().replaceFirst(AppConfig.VALUE_SEPARATOR + "$", "");


                        // createChallan receives the plain-name column rather than the
                        // name-with-unit column, together with the event id read in onCreate.
                        createChallan(event_id, name_only, req_qty, item_unt, warhouse_name, assigned_qty, bal_qty, pro_id, house_id, i_used_items, i_remark, i_received_at_event);
                    }
                }

            }
        });
    }




    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * The action-bar up arrow closes the screen at once, without the confirmation that the back
     * key and the Cancel button ask for.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The endpoint loadEventDetails fetches the items from. A subclass that creates another kind
     * of challan from the same table overrides it together with putItemsRequestFields.
     */
    protected String itemsUrl() {
        return AppConfig.URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_SITE_MANAGER;
    }

    /**
     * Adds fields to loadEventDetails' request after event_id and the user's; the return challan
     * adds none.
     */
    protected void putItemsRequestFields(JSONObject jsonObject) throws JSONException {
    }

    /**
     * Writes the header from loadEventDetails' answer.
     */
    protected void showEventHeader(JSONObject response) throws JSONException {
        // The date line is the two formatDate2 results joined by " To ". A missing key throws
        // JSONException, which the caller's catch turns into the Unable to Load Data toast.
        eventName.setText((response.getString("event_name")));
        eventPlace.setText(response.getString("event_place"));
        eventDate.setText(AppConfig.formatDate2(response.getString("event_start_date")) + " To " + AppConfig.formatDate2(response.getString("event_end_date")));
    }


    /**
     * Posts the event and user to itemsUrl(), clears and refills the seven reply lists in
     * data-array order, then rebuilds the table. An empty data array shows an alert and leaves the
     * table as it was, with no rows on a first load.
     */
    public void loadEventDetails(final String event_id) {

        // The progress dialog is shown only while the activity is not finishing.
        if(!ActivityEventListCreateChallanDetailsSiteManager.this.isFinishing()){
            loading = ProgressDialog.show(ActivityEventListCreateChallanDetailsSiteManager.this, "Loading", "Please wait...", false, false);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            // Runs after the four standard fields, so a subclass may add fields or overwrite any
            // of them, since JSONObject.put replaces an existing key.
            putItemsRequestFields(jsonObject);
            Log.e("update ip", jsonObject.toString());
        } catch (Exception e2) {
            loading.dismiss();
            Log.d("NotificationActivity", "" + e2.toString());
        }
        String tag_string_req = "req_Received_Notification";

        // A JsonObjectRequest given a body is sent as a POST, and the reply must parse as a JSON
        // object, otherwise the error listener runs.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(itemsUrl(), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);

                        try {
                            String status = response.getString("status");
                            // "OK" and "Failed" match in any letter case, while "deactive" must be
                            // lower case. Any other status shows the server's message, as Failed
                            // does.
                            if (status.equalsIgnoreCase("OK")) {
                                showEventHeader(response);

                                JSONArray jArr = response.getJSONArray("data");

                                // Clearing first keeps the seven lists the same length. Each data
                                // object must carry all seven keys, or getString throws and the
                                // catch below shows Unable to Load Data.
                                itemNameArrLst.clear();
                                itemRequiredQtyArrLst.clear();
                                itemUnitArrLst.clear();
                                itemWarehouseName.clear();
                                itemItemId.clear();
                                itemItemWareHouseId.clear();
                                itemtemAtEvent.clear();

                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);

                                        itemNameArrLst.add(obj.getString("item_required"));
                                        // received_at_event fills the list shown as Event Required
                                        // Qty, while item_available fills the quantity-at-event
                                        // list from which every balance starts.
                                        itemRequiredQtyArrLst.add(obj.getString("received_at_event"));
                                        itemUnitArrLst.add(obj.getString("item_unit"));
                                        itemWarehouseName.add(obj.getString("item_warehouse"));
                                        itemItemId.add(obj.getString("pro_id"));
                                        itemItemWareHouseId.add(obj.getString("house_id"));
                                        itemtemAtEvent.add(obj.getString("item_available"));
                                    }
                                    showItemsTable();
                                } else {
                                    AppConfig.showNoNetworkAlert("No Items to Create Challan", ActivityEventListCreateChallanDetailsSiteManager.this);
                                }
                                loading.dismiss();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                                // After the toast, the deactivated user is logged out through
                                // AppConfig.
                                AppConfig.logoutUserAfterDeActivation(ActivityEventListCreateChallanDetailsSiteManager.this);
                            } else {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type ends the same way: the progress dialog closes, the no-items
                // toast is shown and the screen finishes, returning the user to the previous
                // screen.
                loading.dismiss();

                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {

                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "No Items Left For Creating Challan", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "No Items Left For Creating Challan", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // 20 second timeout, no retries
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No Cache request
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The clear above empties the whole cache of the shared Volley queue, not only this URL's
        // entry, so a fresh reply is fetched from the server.
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
    }


    /**
     * Same flow as loadEventDetails, but it posts received_item_from_other_event_id to a fixed
     * endpoint and writes the header inline. It calls none of the overridable hooks, so overriding
     * itemsUrl, putItemsRequestFields or showEventHeader does not change this path.
     */
    public void loadEventDetails2(final String event_id, final String received_item_from_other_event_id) {

        if(!ActivityEventListCreateChallanDetailsSiteManager.this.isFinishing()){
            loading = ProgressDialog.show(ActivityEventListCreateChallanDetailsSiteManager.this, "Loading", "Please wait...", false, false);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            // The extra field is the only difference in the request body from loadEventDetails.
            jsonObject.put("received_item_from_other_event_id", received_item_from_other_event_id );
            Log.e("update ip", jsonObject.toString());
        } catch (Exception e2) {
            loading.dismiss();
            Log.d("NotificationActivity", "" + e2.toString());
        }
        String tag_string_req = "req_Received_Notification";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(AppConfig.URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_SITE_MANAGER_NEW_IF_ITEMS_RECEIVED_FROM_OTHER_EVENT, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);

                        try {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                eventName.setText((response.getString("event_name")));
                                eventPlace.setText(response.getString("event_place"));
                                eventDate.setText(AppConfig.formatDate2(response.getString("event_start_date"))+ " To " + AppConfig.formatDate2(response.getString("event_end_date")));

                                JSONArray jArr = response.getJSONArray("data");

                                itemNameArrLst.clear();
                                itemRequiredQtyArrLst.clear();
                                itemUnitArrLst.clear();
                                itemWarehouseName.clear();
                                itemItemId.clear();
                                itemItemWareHouseId.clear();
                                itemtemAtEvent.clear();

                                // As in loadEventDetails, an empty data array alerts and skips
                                // showItemsTable, so the table keeps whatever it showed before.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);

                                        itemNameArrLst.add(obj.getString("item_required"));
                                        itemRequiredQtyArrLst.add(obj.getString("received_at_event"));
                                        itemUnitArrLst.add(obj.getString("item_unit"));
                                        itemWarehouseName.add(obj.getString("item_warehouse"));
                                        itemItemId.add(obj.getString("pro_id"));
                                        itemItemWareHouseId.add(obj.getString("house_id"));
                                        itemtemAtEvent.add(obj.getString("item_available"));
                                    }
                                    showItemsTable();
                                } else {
                                    AppConfig.showNoNetworkAlert("No Items to Create Challan", ActivityEventListCreateChallanDetailsSiteManager.this);
                                }
                                loading.dismiss();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                                AppConfig.logoutUserAfterDeActivation(ActivityEventListCreateChallanDetailsSiteManager.this);
                            } else {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error closes the progress dialog, shows the no-items toast and finishes the
                // screen, as in loadEventDetails.
                loading.dismiss();

                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {

                    Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "No Items Left For Creating Challan", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "No Items Left For Creating Challan", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // 20 second timeout, no retries
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No Cache request
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
    }

    /**
     * Show event required item View
     */
    private void showItemsTable() {
        // Remove all rows before adding !!!
        tableLayoutRequiredItems.removeAllViews();
        // removeAllViews drops the header and every item row, so a repeated load rebuilds the
        // table rather than stacking rows. A new row object is then made for the header.
        tableRow = new TableRow(this);

        tableRow.removeAllViews();
        //Array should removed first then it will apply
        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        editTextSendingQty.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemWareHouseId.clear();
        textViewitemItemId.clear();

         /*
        The code below has been written to create the title row
         */
        TextView textViewNameHeader = new TextView(this);
        TextView textViewRequiredHeader = new TextView(this);
        TextView textViewUnitHeader = new TextView(this);
        TextView textViewAssignedHeader = new TextView(this);
        TextView textViewUsedItems = new TextView(this);
        TextView textViewRemarks = new TextView(this);
        TextView textViewBalHeader = new TextView(this);
        TextView textViewWareHouseNameHeader = new TextView(this);
        TextView textViewitemReceivedAtEvenHeader = new TextView(this);
        textViewNameHeader.setText("Item\nName\n" + "(Unit)");
        textViewRequiredHeader.setText("Event Required\n" + "Qty");
        textViewUnitHeader.setText("Unit");
        textViewAssignedHeader.setText("Sending\n" + "Qty");
        textViewUsedItems.setText("Used/Damaged");
        textViewRemarks.setText("Remarks");
        textViewBalHeader.setText("Balance\n" + "Qty");
        textViewWareHouseNameHeader.setText("Warehouse\n" + "Name");
        textViewitemReceivedAtEvenHeader.setText("Current in Event\n" + "Qty");
        //Align all item in center
        textViewNameHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewRequiredHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewUnitHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewAssignedHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewUsedItems.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewRemarks.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewBalHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewWareHouseNameHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewitemReceivedAtEvenHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        textViewNameHeader.setTypeface(null, Typeface.BOLD);
        textViewRequiredHeader.setTypeface(null, Typeface.BOLD);
        textViewUnitHeader.setTypeface(null, Typeface.BOLD);
        textViewAssignedHeader.setTypeface(null, Typeface.BOLD);
        textViewUsedItems.setTypeface(null, Typeface.BOLD);
        textViewRemarks.setTypeface(null, Typeface.BOLD);
        textViewBalHeader.setTypeface(null, Typeface.BOLD);
        textViewWareHouseNameHeader.setTypeface(null, Typeface.BOLD);
        textViewitemReceivedAtEvenHeader.setTypeface(null, Typeface.BOLD);
        //Title text color
        textViewNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewRequiredHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUnitHeader.setTextColor(getResources().getColor(R.color.black));
        textViewAssignedHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUsedItems.setTextColor(getResources().getColor(R.color.black));
        textViewRemarks.setTextColor(getResources().getColor(R.color.black));
        textViewBalHeader.setTextColor(getResources().getColor(R.color.black));
        textViewWareHouseNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewitemReceivedAtEvenHeader.setTextColor(getResources().getColor(R.color.black));
        //Title cell background
        textViewNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRequiredHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUnitHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewAssignedHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUsedItems.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRemarks.setBackgroundResource(R.drawable.cell_shape_2);
        textViewBalHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewWareHouseNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewitemReceivedAtEvenHeader.setBackgroundResource(R.drawable.cell_shape_2);
        //Each Row was set padding
        textViewNameHeader.setPadding(10, 10, 10, 10);
        textViewRequiredHeader.setPadding(10, 10, 10, 10);
        textViewUnitHeader.setPadding(10, 10, 10, 10);
        textViewAssignedHeader.setPadding(10, 10, 10, 10);
        textViewUsedItems.setPadding(10, 10, 10, 10);
        textViewRemarks.setPadding(10, 10, 10, 10);
        textViewBalHeader.setPadding(10, 10, 10, 10);
        textViewWareHouseNameHeader.setPadding(10, 10, 10, 10);
        textViewitemReceivedAtEvenHeader.setPadding(10, 10, 10, 10);
        //Set layout params of all element
        textViewNameHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewRequiredHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewUnitHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewAssignedHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewUsedItems.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewRemarks.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewBalHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewWareHouseNameHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textViewitemReceivedAtEvenHeader.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        //Now allignwithnin row and colmun set in center
        textViewNameHeader.setGravity(Gravity.CENTER);
        textViewRequiredHeader.setGravity(Gravity.CENTER);
        textViewUnitHeader.setGravity(Gravity.CENTER);
        textViewAssignedHeader.setGravity(Gravity.CENTER);
        textViewRemarks.setGravity(Gravity.CENTER);
        textViewUsedItems.setGravity(Gravity.CENTER);
        textViewBalHeader.setGravity(Gravity.CENTER);
        textViewWareHouseNameHeader.setGravity(Gravity.CENTER);
        textViewitemReceivedAtEvenHeader.setGravity(Gravity.CENTER);

        // Add to Table Row
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewitemReceivedAtEvenHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewUsedItems);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewRemarks);
        tableRow.addView(textViewBalHeader);

        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Add to table layout
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // paramsL is shared by the header and by every item row when each is added to the table.
        tableLayoutRequiredItems.addView(tableRow, paramsL);

        /*
        The below code has been written to present all the item data in the next rows...
        */
        //Array should removed first then it will apply
        textViewName.clear();
        // All twelve view lists are cleared together here. After the loop each one holds exactly
        // one view per item, which is what lets the Create handler index them in lockstep.
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        editTextSendingQty.clear();
        editTextUsedItems.clear();
        editTextRemark.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemId.clear();
        textViewitemItemWareHouseId.clear();
        textViewItemAtEvent.clear();

        // The loop runs to itemNameArrLst's size and reads the other six reply lists by the same
        // index.
        if (itemNameArrLst.size() > 0) {
            for (int i = 0; i < itemNameArrLst.size(); i++) {
                // Values from the arraylists
                final String vp_name = itemNameArrLst.get(i);
                String vp_qty = itemRequiredQtyArrLst.get(i);
                String vp_unit = itemUnitArrLst.get(i);
                String vp_warehouse_name = itemWarehouseName.get(i);
                String vp_warehouse_id = itemItemWareHouseId.get(i);
                String vp_product_id = itemItemId.get(i);
                // This string is captured by the watchers of the row and is the base of every
                // balance and both upper bounds for it.
                String vp_item_receveied_at_event = itemtemAtEvent.get(i);

                tableRow = new TableRow(this);
                // This code gives rows with attributes as defined below
                textViewName.add(i, new TextView(this));
                textViewOnlyName.add(i, new TextView(this));
                textViewRequired.add(i, new TextView(this));
                textViewUnit.add(i, new TextView(this));
                editTextSendingQty.add(i, new EditText(this));
                editTextUsedItems.add(i, new EditText(this));
                editTextRemark.add(i, new EditText(this));
                textViewWarehouseName.add(i, new TextView(this));
                textViewBal.add(i, new TextView(this));
                textViewitemItemId.add(i, new TextView(this));
                textViewitemItemWareHouseId.add(i, new TextView(this));
                textViewItemAtEvent.add(i, new TextView(this));
                // Item name
                textViewName.get(i).setText(vp_name + "\n\n\n" + vp_unit);
                textViewOnlyName.get(i).setText(vp_name);
                textViewRequired.get(i).setText(vp_qty);
                textViewItemAtEvent.get(i).setText(vp_item_receveied_at_event);
                textViewUnit.get(i).setText(vp_unit);
                textViewWarehouseName.get(i).setText(vp_warehouse_name);

                // Starting both quantities at "0" lets a fresh row pass both empty checks and
                // makes the first balance equal the full quantity at the event.
                editTextSendingQty.get(i).setText("0");
                editTextUsedItems.get(i).setText("0");
                editTextRemark.get(i).setText("  ");

                textViewitemItemId.get(i).setText(vp_product_id);
                textViewitemItemWareHouseId.get(i).setText(vp_warehouse_id);
                // setting the balance qty
                textViewBal.get(i).setText("" + ((Double.parseDouble(vp_item_receveied_at_event)) - (Double.parseDouble("0")) - (Double.parseDouble("0"))));
                // variables which allows you to assign attributes
                textViewName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewItemAtEvent.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextSendingQty.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextUsedItems.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextRemark.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                // cell text color
                textViewName.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewRequired.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewItemAtEvent.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewUnit.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewWarehouseName.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextSendingQty.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextUsedItems.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextRemark.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewBal.get(i).setTextColor(getResources().getColor(R.color.white));
                // setting the attributes to each row
                textViewName.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewRequired.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewItemAtEvent.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewUnit.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewWarehouseName.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextSendingQty.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextUsedItems.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextRemark.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewBal.get(i).setBackgroundResource(R.drawable.cell_shape);
                // paddings between each and every cell
                textViewName.get(i).setPadding(10, 10, 10, 10);
                textViewRequired.get(i).setPadding(10, 10, 10, 10);
                textViewItemAtEvent.get(i).setPadding(10, 10, 10, 10);
                textViewUnit.get(i).setPadding(10, 10, 10, 10);
                textViewWarehouseName.get(i).setPadding(10, 10, 10, 10);
                editTextSendingQty.get(i).setPadding(10, 10, 10, 10);
                editTextUsedItems.get(i).setPadding(10, 10, 10, 10);
                editTextRemark.get(i).setPadding(10, 10, 10, 10);
                textViewBal.get(i).setPadding(10, 10, 10, 10);
                //Set layout params of all element
                textViewName.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textViewRequired.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textViewItemAtEvent.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textViewUnit.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                editTextUsedItems.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                editTextSendingQty.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                editTextRemark.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textViewBal.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                //Now allignwithnin row and colmun set in center
                textViewName.get(i).setGravity(Gravity.CENTER);
                textViewRequired.get(i).setGravity(Gravity.CENTER);
                textViewItemAtEvent.get(i).setGravity(Gravity.CENTER);
                textViewUnit.get(i).setGravity(Gravity.CENTER);
                textViewWarehouseName.get(i).setGravity(Gravity.CENTER);
                editTextSendingQty.get(i).setGravity(Gravity.CENTER);
                editTextUsedItems.get(i).setGravity(Gravity.CENTER);
                editTextRemark.get(i).setGravity(Gravity.CENTER);
                textViewBal.get(i).setGravity(Gravity.CENTER);

                editTextUsedItems.get(i).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));


                //Decimal numbers only
                editTextSendingQty.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editTextUsedItems.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // sending qty is limited to the quantity at the event minus used qty
                editTextSendingQty.get(i).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf((Double.parseDouble(vp_item_receveied_at_event)) - (Double.parseDouble(editTextUsedItems.get(i).getText().toString()))))});
                // The used bound is the raw reply string, for example "12", not a recomputed
                // double.
                editTextUsedItems.get(i).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_item_receveied_at_event)});

                // remarks accept letters, digits and spaces only
                editTextRemark.get(i).setFilters(new InputFilter[]{ new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(source.equals("")){ // for backspace
                            return source;
                        }
                        // The pattern must match the whole inserted chunk, so a paste such as
                        // "a,b" is dropped entirely rather than trimmed to its allowed characters.
                        if(source.toString().matches("[a-zA-Z 0-9]+")){
                            return source;
                        }
                        return "";
                    }
                }});





                // finalI gives the listeners below a fixed copy of the row index, which they use
                // to reach their own row's cells in the shared lists.
                final int finalI = i;
                editTextSendingQty.get(i).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            Double value11 = 0.00;
                            Double value22 = 0.00;

                            // An empty sending or used cell counts as 0.0 for the balance. For
                            // example, with 10 at the event, sending empty and used 3, the balance
                            // is 7.0.
                            Double sendingQty = Double.parseDouble(!editTextSendingQty.get(finalI).getText().toString().isEmpty() ? editTextSendingQty.get(finalI).getText().toString() : ("0.0"));
                            Double usedQty = Double.parseDouble(!editTextUsedItems.get(finalI).getText().toString().isEmpty() ? editTextUsedItems.get(finalI).getText().toString() : ("0.0"));

                            // With 10 at the event, sending 5 and used 3, the balance becomes 10 -
                            // 5 - 3 = 2.0. The bound update that follows parses the used cell
                            // without an empty guard, so an empty used cell throws there after
                            // this balance is already written.
                            textViewBal.get(finalI).setText("" + ((Double.parseDouble(vp_item_receveied_at_event)) - (sendingQty) - (usedQty)));
                            // update the upper limit of sending qty
                            editTextSendingQty.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf((Double.parseDouble(vp_item_receveied_at_event)) - (Double.parseDouble(editTextUsedItems.get(finalI).getText().toString()))))});
                        } catch (Exception e) {
                            // Reached when a cell holds text that does not parse, such as ".", or
                            // when the used cell is empty during the bound update above.
                            Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        try {
                            // The sending bound is reapplied from the current used cell. An empty
                            // or unparsable used cell throws NumberFormatException, which is only
                            // logged, so the previous filter stays in place.
                            editTextSendingQty.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf((Double.parseDouble(vp_item_receveied_at_event)) - (Double.parseDouble(editTextUsedItems.get(finalI).getText().toString()))))});
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        try {
                            editTextSendingQty.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf((Double.parseDouble(vp_item_receveied_at_event)) - (Double.parseDouble(editTextUsedItems.get(finalI).getText().toString()))))});
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                });

                // Used-quantity watcher: each change resets the row's sending cell and recomputes
                // the balance from the used value alone.
                editTextUsedItems.get(i).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            Double value11 = 0.00;
                            Double value22 = 0.00;


                            Double sendingQty = Double.parseDouble(!editTextSendingQty.get(finalI).getText().toString().isEmpty() ? editTextSendingQty.get(finalI).getText().toString() : ("0.0"));
                            Double usedQty = Double.parseDouble(!editTextUsedItems.get(finalI).getText().toString().isEmpty() ? editTextUsedItems.get(finalI).getText().toString() : ("0.0"));

                            // changing used qty resets sending qty
                            editTextSendingQty.get(finalI).setText("0");
                            // Setting the sending cell to "0" fires its own watcher first, which
                            // writes quantity at event minus 0 minus used; this line then writes
                            // the same value. With 10 at the event and used 4, both give 6.0, and
                            // the sending bound becomes 6.0.
                            textViewBal.get(finalI).setText("" + ((Double.parseDouble(vp_item_receveied_at_event)) - (usedQty)));
                            // used qty is limited to the quantity at the event
                            editTextUsedItems.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_item_receveied_at_event)});
                        } catch (Exception e) {
                            Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        // Unlike the sending watcher, these calls use only the fixed quantity at
                        // the event, so no other cell is parsed here.
                        editTextUsedItems.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_item_receveied_at_event)});

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        try {
                            editTextUsedItems.get(finalI).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_item_receveied_at_event)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Any focus change, gained or lost, swaps the cell's background to the focus
                // drawable; nothing restores it, so a visited cell keeps that look. The same holds
                // for the used and remark cells below.
                editTextSendingQty.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        editTextSendingQty.get(finalI).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });

                editTextUsedItems.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        editTextUsedItems.get(finalI).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });

                editTextRemark.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        editTextRemark.get(finalI).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });

                // Add item elements to table row
                tableRow.addView(textViewName.get(i));
                tableRow.addView(textViewRequired.get(i));
                tableRow.addView(textViewItemAtEvent.get(i));
                tableRow.addView(textViewWarehouseName.get(i));
                tableRow.addView(editTextUsedItems.get(i));
                tableRow.addView(editTextSendingQty.get(i));
                tableRow.addView(editTextRemark.get(i));
                tableRow.addView(textViewBal.get(i));

                tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Row background
                tableRow.setBackgroundResource(R.drawable.cell_shape);
                // Add to table layout
                tableLayoutRequiredItems.addView(tableRow, paramsL);
            }
        }
    }


    /**
     * Returns true at the first cell whose text is exactly empty, after focusing it and setting a
     * Required error on it. Cells holding only spaces count as filled, and an empty list returns
     * false.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> stringEditTextArray) {
        boolean rtnValue = false;
        Pattern p = Pattern.compile(",");
        EditText[] emails = stringEditTextArray.toArray(new EditText[stringEditTextArray.size()]);
        for (int i = 0; i < emails.length; i++) {
            if (stringEditTextArray.get(i).getText().toString().matches("")) {
                stringEditTextArray.get(i).requestFocus();
                stringEditTextArray.get(i).setError("Required");
                return true;
            }
        }
        return rtnValue;
    }

    /**
     * Returns true at the first balance below zero. "0.0" and "-0.0" both pass, since neither is
     * less than zero, and an empty list returns false.
     */
    private boolean negativeValue(ArrayList<TextView> stringEditTextArray) {
        boolean rtnValue = false;
        Pattern p = Pattern.compile(",");
        TextView[] emails = stringEditTextArray.toArray(new TextView[stringEditTextArray.size()]);
        for (int i = 0; i < emails.length; i++) {
            String balanceText = stringEditTextArray.get(i).getText().toString();
            if (Double.parseDouble(balanceText) < 0) {
                return true;
            }
        }
        return rtnValue;
    }



    /**
     * Opens the driver dialog and keeps the joined column strings in the button listener, so they
     * reach createChallanAtServer unchanged. No request is sent until all three driver fields hold
     * text and the device is online.
     */
    public void createChallan(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty,
                            final String _bal_qty, final String _item_id, final String _warehouse_id, final String _i_used_qty, final String _i_remark,final String _i_received_at_event) {
        //Dailog Challan create...
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.create_challan_site_incharge_dialog, null);
        final EditText editTextDriverName = (EditText) dialoglayout.findViewById(R.id.editTextDriverName);

        final EditText editTextDriverMobileNo = (EditText) dialoglayout.findViewById(R.id.editTextDriverMobileNo);

        final EditText editTextVehicleNo = (EditText) dialoglayout.findViewById(R.id.editTextVehicleNo);

        final Button buttonNegativeDialog = (Button) dialoglayout.findViewById(R.id.buttonNegativeDialog);

        final Button buttonPositiveDialog = (Button) dialoglayout.findViewById(R.id.buttonPositiveDialog);

        //Date listener, not attached to any picker
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            //On datePicker Selecting the Date
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };



        // To create dailog for our custom layout
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialoglayout);
        /* Create the AlertDialog */
        final AlertDialog dialog = dialogBuilder.create();

        //If we was clicked close button in dialog then close the window...
        buttonNegativeDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //If ok button was clicked, validate the fields and submit the challan
        buttonPositiveDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // trim() makes space-only entries count as empty. When all three fields hold text,
                // the request goes out only if the device is online; offline, the dialog stays
                // open with the entered values.
                if (!editTextDriverName.getText().toString().trim().matches("") && !editTextDriverMobileNo.getText().toString().trim().matches("")
                        && !editTextVehicleNo.getText().toString().trim().matches("")) {
                    if (AppConfig.isOnline(ActivityEventListCreateChallanDetailsSiteManager.this)) {
                        createChallanAtServer(event_id, _name, _req_qty, _item_unit, _warehouse_name, _assigned_qty,
                                _bal_qty, _item_id, _warehouse_id,
                                _i_used_qty, _i_remark,_i_received_at_event,
                                editTextDriverName.getText().toString(),
                                editTextDriverMobileNo.getText().toString(),
                                editTextVehicleNo.getText().toString());
                        // The dialog closes as soon as the request is queued, before the server
                        // answers; the progress dialog shown by createChallanAtServer covers the
                        // wait.
                        dialog.dismiss();
                    } else {
                        AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", ActivityEventListCreateChallanDetailsSiteManager.this);
                    }
                }
                else if (editTextDriverName.getText().toString().trim().matches("")){
                    // Each press marks only the first empty field, checked in name, mobile,
                    // vehicle order, with focus and an error message.
                    editTextDriverName.requestFocus();
                    editTextDriverName.setError("Enter Driver Name");
                }
                else if((editTextDriverMobileNo.getText().toString().trim().matches(""))){
                    editTextDriverMobileNo.requestFocus();
                    editTextDriverMobileNo.setError("Enter Mobile number");
                }
                else if((editTextVehicleNo.getText().toString().trim().matches(""))){
                    editTextVehicleNo.requestFocus();
                    editTextVehicleNo.setError("Enter Vehicle Number");
                }
            }
        });
        // the dialog closes only through its buttons
        dialog.setCancelable(false);
        //Show the dialog
        dialog.show();


    }


    /**
     * The endpoint createChallanAtServer submits to.
     */
    protected String challanUrl() {
        return AppConfig.URL_EVENT_SUBMIT_DATA_FOR_CHALLAN_SITE_MANAGER_FROM_EVENT_TO_WARE_HOUSE;
    }

    /**
     * Adds or replaces fields of createChallanAtServer's request once all of its own are in; the
     * return challan changes none.
     */
    protected void putChallanFields(JSONObject jsonObject) throws JSONException {
    }

    /**
     * Rebuilds one JSON object per row from the joined strings, then posts all of them
     * together with the driver details.
     */
    private void createChallanAtServer(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty,
                                       final String _bal_qty, final String _item_id, final String _warehouse_id, final String _i_used_qty, final String _i_remark,final String _i_received_at_event,
                                       final String driverName, final String driverMobileNo, final String vehicleNo) {

        // Shown without the isFinishing check the loaders use, and dismissed on every response and
        // error path below.
        loading = ProgressDialog.show(ActivityEventListCreateChallanDetailsSiteManager.this, "Loading", "Please wait...", false, false);
        // Every joined string is split back on the separator, keeping empty values, and read by
        // the same index j, so all eleven lists have one entry per row, in table order. A comma in
        // a cell value stays in its row.
        List<String> _nameArLst = Arrays.asList(_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _req_qtyArLst = Arrays.asList(_req_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_unitArLst = Arrays.asList(_item_unit.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_nameArLst = Arrays.asList(_warehouse_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _assigned_qtyArLst = Arrays.asList(_assigned_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _bal_qtyArLst = Arrays.asList(_bal_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_idArLst = Arrays.asList(_item_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_id_lst = Arrays.asList(_warehouse_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_used_qtyArLst = Arrays.asList(_i_used_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_remarkArLst = Arrays.asList(_i_remark.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_receivedArLst = Arrays.asList(_i_received_at_event.split(AppConfig.VALUE_SEPARATOR, -1));

        // The row count comes from the names list. With the trailing separator stripped earlier, n
        // rows give n names: names A and B joined as "A<sep>B<sep>" are stripped to "A<sep>B" and
        // split back into [A, B].
        JSONObject jsonObject = new JSONObject();
        JSONArray item_array = new JSONArray();
        for (int j = 0; j < _nameArLst.size(); j++) {
            JSONObject objInner = new JSONObject();
            // A JSONException on one row logs, dismisses the progress dialog and shows a toast,
            // but the loop continues. The partly filled object is still added and the request is
            // still sent.
            try {
                objInner.put("item_name", _nameArLst.get(j));
                objInner.put("item_assigned_for_event", _req_qtyArLst.get(j));
                objInner.put("item_unit", _item_unitArLst.get(j));
                objInner.put("warehouse_name", _warehouse_nameArLst.get(j));
                objInner.put("sending_qty", _assigned_qtyArLst.get(j));
                objInner.put("item_balance_qty", _bal_qtyArLst.get(j));
                objInner.put("pro_id", _item_idArLst.get(j));
                objInner.put("used_qty", _i_used_qtyArLst.get(j));
                objInner.put("remarks", _i_remarkArLst.get(j));
                objInner.put("house_id", _warehouse_id_lst.get(j));
                objInner.put("received_at_event", _i_receivedArLst.get(j));
            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
            item_array.put(objInner);
        }
        try {

            // Fixed fields name the sending event and set the status and load type from AppConfig
            // constants. putChallanFields runs after item_data is in, so a subclass can replace
            // any of these.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("sending_from_event_id",event_id);
            jsonObject.put("item_status",AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_INWARD_SHORT_NAME);
            jsonObject.put("load_status",AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME);
            jsonObject.put("driver_name", driverName);
            jsonObject.put("driver_mobile_no", driverMobileNo);
            jsonObject.put("vehicle_no", vehicleNo);
            // The submission time comes from the device clock at the moment the request is built.
            jsonObject.put("submit_date", getCurrentDateTime());
            jsonObject.put("item_data", item_array);
            putChallanFields(jsonObject);
            Log.e("jsonViewer", "" + jsonObject);
        } catch (Exception e2) {
            loading.dismiss();
            Log.d("NotificationActivity", "" + e2.toString());
        }
        String tag_string_req = "req_NotificationActivity";


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(challanUrl(), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first, so no status leaves the spinner up; a status other than
                        // the three handled below ends here with no message.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);

                        try {
                            String status = response.getString("status");
                            // Only OK closes the screen, showing the server's message. Failed
                            // shows a generic toast and keeps the table and entries, so the user
                            // can press Create again.
                            if (status.equalsIgnoreCase("OK")) {

                                String msg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String message = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(ActivityEventListCreateChallanDetailsSiteManager.this);
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no retries configured, the request is not resent. The screen stays open, so
                // pressing Create again posts a new request.
                loading.dismiss();
                Toast.makeText(ActivityEventListCreateChallanDetailsSiteManager.this, "Unable to Load Items or Items might be sent", Toast.LENGTH_SHORT).show();
            }
        });

        // 20 second timeout, no retries
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No Cache request
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
    }



    /**
     * Formats the device's current time in its default time zone on a 24-hour clock as
     * year-month-day hours:minutes:seconds, nineteen characters in all, with a new formatter on
     * each call.
     */
    private static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 24 hour
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }



    @Override
    public void onBackPressed() {

        // Replaces the default back action with a confirmation. super is not called, so the
        // activity closes only through Yes, and No simply lets the dialog close.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActivityEventListCreateChallanDetailsSiteManager.this);
        builder.setMessage("Are You sure you want Cancel Create challan? ");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                finish();
            }
        });

        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            }
        });
        builder.show();
    }

}
