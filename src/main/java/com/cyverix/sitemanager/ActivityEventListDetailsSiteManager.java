/*
 * Shows one event's header details and its required items, lets the user enter an assigned
 * quantity per item, and sends the result to the server as a challan together with driver and
 * vehicle details. onCreate reads the event id and calls loadEventDetails. Its response fills the
 * header views and six parallel string lists, and then showItemsTable turns those lists into table
 * rows, backed by nine parallel view lists. The positive button checks the assigned fields and
 * joins each column into one separated string. It then calls createChallan, whose dialog collects
 * driver data and hands everything to createChallanAtServer, which splits the strings back into
 * rows and posts them. Both requests share the loading field. On success the activity restarts
 * itself to show fresh quantities.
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
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all table state in instance fields, so it holds one event's items at a time, and each
 * successful load with a non-empty "data" array replaces them.
 */
public class ActivityEventListDetailsSiteManager extends AppCompatActivity {
    
    /**
     * Progress dialog shared by both requests. Each call reassigns it, and the response and error
     * callbacks dismiss whatever dialog the field holds when they run.
     */
    ProgressDialog loading;
    
    
    Typeface typeface;
    
    
    /**
     * Supplies the logged-in user id, role id and role name that go into the body of both
     * requests.
     */
    SQLiteHandler db;
    
    /**
     * Header views that loadEventDetails fills from the top-level fields of the event response.
     */
    TextView eventName, eventPlace, eventDate, event_status;
    
    /**
     * Row under construction. showItemsTable reassigns it for the header and for each item row, so
     * after a build it refers to the last row added.
     */
    TableRow tableRow;
    
    HorizontalScrollView horizontalScrollViewRequiredItems;
    /**
     * Holds the header row plus one row per item. showItemsTable empties and refills it on every
     * build.
     */
    TableLayout tableLayoutRequiredItems;
    
    /**
     * The negative button asks for confirmation and then closes the screen. The positive button
     * validates the table and starts challan creation.
     */
    Button buttonNegative, buttonPositive;
    
    /**
     * The view lists below are parallel. Index i in each one belongs to table row i, and they are
     * rebuilt together in showItemsTable.
     */
    ArrayList<TextView> textViewName = new ArrayList<>();
    /**
     * Bare item name per row. It is never added to a table row, but its text is what the challan
     * sends as the item name, while textViewName shows name and unit together.
     */
    ArrayList<TextView> textViewOnlyName = new ArrayList<>();
    /**
     * Required quantity per row, taken from the server's remaining quantity. Its text is also the
     * upper bound given to the row's input filter.
     */
    ArrayList<TextView> textViewRequired = new ArrayList<>();
    /**
     * Unit per row. It is filled and styled but not placed in the row; submit still reads it for
     * the unit column.
     */
    ArrayList<TextView> textViewUnit = new ArrayList<>();
    ArrayList<TextView> textViewWarehouseName = new ArrayList<>();
    /**
     * The only editable column. Each EditText starts at "0", and its watcher keeps the matching
     * balance cell in step.
     */
    ArrayList<EditText> textViewAssigned = new ArrayList<>();
    /**
     * Balance per row, shown as the Double text of required minus assigned, for example "12.0".
     */
    ArrayList<TextView> textViewBal = new ArrayList<>();
    /**
     * Product id per row, held off-screen so submit can read it back by the same index as the
     * visible cells.
     */
    ArrayList<TextView> textViewitemItemId = new ArrayList<>();
    /**
     * Warehouse id per row, held off-screen like the product id and read back at submit.
     */
    ArrayList<TextView> textViewitemItemWareHouseId = new ArrayList<>();
    
    /**
     * Item names parsed from the "data" array. Index i in this list and in the five lists below
     * describes the same item, because loadEventDetails adds to all six in one loop.
     */
    ArrayList<String> itemNameArrLst = new ArrayList<>();
    /**
     * Holds each item's "remaning_qty" value, which is then used as the required quantity for that
     * row.
     */
    ArrayList<String> itemRequiredQtyArrLst = new ArrayList<>();
    ArrayList<String> itemUnitArrLst = new ArrayList<>();
    ArrayList<String> itemWarehouseName = new ArrayList<>();
    /**
     * Product ids from "pro_id". They travel through the hidden id cells and are sent back as
     * "pro_id" with the challan.
     */
    ArrayList<String> itemItemId = new ArrayList<>();
    /**
     * Warehouse ids from "house_id". They are sent back under the same key.
     */
    ArrayList<String> itemItemWareHouseId = new ArrayList<>();
    
    
    /**
     * Starts empty. onCreate replaces it with the "event_id" intent extra, and onRestart reloads
     * only while it is not empty.
     */
    String event_id = "";
    /**
     * Written by the date listener that createChallan builds.
     */
    final Calendar myCalendar = Calendar.getInstance();
    
