/*
 * Shows one event's required items as a table, lets the user of one warehouse enter how much of
 * each item to assign, and posts the result to the server as a challan. onCreate reads event_id
 * from the launching intent and calls loadEventDetails, whose response fills six string lists that
 * showItemsTable turns into one row of views per item, kept in parallel view lists. A text watcher
 * on each assigned-quantity field keeps that row's balance equal to required minus assigned. The
 * submit button checks the fields, joins each column with AppConfig.VALUE_SEPARATOR and calls
 * createChallan, whose dialog collects driver, vehicle and load details before
 * createChallanAtServer splits the columns back into rows and sends them. The two requests share
 * the loading dialog field, and the dialog's positive button shares lastClickTime across taps.
 */
package com.cyverix.warehouse;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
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
 * One screen per event. All table state lives in instance fields, so each rebuild of the table
 * must clear and refill every list before the submit handler reads them.
 */
public class ActivityEventListDetailsWareHouseInchage extends AppCompatActivity{
    /**
     * Supplies the logged-in user id, role id, role name and warehouse id. Both requests send
     * them, and showItemsTable compares the warehouse id to decide which rows can be edited.
     */
    SQLiteHandler db;
    TextView eventName, eventPlace,eventDate,event_status;
    /**
     * Shared by both requests. loadEventDetails and createChallanAtServer each assign a new dialog
     * here, and the response handlers and showItemsTable dismiss whichever one the field holds at
     * that moment.
     */
    ProgressDialog loading;
    Typeface typeface;
    TableLayout  tableLayoutRequiredItems;
    HorizontalScrollView horizontalScrollViewRequiredItems;
    /**
     * Reused for the header row and then reassigned to a fresh row for each item, so after
     * showItemsTable it holds the last row added.
     */
    TableRow tableRow;
    Button buttonNegative,buttonPositive;
    /**
     * Time from SystemClock.elapsedRealtime of the last tap on the challan dialog's positive
     * button. It is written after every tap, including taps that fail validation, so any tap
     * restarts the 800 ms window.
     */
    private long lastClickTime = 0;

   /**
    * These view lists are parallel: index i in each list is the same table row, in the order the
    * server sent the items. They are cleared and refilled together in showItemsTable, and
    * the submit handler reads them by a shared index.
    */
   ArrayList<TextView> textViewName = new ArrayList<>();
   ArrayList<TextView> textViewOnlyName = new ArrayList<>();
   ArrayList<TextView> textViewRequired = new ArrayList<>();
   ArrayList<TextView> textViewUnit = new ArrayList<>();
   ArrayList<TextView> textViewWarehouseName = new ArrayList<>();
   /**
    * Holds EditTexts despite the list's name, because the assigned quantity is the only column the
    * user types into. The submit handler reads it twice: once to validate and once to build the
    * assigned-quantity string.
    */
   ArrayList<EditText> textViewAssigned = new ArrayList<>();
    /**
     * Holds the balance cells. The watcher on the matching assigned field rewrites them, and
     * negativeValue parses them as numbers.
     */
    ArrayList<TextView> textViewBal = new ArrayList<>();
    /**
     * The item id and warehouse id cells are never added to a table row. They only carry the
     * server's pro_id and house_id values from showItemsTable to the submit handler by row index.
     */
    ArrayList<TextView> textViewitemItemId = new ArrayList<>();
    ArrayList<TextView> textViewitemItemWareHouseId = new ArrayList<>();

    /**
     * These are parallel lists holding the raw server fields for each item, filled in response
     * order. showItemsTable reads them by one shared index, so they must always be
     * appended and cleared together.
     */
    ArrayList<String> itemNameArrLst = new ArrayList<>();
    /**
     * Filled from the server's remaining-quantity field, not a total. It becomes both the Required
     * column and the upper bound given to each row's MinMaxFilter.
     */
    ArrayList<String> itemRequiredQtyArrLst = new ArrayList<>();
    ArrayList<String> itemUnitArrLst = new ArrayList<>();
    ArrayList<String> itemWarehouseName = new ArrayList<>();
    ArrayList<String> itemItemId = new ArrayList<>();
    ArrayList<String> itemItemWareHouseId = new ArrayList<>();

