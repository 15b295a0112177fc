/*
 * Shows one challan's header details, taken from the launching intent, and loads its item rows
 * from the server so the assigned quantities can be edited and sent back. loadchallanDetails fills
 * eight parallel string lists from the response, and showItemsTable turns them into table rows.
 * Each row has an assigned-quantity field and a balance cell kept equal to required minus
 * assigned. The submit handler checks those fields, joins each column into one separated string
 * and hands them to createChallan. Its dialog shows the driver details and load type, and its
 * confirm button calls createChallanAtServer, which splits the strings back into one JSON object
 * per row and posts them.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.RetryPolicy;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by onCreate, the two network callbacks, the table builder and the
 * submit handler. Each request reassigns the progress dialog field before sending, and the
 * response and error callbacks dismiss it.
 */
public class UpdatePartialChalan extends AppCompatActivity {
    Typeface typeface;
    SQLiteHandler db;
    ProgressDialog loading;
    /**
     * These come from the launching intent. loadchallanDetails sends event_id and c_p_p_d_id, and
     * the upload also sends event_id.
     */
    String event_id,c_p_p_d_id,house_incharge_id;
    String challan_id;
    /**
     * Values from the intent that fill the header views and prefill the dialog in createChallan.
     * The load status and eway status strings are compared with equalsIgnoreCase without a null
     * check, so the intent is expected to carry both.
     */
    String eway_status,challan_created_by,vehicle_no,driver_name,mobile_no,submit_date,challan_vechile_load_status,challan_supply_type_status;
    TextView submitID,submitDate,challan_Created_by,challanLoadStatusDetails,ewayChallanStatus,driverDetails;
    Button buttonNegative,buttonPositive;
    /**
     * Row views, one per table row. Index k in every list holds a view from the same row.
     * showItemsTable fills them and the submit handler reads their text back, so adding or
     * removing a column means changing every place that walks these lists together.
     */
    ArrayList<TextView> textViewOnlyName = new ArrayList<>();
    ArrayList<TextView> textViewName = new ArrayList<>();
    ArrayList<TextView>textViewRequired=new ArrayList<>();
    ArrayList<TextView> textViewBal = new ArrayList<>();
    ArrayList<EditText> textViewAssigned = new ArrayList<>();
    ArrayList<TextView>textViewUnit=new ArrayList<>();
    ArrayList<TextView>textViewWarehouseName=new ArrayList<>();
    ArrayList<TextView> textViewitemItemId = new ArrayList<>();
    ArrayList<TextView> textViewitemItemWareHouseId = new ArrayList<>();
    ArrayList<TextView>textVewCPPDID=new ArrayList<>();

    /**
     * Raw row values from the details response, filled in one pass so index i is the same item in
     * every list. They are the only input showItemsTable uses to build rows.
     */
    ArrayList<String> itemNameArrLst = new ArrayList<String>();
    ArrayList<String> itemRequiredQtyArrLst = new ArrayList<String>();
    ArrayList<String> itemAssignedinUpdate = new ArrayList<String>();
    ArrayList<String> itemUnitArrLst = new ArrayList<String>();
    ArrayList<String>itemWarehouseName=new ArrayList<String>();
    ArrayList<String> itemItemId = new ArrayList<String>();
    ArrayList<String> itemItemWareHouseId = new ArrayList<String>();
    ArrayList<String> itemItemtextVewCPPDID = new ArrayList<String>();