    /**
     * The views must be looked up before loadEventDetails runs, because its response callback
     * writes straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_challan_site_incharge);
        
        // Created before the first load, since the request body reads the user's id and role from
        // it.
        db = new SQLiteHandler(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Event Details");
        
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is passed on to every request, both the detail load and the challan
            // submit.
            event_id = intent.getStringExtra("event_id");
        }
        
        eventName = findViewById(R.id.eventName);
        eventPlace = findViewById(R.id.eventPlace);
        eventDate = findViewById(R.id.eventDate);
        event_status = findViewById(R.id.eventStatus);
        horizontalScrollViewRequiredItems = findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems = findViewById(R.id.tableLayoutRequiredItems);
        buttonNegative = findViewById(R.id.buttonNegative);
        buttonPositive = findViewById(R.id.buttonPositive);
        
        
        // The load is asynchronous. Until its response arrives the view lists are empty, so a tap
        // on the positive button finds no empty field, sees zero rows and does nothing.
        loadEventDetails(event_id);
        
        
        // The confirmation's "No" only closes the alert. "Yes" finishes the activity without
        // sending anything to the server.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ActivityEventListDetailsSiteManager.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.alert))
                        .setMessage("Are you sure Cancel Create Challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        });
        
        
        // Submit flow: the assigned fields are validated first, then every column is joined into
        // one string with the rows in table order, and createChallan opens the driver dialog.
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Stops at the first empty assigned field. That field gets focus and a "Required"
                // error, and nothing is sent.
                if (checkEditTextisEmpty(textViewAssigned)) {
                    Toast.makeText(ActivityEventListDetailsSiteManager.this, "Retailer Price cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    
                    // With no item rows there is nothing to send, so the tap has no effect.
                    if (textViewName.size() > 0) {
                        StringBuilder sbName = new StringBuilder("");
                        StringBuilder sbReqQty = new StringBuilder("");
                        StringBuilder sbItemUnit = new StringBuilder("");
                        StringBuilder sbWarehouseName = new StringBuilder("");
                        StringBuilder sbAssignedQty = new StringBuilder("");
                        StringBuilder sbBalQty = new StringBuilder("");
                        StringBuilder sbItemId = new StringBuilder("");
                        StringBuilder sbWarehouseId = new StringBuilder("");
                        StringBuilder sbNameOnly = new StringBuilder("");
                        
                        
                        // Appends each row's value and then the separator to every column. Two
                        // rows with assigned "5" and "0" build "5", SEP, "0", SEP, where SEP is
                        // AppConfig.VALUE_SEPARATOR, and the trailing SEP is removed below.
                        for (int vr = 0; vr < textViewName.size(); vr++) {
                            
                            sbName.append(textViewName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbReqQty.append(textViewRequired.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbItemUnit.append(textViewUnit.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbWarehouseName.append(textViewWarehouseName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbAssignedQty.append(textViewAssigned.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            // The balance text is sent as displayed, so a balance of 7 goes out as
                            // "7.0".
                            sbBalQty.append(textViewBal.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbItemId.append(textViewitemItemId.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbWarehouseId.append(textViewitemItemWareHouseId.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            sbNameOnly.append(textViewOnlyName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                            
                        }
                        // Each joined string has one value per row in the same row order, and the
                        // regex strips only the single trailing AppConfig.VALUE_SEPARATOR.
                        // createChallanAtServer splits these strings on it to rebuild the rows, so
                        // a comma in a value stays in its row.
                        String _name = sbName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _req_qty = sbReqQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_unit = sbItemUnit.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_name = sbWarehouseName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _assigned_qty = sbAssignedQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _bal_qty = sbBalQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_id = sbItemId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_id = sbWarehouseId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _name_only = sbNameOnly.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        
                        
                        // The bare-name string is passed as the name argument, so the challan
                        // carries item names without the unit suffix used in the table.
                        createChallan(event_id, _name_only, _req_qty, _item_unit, _warehouse_name, _assigned_qty, _bal_qty, _item_id, _warehouse_id);
                        
                    }
                    
                }
            }
        });
    }
    
    /**
     * Reloads from the server whenever the activity comes back to the foreground. showItemsTable
     * then resets every assigned field to "0", so values typed before leaving are lost.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!event_id.equalsIgnoreCase("")) {
            loadEventDetails(event_id);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way the back key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Posts the event id and the user's identity. An "OK" reply fills the header and rebuilds the
     * table. A JSON parse error or any network error closes the activity after a toast.
     */
    public void loadEventDetails(String event_id) {
        // The dialog is shown only while the activity is not finishing. The false, false arguments
        // make it non-indeterminate and non-cancelable, so only a callback can dismiss it.
        if (!this.isFinishing()) {
            loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        }
        
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the dialog is dismissed but the request below is still sent with
        // whatever fields were already added.
        try {
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            Log.e("update ip", jsonObject.toString());
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        
        String tag_string_req = "req_Received_Notification";
        
        // A non-null body makes Volley send this JsonObjectRequest as a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PENDING_EVENT_DETAILS_WAREHOUSE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Received_Notification", "Response" + response);
                try {
                    
                    // A missing "status" key throws JSONException, and the catch below closes the
                    // activity.
                    String status = response.getString("status");
                    
                    if (status.equalsIgnoreCase("OK")) {
                        
                        eventName.setText(response.getString("event_name"));
                        eventPlace.setText(response.getString("event_place"));
                        // Both dates go through AppConfig.formatDate2 and are shown as "start To
                        // end".
                        eventDate.setText(AppConfig.formatDate2(response.getString("event_start_date")) + " To " + AppConfig.formatDate2(response.getString("event_end_date")));
                        
                        // Maps the status codes "0", "1" and "2" to labels. Any other value leaves
                        // the label text as it was.
                        if (response.getString("event_status").equalsIgnoreCase("0")) {
                            event_status.setText("Event Created");
                        } else if (response.getString("event_status").equalsIgnoreCase("1")) {
                            event_status.setText("Challan In Progress");
                        } else if (response.getString("event_status").equalsIgnoreCase("2")) {
                            event_status.setText("Challan Created");
                        }
                        
                        JSONArray jArr = response.getJSONArray("data");
                        
                        
                        // Cleared before parsing so a reload replaces the previous items instead
                        // of appending to them.
                        itemNameArrLst.clear();
                        itemRequiredQtyArrLst.clear();
                        itemUnitArrLst.clear();
                        itemWarehouseName.clear();
                        itemItemId.clear();
                        itemItemWareHouseId.clear();
                        
                        // When "data" is empty, showItemsTable is not called, so the rows and view
                        // lists from any earlier build stay on screen.
                        if (jArr.length() > 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                
                                JSONObject obj = jArr.getJSONObject(i);
                                // Each row must have all six keys. A missing key throws
                                // JSONException, which skips the rest and closes the activity.
                                itemNameArrLst.add(obj.getString("item_required"));
                                itemRequiredQtyArrLst.add(obj.getString("remaning_qty"));
                                itemUnitArrLst.add(obj.getString("item_unit"));
                                itemWarehouseName.add(obj.getString("item_warehouse"));
                                itemItemId.add(obj.getString("pro_id"));
                                itemItemWareHouseId.add(obj.getString("house_id"));
                            }
                            // The table is rebuilt only after every row has parsed, so the view
                            // lists always match a complete set of item lists.
                            showItemsTable();
                            
                        }
                        
                        
                        // Dismissed only after the table is built, so the user cannot touch a
                        // half-built table.
                        loading.dismiss();
                    } else if (status.equalsIgnoreCase("Failed")) {
                        
                        String errorMsg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                        loading.dismiss();
                        
                    } else if (status.equals("deactive")) {
                        String msg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        AppConfig.logoutUserAfterDeActivation(ActivityEventListDetailsSiteManager.this);
                    } else {
                        
                        String errorMsg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, errorMsg, Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                    
                    
                } catch (JSONException e) {
                    loading.dismiss();
                    Toast.makeText(ActivityEventListDetailsSiteManager.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                    
                    Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                    finish();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
                    Toast.makeText(ActivityEventListDetailsSiteManager.this, "Unable to Load  Data", Toast.LENGTH_LONG).show();
                }
                
                Toast.makeText(ActivityEventListDetailsSiteManager.this, "Unable to Load  Data", Toast.LENGTH_LONG).show();
                
                finish();
            }
        });
        