    /**
     * Comes from the launching intent's "event_id" extra and is sent in both the details request
     * and the challan submission.
     */
    String event_id = "";
    /**
     * Written only by the date listener built in createChallan. The submit time sent to the server
     * comes from getCurrentDateTime, not from this calendar.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_challan_ware_house);
        db = new SQLiteHandler(getApplicationContext());

        // The up arrow is handled in onOptionsItemSelected, which closes the screen without the
        // confirmation that the cancel button and back press ask for.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Create Challan");

        Intent intent = getIntent();
        if (intent != null) {
            // The same extra is read again in onStart. If it is missing, event_id becomes null and
            // the request body carries no usable event id.
            event_id = intent.getStringExtra("event_id");
            Log.e("event_id1",event_id);
        }

        eventName = (TextView)findViewById(R.id.eventName);
        eventPlace=(TextView)findViewById(R.id.eventPlace);
        eventDate=(TextView)findViewById(R.id.eventDate);
        event_status=(TextView)findViewById(R.id.eventStatus);

        horizontalScrollViewRequiredItems = (HorizontalScrollView)findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems = (TableLayout) findViewById(R.id.tableLayoutRequiredItems);

        buttonNegative = (Button)findViewById(R.id.buttonNegative);
        buttonPositive = (Button)findViewById(R.id.buttonPositive);

        // Without a connection no request is sent, so the table stays empty. A submit tap then
        // fails the all-zero check, because zero parsed values equals zero zeros.
        if (AppConfig.isOnline(ActivityEventListDetailsWareHouseInchage.this)) {
            loadEventDetails(event_id);
        } else {
            AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", ActivityEventListDetailsWareHouseInchage.this);
        }

        // Cancel asks for confirmation. "Yes" finishes the activity, and "No" only closes the
        // alert, keeping any typed quantities.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityEventListDetailsWareHouseInchage.this,R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle(getResources().getString(R.string.alert));
                alertDialog.setMessage("Are you sure Cancel Create Challan?");

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).show();
            }
        });

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses every assigned field in row order. A value that does not parse, such as a
                // lone ".", throws, and the catch ends the loop early, so the list then holds only
                // the rows before that field.
                ArrayList<Double> assignedQtys = new ArrayList<>();
                try {
                    assignedQtys.clear();
                    for (int i = 0; i < textViewAssigned.size(); i++) {
                        assignedQtys.add(Double.parseDouble(textViewAssigned.get(i).getText().toString()));
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

                ArrayList<Double> minusChecker = new ArrayList<>();
                try {
                    minusChecker.clear();
                    for (int i = 0; i < textViewBal.size(); i++) {
                        minusChecker.add(Double.parseDouble(textViewBal.get(i).getText().toString()));
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

                // The checks run in this order, and the first one that fails shows its toast and
                // stops the submit. Empty fields are checked first, so the parse loops above have
                // already run on whatever text was present.
                if (checkEditTextisEmpty(textViewAssigned)) {
                    Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "Assign Qty cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (assignedQtys.size() == countZeros(assignedQtys)) {
                    Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "All  Assigned Quantity cannot be Zero", Toast.LENGTH_SHORT).show();
                } else if (negativeValue(textViewBal)) {
                    Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "All  Balance Quantity cannot be in Negative", Toast.LENGTH_SHORT).show();
                } else {
                    // With no rows built, nothing is sent and no message is shown, although the
                    // all-zero check above normally catches that case first.
                    if (textViewName.size() > 0) {
                        StringBuilder sbName = new StringBuilder("");//item name
                        StringBuilder sbReqQty = new StringBuilder("");//Required qty
                        StringBuilder sbItemUnit = new StringBuilder("");//unit
                        StringBuilder sbWarehouseName = new StringBuilder("");//warehouse
                        StringBuilder sbAssignedQty = new StringBuilder("");//assagned
                        StringBuilder sbBalQty = new StringBuilder("");//bal
                        StringBuilder sbItemId = new StringBuilder("");//item id
                        StringBuilder sbWarehouseId = new StringBuilder("");//warehouse id
                        StringBuilder sbNameOnly = new StringBuilder("");//Only name

                        // Each column gets its value followed by the separator, in row order, so
                        // position k in every joined string belongs to table row k.
                        for (int i = 0; i < textViewName.size(); i++)
                        {
                            sbName.append(textViewName.get(i).getText().toString());
                            sbName.append(AppConfig.VALUE_SEPARATOR);

                            sbReqQty.append(textViewRequired.get(i).getText().toString());
                            sbReqQty.append(AppConfig.VALUE_SEPARATOR);

                            sbItemUnit.append(textViewUnit.get(i).getText().toString());
                            sbItemUnit.append(AppConfig.VALUE_SEPARATOR);

                            sbWarehouseName.append(textViewWarehouseName.get(i).getText().toString());
                            sbWarehouseName.append(AppConfig.VALUE_SEPARATOR);

                            sbAssignedQty.append(textViewAssigned.get(i).getText().toString());
                            sbAssignedQty.append(AppConfig.VALUE_SEPARATOR);

                            sbBalQty.append(textViewBal.get(i).getText().toString());
                            sbBalQty.append(AppConfig.VALUE_SEPARATOR);

                            sbItemId.append(textViewitemItemId.get(i).getText().toString());
                            sbItemId.append(AppConfig.VALUE_SEPARATOR);

                            sbWarehouseId.append(textViewitemItemWareHouseId.get(i).getText().toString());
                            sbWarehouseId.append(AppConfig.VALUE_SEPARATOR);

                            sbNameOnly.append(textViewOnlyName.get(i).getText().toString());
                            sbNameOnly.append(AppConfig.VALUE_SEPARATOR);
                        }

                        // replaceAll treats its first argument as a regular expression, and the
                        // "$" anchor removes only a separator at the very end. With values A and B
                        // the builder holds A, separator, B, separator, and the result is A,
                        // separator, B.
                        String _name = sbName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _req_qty = sbReqQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_unit = sbItemUnit.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_name = sbWarehouseName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _assigned_qty = sbAssignedQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _bal_qty = sbBalQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_id = sbItemId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_id = sbWarehouseId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _name_only = sbNameOnly.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");

                        // The unit-bearing display name in _name is not passed. The server's
                        // item_name comes from _name_only, which is the plain name from
                        // textViewOnlyName. createChallan sends nothing itself: it opens the
                        // driver and vehicle dialog, which carries these strings on to the
                        // request.
                        createChallan(event_id,_name_only,_req_qty,_item_unit,_warehouse_name,_assigned_qty,_bal_qty,_item_id,_warehouse_id);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Re-reads event_id from the same intent each time the screen starts. It does not reload
        // the details or rebuild the table.
        super.onStart();
        Intent intent = getIntent();
        if (intent != null) {
            event_id = intent.getStringExtra("event_id");
            Log.e("event_id2",event_id);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's home button is handled here. Every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the event id and the user's identity. On status "OK" it fills the four header text
     * views and the six string lists, then builds the table. The other statuses show a message or,
     * for "deactive", log the user out.
     */
    public void loadEventDetails(final String event_id){
        // The dialog is shown only when the activity is not finishing, yet the error paths below
        // dismiss it unconditionally.
        if(!this.isFinishing())
        {
            loading = ProgressDialog.show(this, "Loading", "Please wait...", false,false);
            loading.setCancelable(true);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id",event_id);
            jsonObject.put("user_id",db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("user_ware_house_id", db.getLoggedinWareHouseId());
            Log.e("update ip", jsonObject.toString());
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_Received_Notification";

        // Volley's JsonObjectRequest sends a POST when it is given a non-null body, as it is here.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PENDING_EVENT_DETAILS_WAREHOUSE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);
                        try {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK"))
                            {
                                eventName.setText(response.getString("event_name"));
                                eventPlace.setText(response.getString("event_place"));
                                // Both dates pass through AppConfig.formatDate2 and are joined
                                // with " To " in a single text view.
                                eventDate.setText(AppConfig.formatDate2(response.getString("event_start_date"))+" To "+AppConfig.formatDate2(response.getString("event_end_date")));

                                // The status values "0", "1" and "2" map to three labels. Any
                                // other value leaves the status view with its layout text.
                                if(response.getString("event_status").equalsIgnoreCase("0")){
                                    event_status.setText("Event Created");
                                }
                                else if(response.getString("event_status").equalsIgnoreCase("1")){
                                    event_status.setText("Challan In Progress");
                                }
                                else if(response.getString("event_status").equalsIgnoreCase("2")){
                                    event_status.setText("Challan Created");
                                }

                                // getJSONArray throws JSONException when "data" is absent, which
                                // lands in the catch below with the "no items found" toast.
                                JSONArray jArr = response.getJSONArray("data");

                                // The lists are cleared before refilling so that a repeated load
                                // does not append a second copy of the items. All six are cleared
                                // and filled together to keep their indices aligned.
                                itemNameArrLst.clear();
                                itemRequiredQtyArrLst.clear();
                                itemUnitArrLst.clear();
                                itemWarehouseName.clear();
                                itemItemId.clear();
                                itemItemWareHouseId.clear();

                                // With an empty array, showItemsTable is not called. Any table
                                // from an earlier load stays on screen, and its view lists are
                                // kept unchanged.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);

                                        // Each item needs all six keys, and a missing one aborts
                                        // the whole parse into the JSONException catch. Items that
                                        // came before it stay in the lists, but no table is built
                                        // from them.
                                        itemNameArrLst.add(obj.getString("item_required"));
                                        itemRequiredQtyArrLst.add(obj.getString("remaning_qty"));
                                        itemUnitArrLst.add(obj.getString("item_unit"));
                                        itemWarehouseName.add(obj.getString("item_warehouse"));
                                        itemItemId.add(obj.getString("pro_id"));
                                        itemItemWareHouseId.add(obj.getString("house_id"));

                                    }
                                    showItemsTable();
                                }

                                loading.dismiss();

                            }else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this,errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                            else if (status.equals("deactive"))
                            {
                                String msg =  response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(ActivityEventListDetailsWareHouseInchage.this);
                            } else {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "Unable to Load Data, Either no items found from your ware house to create challan", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error type ends the same way: the dialog is dismissed, a toast is
                // shown and the screen closes, because the type-specific branches do nothing.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "Unable to Load Data, Either no items found from your ware house to create challan", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // A 20 second timeout with zero retries, so Volley sends the request once and reports a
        // timeout as an error.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Rebuilds the table from the six string lists, with a header row first and then one row per
     * item. It also refills the nine view lists that the submit handler and negativeValue read by
     * row index.
     */
    private void showItemsTable()
    {
        if (loading.isShowing() && loading != null) {
            loading.dismiss();
        }
        // Old rows are removed and the view lists are cleared, so indices start again at 0 and
        // line up with the string lists.
        tableLayoutRequiredItems.removeAllViews();
        tableRow = new TableRow(ActivityEventListDetailsWareHouseInchage.this);
        tableRow.removeAllViews();

        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        textViewAssigned.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemWareHouseId.clear();
        textViewitemItemId.clear();


        // Six header cells are styled, but the Unit header is never added to the row. The unit
        // appears inside the name cell instead, so each row has five visible columns.
        TextView textViewNameHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);
        TextView textViewRequiredHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);
        TextView textViewUnitHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);
        TextView textViewAssignedHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);
        TextView textViewBalHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);
        TextView textViewWareHouseNameHeader = new TextView(ActivityEventListDetailsWareHouseInchage.this);

        textViewNameHeader.setText("Item\nName\n(Unit)");
        textViewRequiredHeader.setText("Required\nQty");
        textViewUnitHeader.setText("Unit");
        textViewAssignedHeader.setText("Assigned\nQty");
        textViewBalHeader.setText("Balance Qty");
        textViewWareHouseNameHeader.setText("Warehouse\nName");

        textViewNameHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewRequiredHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewUnitHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewAssignedHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewBalHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewWareHouseNameHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewNameHeader.setTypeface(null, Typeface.BOLD);
        textViewRequiredHeader.setTypeface(null, Typeface.BOLD);
        textViewUnitHeader.setTypeface(null, Typeface.BOLD);
        textViewAssignedHeader.setTypeface(null, Typeface.BOLD);
        textViewBalHeader.setTypeface(null, Typeface.BOLD);
        textViewWareHouseNameHeader.setTypeface(null, Typeface.BOLD);
        textViewNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewRequiredHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUnitHeader.setTextColor(getResources().getColor(R.color.black));
        textViewAssignedHeader.setTextColor(getResources().getColor(R.color.black));
        textViewBalHeader.setTextColor(getResources().getColor(R.color.black));
        textViewWareHouseNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRequiredHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUnitHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewAssignedHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewBalHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewWareHouseNameHeader.setBackgroundResource(R.drawable.cell_shape_2);

        textViewNameHeader.setPadding(20, 20, 20, 20);
        textViewRequiredHeader.setPadding(20, 20, 20, 20);
        textViewUnitHeader.setPadding(20, 20, 20, 20);
        textViewAssignedHeader.setPadding(20, 20, 20, 20);
        textViewBalHeader.setPadding(20, 20, 20, 20);
        textViewWareHouseNameHeader.setPadding(20, 20, 20, 20);

        textViewNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewRequiredHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewUnitHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewAssignedHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewBalHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewWareHouseNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        textViewNameHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewRequiredHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewUnitHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewAssignedHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewBalHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewWareHouseNameHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Column order is name, required, warehouse, assigned, balance. The data rows later in
        // this method add their cells in the same order, so changing one order means changing the
        // other.
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewBalHeader);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.MATCH_PARENT);
        //========================add row as heade====================================================
        tableLayoutRequiredItems.addView(tableRow,paramsL);

        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        textViewAssigned.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemId.clear();
        textViewitemItemWareHouseId.clear();

        if (itemNameArrLst.size()>0)
        {
            // Assumes all six string lists are the same length as the names list, which holds
            // because loadEventDetails fills them in one loop.
            for (int i = 0; i < itemNameArrLst.size(); i++){

                final String vp_name = itemNameArrLst.get(i);
                final String vp_qty = itemRequiredQtyArrLst.get(i);
                final String vp_unit = itemUnitArrLst.get(i);
                final String vp_warehouse_name = itemWarehouseName.get(i);
                final String vp_warehouse_id = itemItemWareHouseId.get(i);
                final String vp_product_id = itemItemId.get(i);
                // A final copy of i, captured by the watcher and focus listener so that each one
                // touches only its own row's views.
                final int rowIndex = i;

                tableRow = new TableRow(ActivityEventListDetailsWareHouseInchage.this);

                //textView fields
                textViewName.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewOnlyName.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewRequired.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewUnit.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewAssigned.add(i,new EditText(ActivityEventListDetailsWareHouseInchage.this));
                textViewWarehouseName.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewBal.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewitemItemId.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));
                textViewitemItemWareHouseId.add(i,new TextView(ActivityEventListDetailsWareHouseInchage.this));

                // The visible name cell puts the unit under the name, separated by blank lines.
                // textViewOnlyName keeps the bare name for submission.
                textViewName.get(i).setText(vp_name+"\n"+"\n"+"\n"+vp_unit);
                textViewOnlyName.get(i).setText(vp_name);
                textViewRequired.get(i).setText(vp_qty);
                textViewUnit.get(i).setText(vp_unit);
                textViewWarehouseName.get(i).setText(vp_warehouse_name);
                // Assigned starts at "0", so the initial balance is the full remaining quantity.
                textViewAssigned.get(i).setText("0");
                textViewitemItemId.get(i).setText(vp_product_id);
                textViewitemItemWareHouseId.get(i).setText(vp_warehouse_id);

                // vp_qty must be numeric. For "12" this gives 12.0 - 0.0, and the cell shows
                // "12.0", with Double's string form adding ".0".
                textViewBal.get(i).setText(""+ (Double.parseDouble(vp_qty) - Double.parseDouble("0")));

                textViewName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewAssigned.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewName.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewRequired.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewUnit.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewWarehouseName.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewAssigned.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewBal.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewName.get(i).setPadding(20, 20, 20, 20);
                textViewRequired.get(i).setPadding(20, 20, 20, 20);
                textViewUnit.get(i).setPadding(20, 20, 20, 20);
                textViewWarehouseName.get(i).setPadding(20, 20, 20, 20);
                textViewAssigned.get(i).setPadding(20, 20, 20, 20);
                textViewBal.get(i).setPadding(20, 20, 20, 20);
                textViewName.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewRequired.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewUnit.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewAssigned.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewBal.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                textViewName.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewRequired.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewUnit.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewWarehouseName.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewAssigned.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewBal.get(i).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                // The keyboard allows digits and a decimal point but no sign flag, so a minus sign
                // cannot be typed through it.
                textViewAssigned.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Each row gets its own MinMaxFilter, built with "0" as the lower bound and that
                // row's remaining quantity as the upper bound.
                textViewAssigned.get(rowIndex).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_qty)});

                // only rows of the logged-in user's warehouse can be assigned
                if (vp_warehouse_id.equalsIgnoreCase(db.getLoggedinWareHouseId()))
                {
                    textViewAssigned.get(rowIndex).setEnabled(true);

                    textViewName.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewRequired.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewUnit.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewWarehouseName.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewAssigned.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewBal.get(rowIndex).setBackgroundResource(R.drawable.cell_shape_editable_background);
                }
                else
                {
                    textViewAssigned.get(rowIndex).setEnabled(false);
                    textViewName.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                    textViewRequired.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                    textViewUnit.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                    textViewWarehouseName.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                    textViewAssigned.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                    textViewBal.get(rowIndex).setBackgroundResource(R.drawable.cell_shape);
                }

                // Each row has its own watcher. onTextChanged installs a fresh filter with the
                // same bounds, and afterTextChanged recomputes this row's balance.
                textViewAssigned.get(rowIndex).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        textViewAssigned.get(rowIndex).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_qty)});
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text counts as 0.0. For a required quantity of 10, typing "3.5"
                        // shows "6.5", and clearing the field shows "10.0". A value that fails to
                        // parse shows a toast and leaves assignedValue at 0.0, so the balance
                        // shows the full quantity.
                        Double assignedValue = 0.0;
                        try {
                            String assign_str = (!textViewAssigned.get(rowIndex).getText().toString().isEmpty()) ? textViewAssigned.get(rowIndex).getText().toString() : "0.0";
                            assignedValue = Double.parseDouble(assign_str);
                        } catch (Exception e) {
                            Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                        textViewBal.get(rowIndex).setText("" + (Double.parseDouble(vp_qty) - assignedValue));
                    }
                });

                // Runs on both gaining and losing focus. After the first focus change, the field
                // keeps the editetxtfocus background in place of the row background set above.
                textViewAssigned.get(rowIndex).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        textViewAssigned.get(rowIndex).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });


                // Only five cells are attached. The unit, bare-name and id views exist just to
                // carry values to the submit handler.
                tableRow.addView(textViewName.get(i));
                tableRow.addView(textViewRequired.get(i));
                tableRow.addView(textViewWarehouseName.get(i));
                tableRow.addView(textViewAssigned.get(i));
                tableRow.addView(textViewBal.get(i));
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                TableLayout.LayoutParams paramsLi = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
                tableLayoutRequiredItems.addView(tableRow,paramsLi);
            }
        }
    }

    /**
     * Collections.frequency compares with Double.equals, so parsed "0", "0.0" and "0.00" all count
     * as zero. An empty list gives 0.
     */
    public int countZeros(List<Double> list) {
        int check_zero = Collections.frequency(list, 0.0);
        Log.e("Hello WareHouse",""+check_zero);
        return check_zero;
    }

    /**
     * Checks fields in row order and stops at the first empty one, which gets focus and a
     * "Required" error, so only one row is flagged per tap. An empty list returns false.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> editText) {
        boolean rtnValue = false;
        Pattern pattrn = Pattern.compile(",");
        EditText[] VariantArray = editText.toArray(new EditText[editText.size()]);
        for (int i = 0; i < VariantArray.length; i++) {
            if (editText.get(i).getText().toString().matches("")) {
                editText.get(i).requestFocus();
                editText.get(i).setError("Required");
                rtnValue = true;
                break;
            }
        }
        return rtnValue;
    }

    /**
     * Parses each balance cell in row order and returns true at the first value below zero. An
     * empty list returns false.
     */
    private boolean negativeValue(ArrayList<TextView> textView) {
        boolean rtnValue = false;
        Pattern pattrn = Pattern.compile(",");
        TextView[] VariantArray = textView.toArray(new TextView[textView.size()]);
        for (int i = 0; i < VariantArray.length; i++) {
            String balanceText = textView.get(i).getText().toString() ;
            if(Double.parseDouble(balanceText)<0)
            {
                rtnValue = true;
                break;
            }
        }
        return rtnValue;
    }

    /**
     * Builds and shows a non-cancelable dialog for the driver name, mobile number, vehicle number
     * and load type. The nine joined column strings are passed on unchanged to
     * createChallanAtServer.
     */
    public void createChallan(final String event_id,final String _name,final String _req_qty,final String _item_unit,final String _warehouse_name,final String _assigned_qty,final String _bal_qty,final String _item_id,final String _warehouse_id){

        LayoutInflater inflater = getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.create_challan_ware_house_dialog, null);
        final EditText editTextDriverName = (EditText) rootView.findViewById(R.id.editTextDriverName);
        final EditText editTextDriverMobileNo = (EditText) rootView.findViewById(R.id.editTextDriverMobileNo);
        final EditText editTextVehicleNo = (EditText) rootView.findViewById(R.id.editTextVehicleNo);
        final Button buttonNegativeDialog = (Button) rootView.findViewById(R.id.buttonNegativeDialog);
        final Button buttonPositiveDialog = (Button) rootView.findViewById(R.id.buttonPositiveDialog);
        final RadioButton radioButtonPartialLoad = (RadioButton) rootView.findViewById(R.id.radioButtonPartialLoad);
        final RadioButton radioButtonFullLoad = (RadioButton) rootView.findViewById(R.id.radioButtonFullLoad);

        // Writes the picked year, month and day into myCalendar. Nothing in this method reads the
        // calendar back.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            }

        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(rootView);
        final AlertDialog dialog = dialogBuilder.create();
        // Together with setCancelable(false) below, this button and the positive one are the only
        // ways to close the dialog.
        buttonNegativeDialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }});

        buttonPositiveDialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty after trimming, so input of spaces alone
                // counts as empty. Otherwise the chain below flags only the first empty field, in
                // the order name, mobile, vehicle.
                if (!editTextDriverName.getText().toString().trim().matches("") && !editTextDriverMobileNo.getText().toString().trim().matches("") && !editTextVehicleNo.getText().toString().trim().matches("")){

                    // Stays empty when neither radio button is checked. If both were checked, the
                    // full-load check runs second and its value wins.
                    String load_status = "";
                    if(radioButtonPartialLoad.isChecked()){
                        load_status = AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME;
                    }
                    if(radioButtonFullLoad.isChecked()){
                        load_status =AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME;
                    }
                    // ignore repeated taps within 800 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 800) {
                        if(AppConfig.isOnline(ActivityEventListDetailsWareHouseInchage.this)){
                            createChallanAtServer(event_id,_name,_req_qty,_item_unit,_warehouse_name,_assigned_qty,_bal_qty,_item_id,_warehouse_id,editTextDriverName.getText().toString(),editTextDriverMobileNo.getText().toString(),editTextVehicleNo.getText().toString(),load_status);
                            // The dialog closes only after the request is queued. Offline, it
                            // stays open so the user can retry without retyping.
                            dialog.dismiss();
                        }
                        else {
                            AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", ActivityEventListDetailsWareHouseInchage.this);
                        }
                    }
                }
                else if(editTextDriverName.getText().toString().trim().matches(""))
                {
                    editTextDriverName.requestFocus();
                    editTextDriverName.setError("Enter Driver Name");
                }
                else if(editTextDriverMobileNo.getText().toString().trim().matches("")){
                    editTextDriverMobileNo.requestFocus();
                    editTextDriverMobileNo.setError("Enter Mobile number");
                }
                else if(editTextVehicleNo.getText().toString().trim().matches("")){
                    editTextVehicleNo.requestFocus();
                    editTextVehicleNo.setError("Enter Vehicle Number");
                }
                lastClickTime = SystemClock.elapsedRealtime();
            }});

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Rebuilds one JSON object per row from the joined lists and posts the challan. The item
     * status is always "O", and the submit time comes from the device.
     */
    private void createChallanAtServer(String event_id,final String _name,final String _req_qty,final String _item_unit,final String _warehouse_name,final String _assigned_qty,final String _bal_qty,final String _item_id,final String _warehouse_id,String driverName,String driverMobileNo,String vehicleNo,String load_ststus) {

        // Replaces the shared loading field, so the response handlers below dismiss this dialog.
        loading = ProgressDialog.show(ActivityEventListDetailsWareHouseInchage.this, "Loading", "Please wait...", false,false);
        loading.setCancelable(true);
        // The values are split on AppConfig.VALUE_SEPARATOR, which no cell text holds, so a comma
        // in a name stays in its row. The limit -1 keeps trailing empty values, so a last row with
        // empty text still has its entry in every list.
        List<String> _nameArLst = Arrays.asList(_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _req_qtyArLst = Arrays.asList(_req_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_unitArLst = Arrays.asList(_item_unit.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_nameArLst = Arrays.asList(_warehouse_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _assigned_qtyArLst = Arrays.asList(_assigned_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _bal_qtyArLst = Arrays.asList(_bal_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_idArLst = Arrays.asList(_item_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_idArLst = Arrays.asList(_warehouse_id.split(AppConfig.VALUE_SEPARATOR, -1));

        JSONObject jsonObject = new JSONObject();
        JSONArray item_array = new JSONArray();
        // The row count comes from the name list alone. Every other list must be at least as long,
        // or get(i) throws IndexOutOfBoundsException. This holds only while all nine view lists
        // are built row by row together in showItemsTable.
        for(int i=0; i<_nameArLst.size(); i++) {
            // Each row's object uses the key names the server expects. pro_id and house_id come
            // from the hidden id cells, not from the visible text.
            JSONObject objInner = new JSONObject();
            try
            {
                objInner.put("item_name", _nameArLst.get(i));
                objInner.put("item_required_qty", _req_qtyArLst.get(i));
                objInner.put("item_unit", _item_unitArLst.get(i));
                objInner.put("warehouse_name", _warehouse_nameArLst.get(i));
                objInner.put("item_assigned_qty", _assigned_qtyArLst.get(i));
                objInner.put("item_balance_qty", _bal_qtyArLst.get(i));
                objInner.put("pro_id", _item_idArLst.get(i));
                objInner.put("house_id", _warehouse_idArLst.get(i));

            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this,"Something Went Wrong",Toast.LENGTH_SHORT).show();
            }
            item_array.put(objInner);
        }

        try {
            // The top-level body: user identity, the event, the driver and vehicle details, the
            // device's submit time, a fixed item status from AppConfig, the load status, and the
            // rows under "item_data".
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("event_id", event_id);
            jsonObject.put("driver_name", driverName);
            jsonObject.put("driver_mobile_no", driverMobileNo);
            jsonObject.put("vehicle_no", vehicleNo);
            jsonObject.put("submit_date", getCurrentDateTime());
            jsonObject.put("item_status", AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_OUTWARD_SHORT_NAME);
            jsonObject.put("load_status", load_ststus);
            jsonObject.put("item_data", item_array);
            Log.e("jsonViewer", ""+jsonObject);
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";
        // Sent as a POST because the body is non-null.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_SUBMIT_DATA_FOR_CHALLAN_WARE_HOUSE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so every status branch below, and a status
                        // that matches none of them, ends with the dialog closed.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            String status = response.getString("status");
                            // Only "OK" closes the screen. On "Failed" a generic toast is shown
                            // and the screen stays open, so the user can submit again. Any other
                            // status shows nothing.
                            if (status.equalsIgnoreCase("OK"))
                            {
                                String msg =  response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this,msg,Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else if (status.equalsIgnoreCase("Failed"))
                            {
                                String msg =  response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this,"Something went Wrong",Toast.LENGTH_SHORT).show();
                            }
                            else if (status.equals("deactive"))
                            {
                                String msg =  response.getString("message");
                                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(ActivityEventListDetailsWareHouseInchage.this);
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
                // Unlike a failed details load, a failed submission keeps the screen open with the
                // typed quantities intact.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                Toast.makeText(ActivityEventListDetailsWareHouseInchage.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });
        // With zero retries, Volley does not send a timed-out submission a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Device local time in 24-hour form with seconds. For example, 2:05:09 pm gives 14:05:09 as
     * the time part.
     */
    private static String getCurrentDateTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Date = simpledateformat.format(calander.getTime());
        return Date;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityEventListDetailsWareHouseInchage.this,R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(getResources().getString(R.string.alert));
        alertDialog.setMessage("Are you sure Cancel Create Challan?");
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).show();
    }

}