    HorizontalScrollView horizontalScrollViewRequiredItems;
    TableLayout tableLayoutRequiredItems;
    /**
     * Reused as the row under construction, first for the header and then for each data row.
     */
    TableRow tableRow;
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Shows the intent's challan details, starts loading the rows when a network is available, and
     * wires the two bottom buttons. The table only fills after the details request succeeds, so
     * the submit button works on whatever rows exist at the moment it is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_partial_challan);

        db = new SQLiteHandler(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Challan Details");

        submitID = (TextView) findViewById(R.id.submitID);
        challan_Created_by = (TextView) findViewById(R.id.challan_Created_by);
        submitDate = (TextView) findViewById(R.id.submitDate);
        driverDetails = (TextView) findViewById(R.id.driverDetails);

        challanLoadStatusDetails = (TextView) findViewById(R.id.challanLoadStatusDetails);
        ewayChallanStatus = (TextView) findViewById(R.id.ewayChallanStatus);

        Intent intent = getIntent();
        if (intent != null) {
            event_id = intent.getStringExtra("event_id");
            challan_id = intent.getStringExtra("id");
            c_p_p_d_id = intent.getStringExtra("c_p_p_d_id");
            challan_created_by = intent.getStringExtra("challan_created_by");
            eway_status = intent.getStringExtra("eway_status");

            driver_name = intent.getStringExtra("driver_name");
            mobile_no = intent.getStringExtra("mobile_no");
            vehicle_no = intent.getStringExtra("vehicle_no");
            submit_date= intent.getStringExtra("submit_date");

            challan_vechile_load_status = intent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status= intent.getStringExtra("challan_supply_type_status");
            house_incharge_id= intent.getStringExtra("house_incharge_id");

        }
        submitID.setText(challan_id);
        challan_Created_by.setText(challan_created_by);

        String changedDatFormat= AppConfig.formatDate(submit_date);
        submitDate.setText(changedDatFormat);

        // If the load status matches neither short name, the view keeps the text it already had in
        // the layout.
        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)){
            challanLoadStatusDetails.setText("Full Load");
        } else if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)) {
            challanLoadStatusDetails.setText("Partial Load");
        }

        // Only "0" and "1" are mapped. Any other eway status leaves the view's existing text in
        // place.
        if (eway_status.equalsIgnoreCase("0")){
            ewayChallanStatus.setText("Not Generated");
        } else if (eway_status.equalsIgnoreCase("1") ){
            ewayChallanStatus.setText("Generated");
        }

        // Name, mobile number and vehicle number are stacked on three lines in one view.
        driverDetails.setText(driver_name+"\n"+mobile_no+"\n"+vehicle_no);

        horizontalScrollViewRequiredItems= (HorizontalScrollView) findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems= (TableLayout) findViewById(R.id.tableLayoutRequiredItems);

        buttonNegative = (Button) findViewById(R.id.buttonNegative);
        buttonPositive = (Button) findViewById(R.id.buttonPositive);

        // When offline, no request is made and the table stays empty. Pressing submit on an empty
        // table then stops at the all-zero check, because both counts are 0.
        if (AppConfig.isOnline(this)){
            loadchallanDetails(challan_id);
        }else {
            String msg = "NO INTERNET CONNECTION";
            AppConfig.showNoNetworkAlert(msg,this);
        }

        // Choosing Yes finishes the activity and sends nothing. No only closes the alert and keeps
        // the user's edits.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(UpdatePartialChalan.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle(UpdatePartialChalan.this.getResources().getString(R.string.alert))
                        .setMessage("Are you sure Cancel Create Challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });

        // Validates the edited rows in a fixed order (empty field, all zero, negative balance) and
        // shows only the first failure. If all three pass, the columns are packed into joined
        // strings.
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The try wraps the whole loop, so the first unparsable field ends parsing and the
                // list keeps only the values before it. An empty field is caught here, and the
                // empty-field check below reports it before the list is used.
                ArrayList<Double> assignedQtys=new ArrayList<>();
                try{
                    assignedQtys.clear();
                    for(int vr=0;vr<textViewAssigned.size();vr++){
                        assignedQtys.add(Double.parseDouble(textViewAssigned.get(vr).getText().toString()));
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                ArrayList<Double> minusChecker=new ArrayList<>();
                try{
                    minusChecker.clear();
                    for(int vr=0;vr<textViewBal.size();vr++){
                        minusChecker.add(Double.parseDouble(textViewBal.get(vr).getText().toString()));
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // For example, assigned fields "5" and "0" give [5.0, 0.0]. Only one of the two is
                // zero, so the second check passes. Fields "0" and "0.00" both parse to 0.0, so
                // the same check rejects them.
                if(checkEditTextisEmpty(textViewAssigned)){
                    Toast.makeText(UpdatePartialChalan.this,"Assign Qty cannot be empty",Toast.LENGTH_SHORT).show();
                }else if (assignedQtys.size()==countZeros(assignedQtys)){
                    Toast.makeText(UpdatePartialChalan.this,"All"+"  Assigned Quantity cannot be Zero",Toast.LENGTH_SHORT).show();
                } else if (negativeValue(textViewBal)){
                    Toast.makeText(UpdatePartialChalan.this,"All"+"  Balance Quantity cannot be in Negative",Toast.LENGTH_SHORT).show();
                }else {
                    if (textViewName.size()>0){
                        StringBuilder sbName = new StringBuilder("");
                        StringBuilder sbReqQty = new StringBuilder("");
                        StringBuilder sbItemUnit = new StringBuilder("");
                        StringBuilder sbWarehouseName = new StringBuilder("");
                        StringBuilder sbAssignedQty = new StringBuilder("");
                        StringBuilder sbBalQty = new StringBuilder("");
                        StringBuilder sbItemId = new StringBuilder("");
                        StringBuilder sbWarehouseId = new StringBuilder("");
                        StringBuilder sbNameOnly = new StringBuilder("");
                        StringBuilder sbCPPId = new StringBuilder("");
                        // The ten builders are filled from ten parallel lists at the same index
                        // vr, so position k in every joined string describes the same row.
                        // createChallanAtServer splits them back on AppConfig.VALUE_SEPARATOR,
                        // which no cell text holds, so a comma in a name stays in its row.
                        for (int vr = 0; vr < textViewName.size(); vr++) {
                            sbName.append(textViewName.get(vr).getText().toString());
                            sbName.append(AppConfig.VALUE_SEPARATOR);

                            sbReqQty.append(textViewRequired.get(vr).getText().toString());
                            sbReqQty.append(AppConfig.VALUE_SEPARATOR);

                            sbItemUnit.append(textViewUnit.get(vr).getText().toString());
                            sbItemUnit.append(AppConfig.VALUE_SEPARATOR);

                            sbWarehouseName.append(textViewWarehouseName.get(vr).getText().toString());
                            sbWarehouseName.append(AppConfig.VALUE_SEPARATOR);

                            sbAssignedQty.append(textViewAssigned.get(vr).getText().toString());
                            sbAssignedQty.append(AppConfig.VALUE_SEPARATOR);

                            sbBalQty.append(textViewBal.get(vr).getText().toString());
                            sbBalQty.append(AppConfig.VALUE_SEPARATOR);

                            sbItemId.append(textViewitemItemId.get(vr).getText().toString());
                            sbItemId.append(AppConfig.VALUE_SEPARATOR);

                            sbWarehouseId.append(textViewitemItemWareHouseId.get(vr).getText().toString());
                            sbWarehouseId.append(AppConfig.VALUE_SEPARATOR);

                            sbNameOnly.append(textViewOnlyName.get(vr).getText().toString());
                            sbNameOnly.append(AppConfig.VALUE_SEPARATOR);

                            sbCPPId.append(textVewCPPDID.get(vr).getText().toString());
                            sbCPPId.append(AppConfig.VALUE_SEPARATOR);

                        }
                        // Each builder ends with a trailing separator, and this strips only that
                        // last one. For example, rows "A" and "B" build "A|B|" and leave "A|B",
                        // with | standing for the separator.
                        String _name = sbName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _req_qty = sbReqQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_unit = sbItemUnit.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_name =sbWarehouseName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _assigned_qty = sbAssignedQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _bal_qty = sbBalQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_id = sbItemId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_id = sbWarehouseId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _name_only = sbNameOnly.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _c_p_p_id = sbCPPId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");

                        // The name-only cells go in as the name argument, so the item_name sent to
                        // the server has no unit text. This call only opens the confirmation
                        // dialog. Nothing is posted until its confirm button is pressed while
                        // online.
                        createChallan(challan_id,_name_only,_req_qty,_item_unit,_warehouse_name,_assigned_qty,_bal_qty,_item_id,_warehouse_id,_c_p_p_id);
                    }
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Collections.frequency compares with Double.equals against the boxed 0.0. For example, [0.0,
     * 2.5, 0.0] gives 2. Under Double.equals, -0.0 is not equal to 0.0, so it would not be
     * counted.
     */
    public int countZeros(List<Double> list) {
        return Collections.frequency(list,0.0);
    }

    /**
     * The action bar's up arrow finishes the activity at once. Unlike the back button and the
     * cancel button, it asks for no confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the challan and user identifiers and, on an "OK" status, rebuilds the row lists from
     * item_list and redraws the table. The progress dialog is shown only if the activity is not
     * already finishing, and is marked cancelable so the user can dismiss it while waiting.
     */
    public void loadchallanDetails(String challan_id) {
        if (!this.isFinishing()){
            loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
            loading.setCancelable(true);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c_p_p_d_id",c_p_p_d_id);
            jsonObject.put("challan_id",challan_id);
            jsonObject.put("event_id", event_id);
            // The user id, role id and role name are read from the local SQLite handler at call
            // time. The server therefore sees whoever is logged in when the request is built.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            Log.e("update ip",jsonObject.toString());
        } catch (Exception e1) {
            loading.dismiss();
            Log.d("NotificationActivity", e1.toString());
        }

        String tag_string_req = "req_Received_Notification";
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PARTIAL_CHALLAN_DETAILS_IN_WARE_HOUSE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);
                        try {
                            String status = response.getString("status");
                            // "OK" and "Failed" are matched ignoring case, while "deactive" must
                            // match exactly. Any other status shows the server's message.
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("status");

                                JSONArray jArr = response.getJSONArray("item_list");

                                // The lists are cleared before refilling, so a second load
                                // replaces the rows instead of appending to them.
                                itemNameArrLst.clear();
                                itemRequiredQtyArrLst.clear();
                                itemAssignedinUpdate.clear();
                                itemUnitArrLst.clear();
                                itemWarehouseName.clear();
                                itemItemId.clear();
                                itemItemWareHouseId.clear();
                                itemItemtextVewCPPDID.clear();

                                // All eight lists get one entry per item in the same pass, so
                                // index i refers to the same item in each. showItemsTable
                                // depends on this alignment. With an empty item_list the table is
                                // not rebuilt.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        // getString throws JSONException if a row lacks any of the
                                        // eight keys. The catch below then shows "Unable to Load
                                        // Data" and the table keeps its earlier contents.
                                        JSONObject obj = jArr.getJSONObject(i);

                                        itemNameArrLst.add(obj.getString("item_name"));
                                        itemRequiredQtyArrLst.add(obj.getString("qty_required"));
                                        itemAssignedinUpdate.add(obj.getString("item_assigned_qty"));
                                        itemUnitArrLst.add(obj.getString("item_unit"));
                                        itemWarehouseName.add(obj.getString("warehouse_name"));
                                        itemItemId.add(obj.getString("product_id"));
                                        itemItemWareHouseId.add(obj.getString("ware_house_id"));
                                        itemItemtextVewCPPDID.add(obj.getString("c_p_p_d_id"));

                                    }
                                    showItemsTable();
                                }
                                loading.dismiss();

                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(UpdatePartialChalan.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            } else if (status.equals("deactive")) {
                                String message = response.getString("message");
                                Toast.makeText(UpdatePartialChalan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                // A deactivated account is sent through the shared logout routine.
                                // The progress dialog is not dismissed on this branch.
                                AppConfig.logoutUserAfterDeActivation(UpdatePartialChalan.this);
                            }else {
                                String errorMsg = response.getString("message");
                                Toast.makeText(UpdatePartialChalan.this,errorMsg, Toast.LENGTH_LONG).show() ;
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(UpdatePartialChalan.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type ends the same way: a toast, then the activity closes, so this
                // screen is never left open without its rows.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                Toast.makeText(UpdatePartialChalan.this, "Unable to Load  Data", Toast.LENGTH_LONG).show();
                finish();

            }
        });
        // A 20000 ms timeout with zero retries means exactly one attempt. With no retries, the
        // backoff multiplier has no effect.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // Clears the shared request queue's cache before enqueuing, so no cached response can
        // answer this request.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Rebuilds the whole table from the parallel string lists: one header row, then one row per
     * item. Each row has an assigned-quantity EditText and a balance TextView that a watcher keeps
     * equal to required minus assigned. It must run only after the string lists have been filled
     * together, since it reads them all by the same index.
     */
    private void showItemsTable() {

        if (loading.isShowing()) {
            if (loading != null)
                loading.dismiss();
        }

        // Every existing row is removed first, so calling this again after a reload never leaves
        // stale rows under the new ones.
        tableLayoutRequiredItems.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.removeAllViews();

        // The view lists are emptied so the add(vr, ...) calls below place each new view at its
        // row index, starting from 0.
        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        textViewAssigned.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemWareHouseId.clear();
        textViewitemItemId.clear();

        TextView textViewNameHeader=new TextView(this);
        TextView textViewRequiredHeader=new TextView(this);
        TextView textViewUnitHeader=new TextView(this);
        TextView textViewAssignedHeader=new TextView(this);
        TextView textViewBalHeader=new TextView(this);
        TextView textViewWareHouseNameHeader=new TextView(this);

        textViewNameHeader.setText("Item\nName\n" +
                "(Unit)");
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

        textViewNameHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewRequiredHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewUnitHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewAssignedHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewBalHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewWareHouseNameHeader.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textViewNameHeader.setGravity(Gravity.CENTER);
        textViewRequiredHeader.setGravity(Gravity.CENTER);
        textViewUnitHeader.setGravity(Gravity.CENTER);
        textViewAssignedHeader.setGravity(Gravity.CENTER);
        textViewBalHeader.setGravity(Gravity.CENTER);
        textViewWareHouseNameHeader.setGravity(Gravity.CENTER);


        // Only five of the six header views are added, in the order name, required, warehouse,
        // assigned, balance. The unit header is created but not placed. Data rows add their cells
        // in this same order so the columns line up.
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewBalHeader);

        tableRow.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // These layout params are reused for the header row and every data row.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

        if (itemNameArrLst.size()>0) {
            for (int vr = 0; vr<itemNameArrLst.size(); vr++){
                String vp_name = itemNameArrLst.get(vr);
                String vp_qty = itemRequiredQtyArrLst.get(vr);
                String vp_assigned_qty = itemAssignedinUpdate.get(vr);
                String vp_unit = itemUnitArrLst.get(vr);
                String vp_warehouse_name = itemWarehouseName.get(vr);
                String vp_warehouse_id = itemItemWareHouseId.get(vr);
                String vp_product_id = itemItemId.get(vr);
                String vp_c_p_p_d_id = itemItemtextVewCPPDID.get(vr);
                // row index captured by the listeners below
                final int vrd = vr;

                tableRow = new TableRow(this);

                textViewName.add(vr,new TextView(this));
                textViewOnlyName.add(vr,new TextView(this));
                textViewRequired.add(vr,new TextView(this));
                textViewUnit.add(vr,new TextView(this));
                textViewAssigned.add(vr,new EditText(this));
                textViewWarehouseName.add(vr,new TextView(this));
                textViewBal.add(vr,new TextView(this));
                textViewitemItemId.add(vr,new TextView(this));
                textVewCPPDID.add(vr,new TextView(this));
                textViewitemItemWareHouseId.add(vr,new TextView(this));


                // The name cell shows the name, two blank lines and then the unit. The separate
                // name-only view keeps the bare name that is later sent as item_name.
                textViewName.get(vr).setText(vp_name+"\n"+"\n"+"\n"+vp_unit);
                textViewOnlyName.get(vr).setText(vp_name);
                textViewRequired.get(vr).setText(vp_qty);
                textViewUnit.get(vr).setText(vp_unit);
                textViewWarehouseName.get(vr).setText(vp_warehouse_name);
                textViewAssigned.get(vr).setText(vp_assigned_qty);
                textViewitemItemId.get(vr).setText(vp_product_id);
                textVewCPPDID.get(vr).setText(vp_c_p_p_d_id);
                textViewitemItemWareHouseId.get(vr).setText(vp_warehouse_id);

                // The starting balance is required minus the loaded assigned quantity. For
                // example, "10" and "4" give 6.0, shown as "6.0". Both strings must be numeric: a
                // NumberFormatException is not caught by the JSONException handler around this
                // call.
                double bal_qty=Double.parseDouble(vp_qty)-Double.parseDouble(vp_assigned_qty);
                textViewBal.get(vr).setText(""+bal_qty);

                textViewName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewAssigned.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                textViewName.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewRequired.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewUnit.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewWarehouseName.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewAssigned.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewBal.get(vr).setTextColor(getResources().getColor(R.color.white));

                textViewName.get(vr).setPadding(20, 20, 20, 20);
                textViewRequired.get(vr).setPadding(20, 20, 20, 20);
                textViewUnit.get(vr).setPadding(20, 20, 20, 20);
                textViewWarehouseName.get(vr).setPadding(20, 20, 20, 20);
                textViewAssigned.get(vr).setPadding(20, 20, 20, 20);
                textViewBal.get(vr).setPadding(20, 20, 20, 20);

                textViewName.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewRequired.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewUnit.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewAssigned.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewBal.get(vr).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewName.get(vr).setGravity(Gravity.CENTER);
                textViewRequired.get(vr).setGravity(Gravity.CENTER);
                textViewUnit.get(vr).setGravity(Gravity.CENTER);
                textViewWarehouseName.get(vr).setGravity(Gravity.CENTER);
                textViewAssigned.get(vr).setGravity(Gravity.CENTER);
                textViewBal.get(vr).setGravity(Gravity.CENTER);

                // Decimal numeric input without the signed flag, so the number keypad offers no
                // minus sign.
                textViewAssigned.get(vr).setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The filter is built with the bounds "0" and this row's required quantity string.
                // The watcher below installs a fresh one with the same bounds on every text
                // change.
                textViewAssigned.get(vr).setFilters(new InputFilter[]{ new MinMaxFilter( "0" , vp_qty ) });

                // Only rows whose warehouse id matches the logged-in warehouse id, compared
                // ignoring case, can be edited and get the editable background. Disabled rows are
                // still submitted, with their loaded assigned quantity and balance.
                if (vp_warehouse_id.equalsIgnoreCase(db.getLoggedinWareHouseId())){
                    textViewAssigned.get(vr).setEnabled(true);
                    textViewName.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewRequired.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewUnit.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewWarehouseName.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewAssigned.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                    textViewBal.get(vr).setBackgroundResource(R.drawable.cell_shape_editable_background);
                } else {
                    textViewAssigned.get(vr).setEnabled(false);
                    textViewName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                    textViewRequired.get(vr).setBackgroundResource(R.drawable.cell_shape);
                    textViewUnit.get(vr).setBackgroundResource(R.drawable.cell_shape);
                    textViewWarehouseName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                    textViewAssigned.get(vr).setBackgroundResource(R.drawable.cell_shape);
                    textViewBal.get(vr).setBackgroundResource(R.drawable.cell_shape);
                }

                // Recomputes this row's balance on every edit from the required quantity captured
                // for the row. An empty field counts as 0, so clearing it shows the full required
                // quantity. For example, 10 with an empty field gives "10.0". If the text cannot
                // be parsed, assignedQty stays 0.0 after the toast.
                textViewAssigned.get(vr).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(final Editable s) {
                        Double assignedQty = 0.0;
                        try {
                            assignedQty = Double.parseDouble(!textViewAssigned.get(vrd).getText().toString().isEmpty() ? textViewAssigned.get(vrd).getText().toString(): "0.0");
                        } catch (Exception e) {
                            Toast.makeText(UpdatePartialChalan.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                        double bal_qty_quantity = Double.parseDouble(vp_qty) - assignedQty;
                        textViewBal.get(vrd).setText("" + bal_qty_quantity);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        textViewAssigned.get(vrd).setFilters(new InputFilter[]{ new MinMaxFilter( "0" , vp_qty ) });
                    }
                });

                // The focus background is set whether focus is gained or lost, because hasFocus is
                // ignored. After the field's first focus change it keeps that background in place
                // of the editable or locked one.
                textViewAssigned.get(vr).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        textViewAssigned.get(vrd).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });

                // Cells are added in the same five-column order as the header. The unit view is
                // filled but not placed in the row.
                tableRow.addView(textViewName.get(vr));
                tableRow.addView(textViewRequired.get(vr));
                tableRow.addView(textViewWarehouseName.get(vr));
                tableRow.addView(textViewAssigned.get(vr));
                tableRow.addView(textViewBal.get(vr));
                tableRow.setLayoutParams(new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tableLayoutRequiredItems.addView(tableRow, paramsL);
            }
        }
    }

    /**
     * Returns true at the first field whose text is exactly empty, after moving focus to it and
     * showing the "Required" error on it. Text made only of spaces is not empty by this test and
     * fails later when parsed as a number.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> editText) {
        boolean rtnValue = false;
        Pattern p = Pattern.compile(",");
        EditText[] VariantArray = editText.toArray(new EditText[editText.size()]);

        for (int vr = 0; vr < VariantArray.length; vr++) {
            if (editText.get(vr).getText().toString().matches("")) {
                editText.get(vr).requestFocus();
                editText.get(vr).setError("Required");
                return true;
            }
        }
        return rtnValue;
    }

    /**
     * Parses each balance cell and returns true at the first value below zero. For example,
     * required 5 with assigned 7 gives -2.0, which stops the submit. The cells are always written
     * as a double joined to an empty string, so they parse.
     */
    private boolean negativeValue(ArrayList<TextView> textView) {
        boolean rtnValue = false;
        Pattern p = Pattern.compile(",");
        TextView[] VariantArray = textView.toArray(new TextView[textView.size()]);

        for (int vr = 0; vr < VariantArray.length; vr++) {
            String balanceText = textView.get(vr).getText().toString();
            if(Double.parseDouble(balanceText)<0){
                return true;
            }
        }
        return rtnValue;
    }

    /**
     * Builds a non-cancelable dialog that shows the intent's driver, mobile and vehicle values in
     * disabled fields and preselects the load-type radio from the intent. It carries the joined
     * row strings unchanged into createChallanAtServer when confirmed.
     */
    public void createChallan(String challan_id,String _name,String _req_qty,String _item_unit,String _warehouse_name,String _assigned_qty,String _bal_qty,String _item_id,String _warehouse_id,String _c_p_p_id) {
        View rootView = getLayoutInflater().inflate(R.layout.create_challan_ware_house_dialog, null);
        EditText editTextDriverName=(EditText)rootView.findViewById(R.id.editTextDriverName);
        EditText editTextDriverMobileNo=(EditText)rootView.findViewById(R.id.editTextDriverMobileNo);
        EditText editTextVehicleNo=(EditText)rootView.findViewById(R.id.editTextVehicleNo);
        Button buttonNegativeDialog=(Button)rootView.findViewById(R.id.buttonNegativeDialog);
        Button buttonPositiveDialog=(Button)rootView.findViewById(R.id.buttonPositiveDialog);
        RadioButton radioButtonPartialLoad=(RadioButton)rootView.findViewById(R.id.radioButtonPartialLoad);
        RadioButton radioButtonFullLoad=(RadioButton)rootView.findViewById(R.id.radioButtonFullLoad);

        editTextDriverName.setText(driver_name);
        editTextDriverMobileNo.setText(mobile_no);
        editTextVehicleNo.setText(vehicle_no);

        // Because these fields are disabled, the values sent to the server are the intent's driver
        // name, mobile number and vehicle number.
        editTextDriverName.setEnabled(false);
        editTextDriverMobileNo.setEnabled(false);
        editTextVehicleNo.setEnabled(false);

        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)){
            radioButtonFullLoad.setChecked(true);
        } else if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)) {
            radioButtonPartialLoad.setChecked(true);
        }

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
        final  AlertDialog dialog = dialogBuilder.create();

        buttonNegativeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The load status starts empty and takes the partial or full short name from the checked
        // radio button. If both were checked, full would win because it is tested last. If neither
        // is checked, an empty string is sent.
        buttonPositiveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String load_status="";
                if (radioButtonPartialLoad.isChecked()){
                    load_status=AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME;
                }
                if (radioButtonFullLoad.isChecked()){
                    load_status=AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME;
                }
                // When offline, the alert is shown and the dialog stays open, so the user can
                // retry without re-entering anything.
                if (AppConfig.isOnline(UpdatePartialChalan.this)){
                    createChallanAtServer(challan_id,_name,_req_qty,_item_unit,_warehouse_name,_assigned_qty,_bal_qty,_item_id,_warehouse_id,_c_p_p_id,
                            editTextDriverName.getText().toString(),editTextDriverMobileNo.getText().toString(),editTextVehicleNo.getText().toString(),load_status);
                    dialog.dismiss();
                }else {
                    String msg = "NO INTERNET CONNECTION";
                    AppConfig.showNoNetworkAlert(msg,UpdatePartialChalan.this);
                }

            }
        });

        // Back presses and taps outside the dialog do not close it. Only its two buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Rebuilds one JSON object per row from the joined strings and sends them together with
     * the trip details as item_data.
     */
    private void createChallanAtServer(String challan_id,String _name,String _req_qty,String _item_unit,String _warehouse_name,String _assigned_qty,String _bal_qty,String _item_id,String _warehouse_id,String _c_p_p_id,String driverName,String driverMobileNo,String vehicleNo,String load_ststus) {

        // The same loading field used by the details request is reassigned here. The response and
        // error callbacks below dismiss this instance.
        loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        loading.setCancelable(true);
        // The limit -1 keeps trailing empty values, so a last row with an empty unit or
        // warehouse name still has its entry in every list.
        final List<String> _nameArLst = Arrays.asList(_name.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _req_qtyArLst = Arrays.asList(_req_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _item_unitArLst = Arrays.asList(_item_unit.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _warehouse_nameArLst = Arrays.asList(_warehouse_name.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _assigned_qtyArLst = Arrays.asList(_assigned_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _bal_qtyArLst = Arrays.asList(_bal_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _item_idArLst = Arrays.asList(_item_id.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _warehouse_idArLst = Arrays.asList(_warehouse_id.split(AppConfig.VALUE_SEPARATOR, -1));
        final List<String> _c_p_p_idArLst = Arrays.asList(_c_p_p_id.split(AppConfig.VALUE_SEPARATOR, -1));

        JSONObject jsonObject = new JSONObject();

        final JSONArray item_array = new JSONArray();
        JSONObject objInner = null;
        // The name list sets the row count. The other lists come from the same table rows, so they
        // have the same length and the same index order.
        for (int i = 0; i < _nameArLst.size(); i++) {
            objInner = new JSONObject();
            try {
                objInner.put("item_name", _nameArLst.get(i));
                objInner.put("item_required_qty", _req_qtyArLst.get(i));
                objInner.put("item_unit", _item_unitArLst.get(i));
                objInner.put("warehouse_name", _warehouse_nameArLst.get(i));
                objInner.put("item_assigned_qty", _assigned_qtyArLst.get(i));
                objInner.put("item_balance_qty", _bal_qtyArLst.get(i));
                objInner.put("pro_id", _item_idArLst.get(i));
                objInner.put("house_id", _warehouse_idArLst.get(i));
                objInner.put("c_p_p_d_id", _c_p_p_idArLst.get(i));

            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
            item_array.put(objInner);
        }
        // Top-level payload: user and role from the local database, challan and event ids, trip
        // details, an outward item status constant, the chosen load status, and the array of rows.
        try {
            jsonObject.put("user_id",db.getLoggedinUserId() );
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("challan_id",challan_id);
            jsonObject.put("event_id",event_id);
            jsonObject.put("driver_name",driverName);
            jsonObject.put("driver_mobile_no",driverMobileNo);
            jsonObject.put("vehicle_no",vehicleNo);
            // The submit date is the device's current time when the request is built. It is not
            // the submit_date the screen received in its intent.
            jsonObject.put("submit_date",getCurrentDateTime());
            jsonObject.put("item_status",AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_OUTWARD_SHORT_NAME);
            jsonObject.put("load_status",load_ststus);
            jsonObject.put("item_data", item_array);
            Log.e("jsonViewer",""+jsonObject);
        } catch (Exception e1) {
            loading.dismiss();
            Log.d("NotificationActivity", e1.toString());
        }

        String tag_string_req = "req_NotificationActivity";
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PARTIAL_CHALLAN_TO_FULL_CHALLAN_UPDATE_API_WARE_HOUSE,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is closed before the status is read, so it is gone in every
                // outcome, including statuses not handled below.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);
                try {
                    String status=response.getString("status");
                    // On success the server's message is shown and the activity finishes. On
                    // "Failed" the user stays on the screen and sees the server's message in an
                    // alert.
                    if (status.equalsIgnoreCase("OK")) {
                        String msg=response.getString("message");
                        Toast.makeText(UpdatePartialChalan.this,msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (status.equalsIgnoreCase("Failed")){
                        String errorMsg = response.getString("message");
                        String msg = "Something went Wrong"+"\n"+errorMsg;
                        AppConfig.showNoNetworkAlert(msg,UpdatePartialChalan.this);
                    } else if (status.equals("deactive")) {
                        String message = response.getString("message");
                        Toast.makeText(UpdatePartialChalan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        AppConfig.logoutUserAfterDeActivation(UpdatePartialChalan.this);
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
                // Every error type ends the same way: the progress dialog closes and the user
                // stays on the screen with the entered values, told that the update failed.
                loading.dismiss();
                Toast.makeText(UpdatePartialChalan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        });
        // One attempt with a 20000 ms timeout. The cache is cleared just as it is for the details
        // request.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }

    /**
     * Formats the device's current time, in its default time zone, as year-month-day and 24-hour
     * time to the second, for the submit_date field.
     */
    private static String getCurrentDateTime()
    {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }

    /**
     * Back asks for confirmation. Yes finishes the activity and sends nothing, and No closes only
     * the alert and keeps any edited quantities.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.alert))
                .setMessage("Are you sure Cancel Update Challan?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