        // Empties the whole cache of the shared request queue, not just this URL's entries, and
        // then queues the request under its tag.
        ApplicationController.getInstance().getRequestQueue().getCache().clear(); // clear cache
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        
        
    }
    
    /*
     * Builds the table of required items with an editable assigned quantity per row
     * */
    private void showItemsTable() {
        
        
        // Removes the header and all item rows before building new ones.
        tableLayoutRequiredItems.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.removeAllViews();
        
        // Emptied so that index 0 of each view list lines up again with index 0 of the item lists.
        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        textViewAssigned.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemWareHouseId.clear();
        textViewitemItemId.clear();
        
        
        
        
        TextView textViewNameHeader = new TextView(this);
        TextView textViewRequiredHeader = new TextView(this);
        TextView textViewUnitHeader = new TextView(this);
        TextView textViewAssignedHeader = new TextView(this);
        TextView textViewBalHeader = new TextView(this);
        TextView textViewWareHouseNameHeader = new TextView(this);
        
        textViewNameHeader.setText("Item\nName\n(Unit)");
        textViewRequiredHeader.setText("Required\nQty");
        textViewUnitHeader.setText("Unit");
        textViewAssignedHeader.setText("Assigned\nQty");
        textViewBalHeader.setText("Balance\nQty");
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
        
        
        textViewNameHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewRequiredHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewUnitHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewAssignedHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewBalHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewWareHouseNameHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        
        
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
        
        
        // Header column order is name, required, warehouse, assigned, balance. Item rows add their
        // cells in the same order so the columns line up.
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewBalHeader);
        
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        
        // The same params object is used for the header row and every item row.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        tableLayoutRequiredItems.addView(tableRow, paramsL);
        
        
        
        
        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        textViewAssigned.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemId.clear();
        textViewitemItemWareHouseId.clear();
        
        // Row count comes from the name list. The other five lists have the same length because
        // loadEventDetails fills all six together.
        if (itemNameArrLst.size() > 0) {
            
            
            for (int vr = 0; vr < itemNameArrLst.size(); vr++) {
                
                String vp_name = itemNameArrLst.get(vr);
                String vp_qty = itemRequiredQtyArrLst.get(vr);
                String vp_unit = itemUnitArrLst.get(vr);
                String vp_warehouse_name = itemWarehouseName.get(vr);
                String vp_warehouse_id = itemItemWareHouseId.get(vr);
                String vp_product_id = itemItemId.get(vr);
                
                
                // A final copy of the index that the watcher and focus listener capture, so each
                // one reads and writes only its own row's views.
                final int vrd = vr;
                tableRow = new TableRow(this);
                
                // The lists were just cleared, so vr always equals the current size and add(vr,
                // ...) simply appends.
                textViewName.add(vr, new TextView(this));
                textViewOnlyName.add(vr, new TextView(this));
                textViewRequired.add(vr, new TextView(this));
                textViewUnit.add(vr, new TextView(this));
                textViewAssigned.add(vr, new EditText(this));
                textViewWarehouseName.add(vr, new TextView(this));
                textViewBal.add(vr, new TextView(this));
                textViewitemItemId.add(vr, new TextView(this));
                textViewitemItemWareHouseId.add(vr, new TextView(this));
                
                
                // The visible name cell shows the name, two blank lines and then the unit.
                textViewName.get(vr).setText(vp_name + "\n\n\n" + vp_unit);
                textViewOnlyName.get(vr).setText(vp_name);
                textViewRequired.get(vr).setText(vp_qty);
                textViewUnit.get(vr).setText(vp_unit);
                textViewWarehouseName.get(vr).setText(vp_warehouse_name);
                // Every assigned field starts at "0", so each balance starts equal to the required
                // quantity.
                textViewAssigned.get(vr).setText("0");
                textViewitemItemId.get(vr).setText(vp_product_id);
                textViewitemItemWareHouseId.get(vr).setText(vp_warehouse_id);
                
                // With required "12" this gives 12.0, which is shown as "12.0".
                Double balance = Double.parseDouble(vp_qty) - Double.parseDouble("0");
                
                textViewBal.get(vr).setText("" + balance);
                
                textViewName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewAssigned.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                
                
                textViewName.get(vr).setTextColor(getResources().getColor(R.color.black));
                textViewRequired.get(vr).setTextColor(getResources().getColor(R.color.black));
                textViewUnit.get(vr).setTextColor(getResources().getColor(R.color.black));
                textViewWarehouseName.get(vr).setTextColor(getResources().getColor(R.color.black));
                textViewAssigned.get(vr).setTextColor(getResources().getColor(R.color.black));
                textViewBal.get(vr).setTextColor(getResources().getColor(R.color.black));
                
                
                textViewName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewRequired.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewUnit.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewWarehouseName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewAssigned.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewBal.get(vr).setBackgroundResource(R.drawable.cell_shape);
                
                
                textViewName.get(vr).setPadding(20, 20, 20, 20);
                textViewRequired.get(vr).setPadding(20, 20, 20, 20);
                textViewUnit.get(vr).setPadding(20, 20, 20, 20);
                textViewWarehouseName.get(vr).setPadding(20, 20, 20, 20);
                textViewAssigned.get(vr).setPadding(20, 20, 20, 20);
                textViewBal.get(vr).setPadding(20, 20, 20, 20);
                
                
                textViewName.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewRequired.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewUnit.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewWarehouseName.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewAssigned.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewBal.get(vr).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                
                
                textViewName.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewRequired.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewUnit.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewAssigned.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewBal.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                
                textViewName.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewRequired.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewUnit.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewWarehouseName.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewAssigned.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewBal.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                
                
                // Numeric keyboard with a decimal point, so values such as "2.5" can be typed.
                textViewAssigned.get(vr).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Bounds input with a MinMaxFilter built from "0" and this row's required
                // quantity.
                textViewAssigned.get(vr).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_qty)});
                
                textViewAssigned.get(vr).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    
                    }
                    
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Puts a filter with the same bounds back on every text change.
                        textViewAssigned.get(vrd).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_qty)});
                    }
                    
                    @Override
                    public void afterTextChanged(Editable editable) {
                        
                        // Recomputes the balance after each edit. With required "10", typing "3.5"
                        // shows "6.5", and clearing the field shows "10.0".
                        Double assignedQty = 0.0;
                        try {
                            // An empty field counts as 0.0, so clearing it shows the full required
                            // quantity as the balance. Text that does not parse shows the toast
                            // and also leaves assignedQty at 0.0.
                            assignedQty = Double.parseDouble(!textViewAssigned.get(vrd).getText().toString().isEmpty() ? textViewAssigned.get(vrd).getText().toString() : "0.0");
                            
                        } catch (Exception e) {
                            
                            Toast.makeText(ActivityEventListDetailsSiteManager.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                        Double balance = Double.parseDouble(vp_qty) - assignedQty;
                        textViewBal.get(vrd).setText("" + balance);
                    }
                });
                
                // Runs on both gaining and losing focus, because b is not checked. Once a field
                // has been touched it keeps the editetxtfocus background until the table is
                // rebuilt.
                textViewAssigned.get(vr).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        textViewAssigned.get(vrd).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                
                
                // Only five cells are added. The bare-name, unit and id views stay off-screen but
                // keep their row index for submit.
                tableRow.addView(textViewName.get(vr));
                tableRow.addView(textViewRequired.get(vr));
                tableRow.addView(textViewWarehouseName.get(vr));
                tableRow.addView(textViewAssigned.get(vr));
                tableRow.addView(textViewBal.get(vr));
                
                
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                // The row gets the same cell background as its cells.
                tableRow.setBackgroundResource(R.drawable.cell_shape);
                tableLayoutRequiredItems.addView(tableRow, paramsL);
                
            }
            
        }
    }
    
    /**
     * Returns true at the first field whose text is exactly empty, after giving it focus and a
     * "Required" error. A field holding only spaces does not count as empty, and an empty list
     * returns false.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> editText) {
        boolean rtnValue = false;
        Pattern p = Pattern.compile(",");
        // The array is used only for its length. The loop reads the fields from the list itself.
        EditText[] VariantArray = editText.toArray(new EditText[editText.size()]);
        for (int vr = 0; vr < VariantArray.length; vr++) {
            
            if (editText.get(vr).getText().toString().matches("")) {
                editText.get(vr).requestFocus();
                editText.get(vr).setError("Required");
                rtnValue = true;
                break;
            }
            
            
        }
        return rtnValue;
    }
    
    /**
     * Opens a dialog that asks for driver name, mobile number and vehicle number. The joined
     * column strings pass through unchanged to createChallanAtServer.
     */
    public void createChallan(String event_id, String _name, String _req_qty, String _item_unit, String _warehouse_name, String _assigned_qty, String _bal_qty, String _item_id, String _warehouse_id) {
        View rootView = getLayoutInflater().inflate(R.layout.create_challan_site_incharge_dialog, null);
        final EditText editTextDriverName = rootView.findViewById(R.id.editTextDriverName);
        final EditText editTextDriverMobileNo = rootView.findViewById(R.id.editTextDriverMobileNo);
        final EditText editTextVehicleNo = rootView.findViewById(R.id.editTextVehicleNo);
        Button buttonNegativeDialog = rootView.findViewById(R.id.buttonNegativeDialog);
        Button buttonPositiveDialog = rootView.findViewById(R.id.buttonPositiveDialog);
        
        
        // Writes the picked year, month and day into myCalendar.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                
                
            }
        };
        
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(rootView);
        // The dialog is created here so both button listeners can dismiss it.
        final AlertDialog dialog = dialogBuilder.create();
        
        buttonNegativeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonPositiveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                
                // Checks name, then mobile, then vehicle, and flags only the first one that is
                // blank after trimming. The dialog stays open until all three have text.
                if (editTextDriverName.getText().toString().trim().matches("")) {
                    editTextDriverName.requestFocus();
                    editTextDriverName.setError("Enter Driver Name");
                } else if (editTextDriverMobileNo.getText().toString().trim().matches("")) {
                    editTextDriverMobileNo.requestFocus();
                    editTextDriverMobileNo.setError("Enter Mobile number");
                } else if (editTextVehicleNo.getText().toString().trim().matches("")) {
                    editTextVehicleNo.requestFocus();
                    editTextVehicleNo.setError("Enter Vehicle Number");
                } else {
                    
                    // Sends the untrimmed texts and closes the dialog right after queuing the
                    // request. The request's progress dialog then shows the wait.
                    createChallanAtServer(event_id, _name, _req_qty, _item_unit, _warehouse_name, _assigned_qty, _bal_qty, _item_id, _warehouse_id, editTextDriverName.getText().toString(), editTextDriverMobileNo.getText().toString(), editTextVehicleNo.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        // Not cancelable, so the back key and taps outside do nothing, and only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Rebuilds one JSON object per row from the joined strings. Each object goes into
     * "item_data", next to the user, event, driver, vehicle and submit time fields.
     */
    private void createChallanAtServer(String event_id, String _name, String _req_qty, String _item_unit, String _warehouse_name, String _assigned_qty, String _bal_qty, String _item_id, String _warehouse_id, String driverName, String driverMobileNo, String vehicleNo) {
    
        // Shown before the body is built and dismissed by whichever callback runs.
        loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
    
        // Empty values are kept, so every joined string gives one value per row and the lists
        // line up by index.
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
    
        // Row count comes from the name list. The other lists were joined from the same rows and
        // split the same way, so each index i names one item.
        for (int i = 0; i < _nameArLst.size(); i++) {
    
            JSONObject objInner = new JSONObject();
            try {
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
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        
            item_array.put(objInner);
        }
        try {
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
        
        
            jsonObject.put("event_id", event_id);
            jsonObject.put("driver_name", driverName);
            jsonObject.put("driver_mobile_no", driverMobileNo);
            jsonObject.put("vehicle_no", vehicleNo);
            // Local submit time from getCurrentDateTime.
            jsonObject.put("submit_date", getCurrentDateTime());
        
        
            jsonObject.put("item_data", item_array);
        
        
            Log.e("jsonViewer", "" + jsonObject);
        
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
    
        String tag_string_req = "req_NotificationActivity";
    
        // A non-null body makes this a POST as well.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_SUBMIT_DATA_FOR_CHALLAN_WARE_HOUSE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so that no branch below leaves it showing.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);
                try {
                
                
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                    
                    
                        String msg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, msg, Toast.LENGTH_SHORT).show();
                        // Finishes and starts the same intent again with transition animations
                        // turned off both ways, so the screen reloads with the server's updated
                        // quantities.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    
                    
                    } else if (status.equalsIgnoreCase("Failed")) {
                        String msg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                    
                    } else if (status.equals("deactive")) {
                        String msg = response.getString("message");
                        Toast.makeText(ActivityEventListDetailsSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        AppConfig.logoutUserAfterDeActivation(ActivityEventListDetailsSiteManager.this);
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
                // Unlike a failed load, a failed submit keeps the activity open, so the typed
                // assigned quantities stay in the table.
                loading.dismiss();
            
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                Toast.makeText(ActivityEventListDetailsSiteManager.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });
    
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear(); // clear cache
        // Queued under its own tag, separate from the detail load's tag.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }
    
    /**
     * Formats the current device time as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock, using the
     * default time zone and locale.
     */
    private static String getCurrentDateTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }
}
