/*
 * Edits a challan that was already sent: it shows the challan header passed in the launching
 * intent, fetches the challan's item list from the server and lays it out as an editable table,
 * then posts the edited rows back. loadchallanDetails fills twelve parallel string lists, one
 * entry per item in response order, and showItemsTable turns them into table rows whose views are
 * kept in parallel view lists indexed by row. Text watchers on each row keep the balance cell
 * equal to received minus sending minus used. The submit button validates those view lists and
 * packs each column into one separator-joined string. createChallan then opens a confirmation
 * dialog, and its positive button calls createChallanAtServer, which splits the columns back into
 * one JSON object per row.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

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
 * The views, parallel lists and progress dialog below are shared by the load callback, the table
 * builder, the per-row text watchers and the submit handler. Volley delivers its callbacks on the
 * main thread, so they never run at the same time as the UI handlers.
 */
public class EMUpdateChalan extends AppCompatActivity {

    Typeface typeface;
    /**
     * Header fields filled once in onCreate from the intent extras and never changed after that.
     */
    TextView challan_Created_by, submitID, submitDate, challanLoadStatusDetails, driverDetails, ewayChallanStatus;
    Button buttonNegative, buttonPositive;
    HorizontalScrollView horizontalScrollViewRequiredItems;
    TableLayout tableLayoutRequiredItems;
    /**
     * Reassigned for the header row and again for each item row, so after showItemsTable it refers
     * only to the last row added.
     */
    TableRow tableRow;
    /**
     * Local store read for the logged-in user id, role id and role name, which both requests send
     * alongside the challan ids.
     */
    SQLiteHandler db;
    /**
     * One progress dialog reference shared by the load and update requests; each request shows a
     * new dialog and stores it here, and its callbacks dismiss whatever this field holds at that
     * moment.
     */
    ProgressDialog loading;
    /**
     * Values copied from the intent extras in onCreate. challan_id, event_id and c_p_p_d_id go
     * into request bodies; driver_name, mobile_no and vehicle_no also prefill the confirmation
     * dialog, and those are the values that get submitted.
     */
    String house_incharge_id, challan_id, event_id, challan_created_by, mobile_no, submit_date, driver_name,
            challan_vechile_load_status, challan_supply_type_status, eway_status,c_p_p_d_id, vehicle_no;

    /**
     * Per-row views, where index vr is row vr in every list. textViewName shows the name and the
     * unit together, while textViewOnlyName and textViewUnit are never added to a row and only
     * carry the plain name and the unit to the submit step.
     */
    ArrayList<TextView>
            textViewName = new ArrayList<>(),
            textViewOnlyName = new ArrayList<>(),
            textViewRequired = new ArrayList<>(),
            textViewUnit = new ArrayList<>(),
            textViewWarehouseName = new ArrayList<>();

    /**
     * Editable cells per row, read by the watchers, by checkEditTextisEmpty and by the submit
     * handler at the same row index.
     */
    ArrayList<EditText>
            editTextSendingQty = new ArrayList<>(),
            editTextUsedItems = new ArrayList<>(),
            editTextRemark = new ArrayList<>();

    /**
     * textViewBal and textViewItemAtEvent are shown in the row. The item id, warehouse id and
     * c_p_p_d_id views are never added to a row and only hold values for later reads.
     */
    ArrayList<TextView>
            textViewBal = new ArrayList<>(),
            textViewitemItemId = new ArrayList<>(),
            textViewItemAtEvent = new ArrayList<>(),
            textViewitemItemWareHouseId = new ArrayList<>(),
            textViewitemItemWCPPPD_ID = new ArrayList<>();

    /**
     * Parallel lists filled from item_list in response order, so index i describes the same item
     * in every list. item_ReturenedArrLst holds item_assigned_qty, which seeds the sending
     * quantity cell, and c_p_p_d_id_ArrLst is read again by row index when the update is sent.
     */
    ArrayList<String>
            item_nameArrLst = new ArrayList<>(),
            warehouse_nameArrLst = new ArrayList<>(),
            qty_requiredArrLst = new ArrayList<>(),
            item_balance_qtyArrLst = new ArrayList<>(),
            item_ReturenedArrLst = new ArrayList<>(),
            event_received_qtyArr = new ArrayList<>(),
            event_item_return_used_damage_qtyArrLst = new ArrayList<>(),
            event_item_return_remarkArrLst = new ArrayList<>(),
            item_unitArrLst = new ArrayList<>(),
            product_idArrLst = new ArrayList<>(),
            ware_house_idArrLst = new ArrayList<>(),
            c_p_p_d_id_ArrLst = new ArrayList<>();

    /**
     * Written only by the date-set listener built in createChallan.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.update_sent_challan_em);
        db = new SQLiteHandler(getApplicationContext());
        // The up arrow is handled in onOptionsItemSelected, which closes the screen without asking
        // for confirmation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Challan Details");
        challan_Created_by = findViewById(R.id.challan_Created_by);
        submitID = findViewById(R.id.submitID);
        submitDate = findViewById(R.id.submitDate);
        driverDetails = findViewById(R.id.driverDetails);
        challanLoadStatusDetails = findViewById(R.id.challanLoadStatusDetails);
        ewayChallanStatus = findViewById(R.id.ewayChallanStatus);
        // Every extra is read as a String; an extra the launcher did not put in comes back as
        // null.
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
            submit_date = intent.getStringExtra("submit_date");
            challan_vechile_load_status = intent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status = intent.getStringExtra("challan_supply_type_status");
            house_incharge_id = intent.getStringExtra("house_incharge_id");
        }
        submitID.setText(challan_id);
        challan_Created_by.setText(challan_created_by);
        // AppConfig.formatDate reformats the submit date string that arrived in the intent.
        submitDate.setText(AppConfig.formatDate(submit_date));
        // Only the full-load short name sets a label here; any other value leaves whatever text
        // the layout gives this view.
        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)){
            challanLoadStatusDetails.setText("Full Load");
        }
        // Only "0" and "1" map to a label; any other value leaves the layout's text in place.
        if (eway_status.equalsIgnoreCase("0")){
            ewayChallanStatus.setText("Not Generated");
        } else  if (eway_status.equalsIgnoreCase("1")){
            ewayChallanStatus.setText("Generated");
        }
        // Driver name, mobile number and vehicle number each appear on their own line of one text
        // view.
        driverDetails.setText(driver_name + "\n" + mobile_no + "\n" + vehicle_no);
        horizontalScrollViewRequiredItems = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems = (TableLayout) findViewById(R.id.tableLayoutRequiredItems);
        buttonNegative = (Button) findViewById(R.id.buttonNegative);
        buttonPositive = (Button) findViewById(R.id.buttonPositive);
        // The item table is only fetched when online. Offline, an alert is shown and no rows
        // exist, so on submit both quantity lists are empty, 0 zeros equals size 0, and the
        // all-zero toast appears.
        if (AppConfig.isOnline(this)) {
            loadchallanDetails(challan_id);
        } else {
            AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", EMUpdateChalan.this);
        }
        // Cancel asks for confirmation: "No" only closes the alert, and "Yes" finishes the
        // activity without sending anything.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EMUpdateChalan.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.alert))
                        .setMessage("Are you sure Cancel Update Challan?")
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

        // Submit runs the checks in order and stops at the first one that fails. Only when every
        // check passes and rows exist are the columns packed and handed to createChallan.
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parses each sending cell to a double. Empty or non-numeric text throws, and the
                // catch leaves the list holding only the values parsed before that cell.
                ArrayList<Double> sendingQtys = new ArrayList<>();
                try {
                    sendingQtys.clear();
                    for (int vr = 0; vr < editTextSendingQty.size(); vr++) {
                        sendingQtys.add(Double.parseDouble(editTextSendingQty.get(vr).getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Same parsing for the used/damaged cells, with the same early stop when a cell
                // fails to parse.
                ArrayList<Double> usedQtys = new ArrayList<>();
                try {
                    usedQtys.clear();
                    for (int vr = 0; vr < editTextUsedItems.size(); vr++) {
                        usedQtys.add(Double.parseDouble(editTextUsedItems.get(vr).getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ArrayList<Double> minusChecker = new ArrayList<>();
                try {
                    minusChecker.clear();
                    for (int vr = 0; vr < textViewBal.size(); vr++) {
                        minusChecker.add(Double.parseDouble(textViewBal.get(vr).getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The empty-field checks come first, so the zero check below sees lists parsed
                // from non-empty cells. checkEditTextisEmpty also focuses the first empty cell and
                // marks it "Required".
                if (checkEditTextisEmpty(editTextSendingQty)) {
                    Toast.makeText(EMUpdateChalan.this, "Sending Quantity" , Toast.LENGTH_SHORT).show();
                } else if (checkEditTextisEmpty(editTextUsedItems)) {
                    Toast.makeText(EMUpdateChalan.this, "Used Quantity Can't be Empty", Toast.LENGTH_SHORT).show();
                } else if (countZeros(sendingQtys) == sendingQtys.size() && countZeros(usedQtys) == usedQtys.size()){
                    Toast.makeText(EMUpdateChalan.this, "All  Assigned Quantity cannot be Zero", Toast.LENGTH_SHORT).show();
                } else if (negativeValue(textViewBal)) {
                    Toast.makeText(EMUpdateChalan.this, "All  Balance Quantity cannot be in Negative", Toast.LENGTH_SHORT).show();
                } else if (textViewName.size() > 0) {
                    // Each builder collects one column, in row order, joined with
                    // AppConfig.VALUE_SEPARATOR. createChallanAtServer splits each column on it and
                    // reads the parts by row index, so a comma in a remark stays in its row.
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
                    for (int vr = 0; vr < textViewName.size(); vr++) {
                        sbName.append(textViewName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbAssignedQtyForEvent.append(textViewRequired.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbItemUnit.append(textViewUnit.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbWarehouseName.append(textViewWarehouseName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbSendingQty.append(editTextSendingQty.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbBalQty.append(textViewBal.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbItemId.append(textViewitemItemId.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbWarehouseId.append(textViewitemItemWareHouseId.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbNameOnly.append(textViewOnlyName.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbUsedItems.append(editTextUsedItems.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbRemark.append(editTextRemark.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                        sbReceivedAtEvent.append(textViewItemAtEvent.get(vr).getText().toString()).append(AppConfig.VALUE_SEPARATOR);
                    }
                    // The regex removes only the single trailing separator, so the last row's
                    // value stays even when it is empty.
                    String _name = sbName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String assigned_qty_for_event = sbAssignedQtyForEvent.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _item_unit = sbItemUnit.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _warehouse_name = sbWarehouseName.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _sending_qty = sbSendingQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _bal_qty = sbBalQty.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _item_id = sbItemId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _warehouse_id = sbWarehouseId.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _name_only = sbNameOnly.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _i_used_items = sbUsedItems.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _i_remark = sbRemark.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                    String _i_received_at_event = sbReceivedAtEvent.toString().replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");

                    // The plain name column is passed, not the display name with unit. The sending
                    // quantities arrive in createChallan as _assigned_qty and the used quantities
                    // as _i_used_qty.
                    createChallan(event_id, _name_only, assigned_qty_for_event, _item_unit, _warehouse_name, _sending_qty, _bal_qty, _item_id, _warehouse_id, _i_used_items, _i_remark, _i_received_at_event);

                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Counts list entries equal to 0.0 using Double.equals, so [0.0, 2.5, 0.0] gives 2.
     * Double.equals treats −0.0 as different from 0.0, so −0.0 is not counted.
     */
    public int countZeros(List<Double> list) {
        return Collections.frequency(list, 0d);
    }
    /**
     * The toolbar up arrow finishes the activity straight away, without the confirmation that the
     * back button and the cancel button show.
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
     * Fetches the challan's item rows and, on success, rebuilds the table through showItemsTable.
     * It is called once from onCreate when the device is online.
     */
    public void loadchallanDetails(String challan_id) {
        // The progress dialog is only shown while the activity is not finishing, so no dialog is
        // attached to a screen that is closing.
        if (!isFinishing()) {
            loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
            // The dialog was created non-cancelable and is then made cancelable, so back can hide
            // it; the request keeps running and its callback still calls dismiss.
            loading.setCancelable(true);
        }
        // The body identifies the challan, the event and the c_p_p_d_id from the intent, plus the
        // logged-in user's id, role id and role name from the local store.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c_p_p_d_id", c_p_p_d_id);
            jsonObject.put("challan_id", challan_id);
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            Log.e("update ip",jsonObject.toString());
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_Received_Notification";

        // Volley's JsonObjectRequest sends a POST when it is given a non-null body, as it is here.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PARTIAL_CHALLAN_DETAILS_EVENT_MANAGER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);
                        try {
                            // The status field picks the branch: "OK" and "Failed" are compared
                            // ignoring case, and "deactive" is compared exactly.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                String status_msg = response.getString("status");
                                // All twelve lists are cleared before refilling, so a reload
                                // replaces the rows instead of appending to them.
                                item_nameArrLst.clear();
                                warehouse_nameArrLst.clear();
                                qty_requiredArrLst.clear();
                                item_balance_qtyArrLst.clear();
                                item_ReturenedArrLst.clear();
                                event_received_qtyArr.clear();
                                event_item_return_used_damage_qtyArrLst.clear();
                                event_item_return_remarkArrLst.clear();
                                item_unitArrLst.clear();
                                product_idArrLst.clear();
                                ware_house_idArrLst.clear();
                                c_p_p_d_id_ArrLst.clear();
                                JSONArray jArr = response.getJSONArray("item_list");
                                // An empty item_list leaves the existing table untouched and only
                                // dismisses the progress dialog.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);
                                        item_nameArrLst.add(obj.getString("item_name"));
                                        warehouse_nameArrLst.add(obj.getString("warehouse_name"));
                                        qty_requiredArrLst.add(obj.getString("qty_required"));
                                        item_balance_qtyArrLst.add(obj.getString("item_balance_qty"));
                                        item_ReturenedArrLst.add(obj.getString("item_assigned_qty"));
                                        event_received_qtyArr.add(obj.getString("event_received_qty"));
                                        event_item_return_remarkArrLst.add(obj.getString("event_item_return_remark"));
                                        event_item_return_used_damage_qtyArrLst.add(obj.getString("event_item_return_used_damage_qty"));
                                        item_unitArrLst.add(obj.getString("item_unit"));
                                        product_idArrLst.add(obj.getString("product_id"));
                                        ware_house_idArrLst.add(obj.getString("ware_house_id"));
                                        c_p_p_d_id_ArrLst.add(obj.getString("c_p_p_d_id"));
                                    }
                                    // The table is rebuilt only after every item has parsed. A
                                    // missing key in any item jumps to the JSONException handler,
                                    // and then no table is built.
                                    showItemsTable();
                                }
                                loading.dismiss();

                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                AppConfig.showNoNetworkAlert(errorMsg, EMUpdateChalan.this);
                                finish();
                                loading.dismiss();
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(EMUpdateChalan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(EMUpdateChalan.this);
                            } else {
                                String errorMsg = response.getString("message");
                                Toast.makeText(EMUpdateChalan.this, errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(EMUpdateChalan.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError ||
                        error instanceof AuthFailureError || error instanceof ServerError ||
                        error instanceof NetworkError || error instanceof ParseError) {
                }
                Toast.makeText(EMUpdateChalan.this, "Unable to Load  Data", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // 20 second timeout with zero retries, so a slow server produces one error callback and no
        // repeated request.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clearing the whole request-queue cache before adding the request keeps a cached earlier
        // reply from being returned for this challan.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }
    /**
     * Rebuilds the table from the twelve string lists: one bold header row, then one row per item.
     * It also recreates the per-row views and attaches the watchers that keep each balance
     * current.
     */
    private void showItemsTable() {
        // Removes the rows from any earlier build before the header is added again.
        tableLayoutRequiredItems.removeAllViews();
        tableRow = new TableRow(EMUpdateChalan.this);
        tableRow.removeAllViews();
        // Resets the row-view lists so the index vr used below points at views from this build.
        textViewName.clear();
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        editTextSendingQty.clear();
        textViewWarehouseName.clear();
        textViewBal.clear();
        textViewitemItemWareHouseId.clear();
        textViewitemItemWCPPPD_ID.clear();
        textViewitemItemId.clear();
        TextView
                textViewNameHeader = new TextView(EMUpdateChalan.this),
                textViewRequiredHeader = new TextView(EMUpdateChalan.this),
                textViewUnitHeader = new TextView(EMUpdateChalan.this),
                textViewAssignedHeader = new TextView(EMUpdateChalan.this),
                textViewUsedItems = new TextView(EMUpdateChalan.this),
                textViewRemarks = new TextView(EMUpdateChalan.this),
                textViewBalHeader = new TextView(EMUpdateChalan.this),
                textViewWareHouseNameHeader = new TextView(EMUpdateChalan.this),
                textViewitemReceivedAtEvenHeader = new TextView(EMUpdateChalan.this);
        textViewNameHeader.setText("Item\nName\n(Unit)");
        textViewRequiredHeader.setText("Event Required\nQty");
        textViewUnitHeader.setText("Unit");
        textViewAssignedHeader.setText("Sending\nQty");
        textViewUsedItems.setText("Used/Damaged");
        textViewRemarks.setText("Remarks");
        textViewBalHeader.setText("Balance\nQty");
        textViewWareHouseNameHeader.setText("Warehouse\nName");
        textViewitemReceivedAtEvenHeader.setText("Event Received\nQty");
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
        textViewNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewRequiredHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUnitHeader.setTextColor(getResources().getColor(R.color.black));
        textViewAssignedHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUsedItems.setTextColor(getResources().getColor(R.color.black));
        textViewRemarks.setTextColor(getResources().getColor(R.color.black));
        textViewBalHeader.setTextColor(getResources().getColor(R.color.black));
        textViewWareHouseNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewitemReceivedAtEvenHeader.setTextColor(getResources().getColor(R.color.black));
        textViewNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRequiredHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUnitHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewAssignedHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUsedItems.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRemarks.setBackgroundResource(R.drawable.cell_shape_2);
        textViewBalHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewWareHouseNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewitemReceivedAtEvenHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewNameHeader.setPadding(10, 10, 10, 10);
        textViewRequiredHeader.setPadding(10, 10, 10, 10);
        textViewUnitHeader.setPadding(10, 10, 10, 10);
        textViewAssignedHeader.setPadding(10, 10, 10, 10);
        textViewUsedItems.setPadding(10, 10, 10, 10);
        textViewRemarks.setPadding(10, 10, 10, 10);
        textViewBalHeader.setPadding(10, 10, 10, 10);
        textViewWareHouseNameHeader.setPadding(10, 10, 10, 10);
        textViewitemReceivedAtEvenHeader.setPadding(10, 10, 10, 10);
        textViewNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewRequiredHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewUnitHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewAssignedHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewUsedItems.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewRemarks.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewBalHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewWareHouseNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewitemReceivedAtEvenHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        textViewNameHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewRequiredHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewUnitHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewAssignedHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewRemarks.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewUsedItems.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewBalHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewWareHouseNameHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewitemReceivedAtEvenHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Header order: name, required, received at event, warehouse, used/damaged, sending,
        // remarks, balance. The per-row addView calls use the same order, so each cell lines up
        // with its header.
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewitemReceivedAtEvenHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewUsedItems);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewRemarks);
        tableRow.addView(textViewBalHeader);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT));
        // One LayoutParams instance is reused for the header and for every item row added to the
        // table.
        final TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutRequiredItems.addView(tableRow, paramsL);
        if (item_nameArrLst.size() > 0) {
            for (int vr = 0; vr < item_nameArrLst.size(); vr++) {
                // Values are copied into final locals so the anonymous watchers created for this
                // row can read them later.
                final String vp_name = item_nameArrLst.get(vr);
                final String vp_warehouse_name = warehouse_nameArrLst.get(vr);
                final String vp_qty_required = qty_requiredArrLst.get(vr);
                final String vp_item_balance_qty = item_balance_qtyArrLst.get(vr);
                final String vp_qty_item_ReturenedArrLst = item_ReturenedArrLst.get(vr);
                final String vp_event_received_qty = event_received_qtyArr.get(vr);
                final String vp_used_damage = event_item_return_used_damage_qtyArrLst.get(vr);
                final String vp_return_remark = event_item_return_remarkArrLst.get(vr);
                final String vp_item_unit = item_unitArrLst.get(vr);
                final String vp_product_id = product_idArrLst.get(vr);
                final String vp_ware_house_id = ware_house_idArrLst.get(vr);
                final String vp_c_p_p_d_id_ = c_p_p_d_id_ArrLst.get(vr);

                tableRow = new TableRow(EMUpdateChalan.this);
                // Each list gets this row's view at index vr, keeping every list aligned so that
                // get(vr) in the watchers and at submit reaches the same row.
                textViewName.add(vr, new TextView(this));
                textViewOnlyName.add(vr, new TextView(this));
                textViewRequired.add(vr, new TextView(this));
                textViewUnit.add(vr, new TextView(this));
                editTextSendingQty.add(vr, new EditText(this));
                editTextUsedItems.add(vr, new EditText(this));
                editTextRemark.add(vr, new EditText(this));
                textViewWarehouseName.add(vr, new TextView(this));
                textViewBal.add(vr, new TextView(this));
                textViewitemItemId.add(vr, new TextView(this));
                textViewitemItemWareHouseId.add(vr, new TextView(this));
                textViewItemAtEvent.add(vr, new TextView(this));
                textViewitemItemWCPPPD_ID.add(vr, new TextView(this));
                // The two blank lines between the item name and its unit match the three-line
                // "Item / Name / (Unit)" header.
                textViewName.get(vr).setText(vp_name+ "\n\n\n" +vp_item_unit);
                textViewOnlyName.get(vr).setText(vp_name);
                textViewRequired.get(vr).setText(vp_qty_required);
                textViewItemAtEvent.get(vr).setText(vp_event_received_qty);
                textViewUnit.get(vr).setText(vp_item_unit);
                textViewWarehouseName.get(vr).setText(vp_warehouse_name);
                editTextSendingQty.get(vr).setText(vp_qty_item_ReturenedArrLst);
                editTextUsedItems.get(vr).setText(vp_used_damage);
                editTextRemark.get(vr).setText(vp_return_remark);
                textViewitemItemId.get(vr).setText(vp_product_id);
                textViewitemItemWareHouseId.get(vr).setText(vp_ware_house_id);
                textViewitemItemWCPPPD_ID.get(vr).setText(vp_c_p_p_d_id_);
                // Starting balance is received − sending − used, written as the text of a double.
                // For example, received 10, sending 4 and used 1 shows "5.0".
                textViewBal.get(vr).setText("" +  ((Double.parseDouble(vp_event_received_qty) - Double.parseDouble(vp_qty_item_ReturenedArrLst ))  - Double.parseDouble(vp_used_damage)));
                textViewName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewItemAtEvent.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextSendingQty.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextUsedItems.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextRemark.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(vr).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewName.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewRequired.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewItemAtEvent.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewUnit.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewWarehouseName.get(vr).setTextColor(getResources().getColor(R.color.white));
                editTextSendingQty.get(vr).setTextColor(getResources().getColor(R.color.white));
                editTextUsedItems.get(vr).setTextColor(getResources().getColor(R.color.white));
                editTextRemark.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewBal.get(vr).setTextColor(getResources().getColor(R.color.white));
                textViewName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewRequired.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewItemAtEvent.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewUnit.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewWarehouseName.get(vr).setBackgroundResource(R.drawable.cell_shape);
                editTextSendingQty.get(vr).setBackgroundResource(R.drawable.cell_shape);
                editTextUsedItems.get(vr).setBackgroundResource(R.drawable.cell_shape);
                editTextRemark.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewBal.get(vr).setBackgroundResource(R.drawable.cell_shape);
                textViewName.get(vr).setPadding(10, 10, 10, 10);
                textViewRequired.get(vr).setPadding(10, 10, 10, 10);
                textViewItemAtEvent.get(vr).setPadding(10, 10, 10, 10);
                textViewUnit.get(vr).setPadding(10, 10, 10, 10);
                textViewWarehouseName.get(vr).setPadding(10, 10, 10, 10);
                editTextSendingQty.get(vr).setPadding(10, 10, 10, 10);
                editTextUsedItems.get(vr).setPadding(10, 10, 10, 10);
                editTextRemark.get(vr).setPadding(10, 10, 10, 10);
                textViewBal.get(vr).setPadding(10, 10, 10, 10);
                textViewName.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewRequired.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewItemAtEvent.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewUnit.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                editTextUsedItems.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                editTextSendingQty.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                editTextRemark.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewBal.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textViewName.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewRequired.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewItemAtEvent.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewUnit.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewWarehouseName.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                editTextSendingQty.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                editTextUsedItems.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                editTextRemark.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textViewBal.get(vr).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                editTextUsedItems.get(vr).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                // Numeric input with a decimal point; the signed flag is not set, so the keyboard
                // offers no minus key.
                editTextSendingQty.get(vr).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editTextUsedItems.get(vr).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // A final copy of the loop index that the anonymous listeners capture, so each
                // listener works on its own row.
                final int rowIndexCopy = vr;
                // The sending cell gets 0 and (received − used) as its MinMaxFilter bounds. For
                // example, received 10 and used 3 give an upper bound of "7.0".
                editTextSendingQty.get(vr).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf(Double.parseDouble(vp_event_received_qty) - Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString())))});
                // The used cell gets 0 and the received quantity as its MinMaxFilter bounds.
                editTextUsedItems.get(vr).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_event_received_qty)});
                // Watches the sending cell. Before and during each change it resets the filter
                // bound from the current used value; after the change it recomputes the balance.
                editTextSendingQty.get(vr).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        Double
                                etv_qty_sending_qty = Double.valueOf(0),
                                etv_qty_used = Double.valueOf(0);
                        try {
                            // An empty cell counts as 0 here, so clearing the sending cell gives a
                            // balance of received − used.
                            etv_qty_sending_qty = Double.parseDouble(editTextSendingQty.get(rowIndexCopy).getText().toString().isEmpty() ? "0" : editTextSendingQty.get(rowIndexCopy).getText().toString());
                            etv_qty_used = Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString().isEmpty() ? "0" : editTextUsedItems.get(rowIndexCopy).getText().toString());
                            // The balance is written before the filter is refreshed, so it is
                            // already updated even if the next line throws.
                            textViewBal.get(rowIndexCopy).setText("" +  ((Double.parseDouble(vp_event_received_qty) - etv_qty_sending_qty) - etv_qty_used));
                            // Parses the used text without the empty-to-zero fallback; if the used
                            // cell is empty this throws, and the catch shows the "valid quantity"
                            // toast.
                            editTextSendingQty.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf(Double.parseDouble(vp_event_received_qty) - Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString())))});
                        } catch (Exception e) {
                            Toast.makeText(EMUpdateChalan.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // Refreshes the upper bound from the current used value before the
                            // edit is applied; a non-numeric used cell is only logged.
                            editTextSendingQty.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf(Double.parseDouble(vp_event_received_qty) - Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString())))});
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // The same bound refresh, run while the text is changing.
                            editTextSendingQty.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", String.valueOf(Double.parseDouble(vp_event_received_qty) - Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString())))});
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Watches the used cell. Any change to the used quantity resets this row's sending
                // quantity to zero.
                editTextUsedItems.get(vr).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        Double
                                etv_qty_sending_qty = Double.valueOf(0),
                                etv_qty_used = Double.valueOf(0);
                        try {
                            etv_qty_sending_qty = Double.parseDouble(editTextSendingQty.get(rowIndexCopy).getText().toString().isEmpty() ? "0" : editTextSendingQty.get(rowIndexCopy).getText().toString());
                            etv_qty_used = Double.parseDouble(editTextUsedItems.get(rowIndexCopy).getText().toString().isEmpty() ? "0" : editTextUsedItems.get(rowIndexCopy).getText().toString());
                            // This setText fires the sending cell's watcher, which recomputes the
                            // balance and resets the sending bound to received − used before the
                            // next line runs.
                            editTextSendingQty.get(rowIndexCopy).setText("0");
                            // With sending now 0, the balance is received − used. For example,
                            // received 10 and used 3 give "7.0".
                            textViewBal.get(rowIndexCopy).setText("" + (Double.parseDouble(vp_event_received_qty) - etv_qty_used));
                            // Resets the used cell's bounds to 0 and the received quantity.
                            editTextUsedItems.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_event_received_qty)});
                        } catch (Exception e) {
                            Toast.makeText(EMUpdateChalan.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // Resets the used cell's bounds before the edit is applied; failures
                            // are only logged.
                            editTextUsedItems.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_event_received_qty)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // The same bound reset, run while the text is changing.
                            editTextUsedItems.get(rowIndexCopy).setFilters(new InputFilter[]{new MinMaxFilter("0", vp_event_received_qty)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The focus background is applied on every focus change, gaining or losing,
                // because hasFocus is not checked; once touched, a cell keeps that background.
                editTextSendingQty.get(vr).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextSendingQty.get(rowIndexCopy).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                editTextUsedItems.get(vr).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextUsedItems.get(rowIndexCopy).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                editTextRemark.get(vr).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextRemark.get(rowIndexCopy).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                // Same column order as the header row. The unit, plain-name and id views are left
                // out and only carry values.
                tableRow.addView(textViewName.get(vr));
                tableRow.addView(textViewRequired.get(vr));
                tableRow.addView(textViewItemAtEvent.get(vr));
                tableRow.addView(textViewWarehouseName.get(vr));
                tableRow.addView(editTextUsedItems.get(vr));
                tableRow.addView(editTextSendingQty.get(vr));
                tableRow.addView(editTextRemark.get(vr));
                tableRow.addView(textViewBal.get(vr));
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                // Each item row uses the plain cell background, while the header cells use the
                // cell_shape_2 background.
                tableRow.setBackgroundResource(R.drawable.cell_shape);
                tableLayoutRequiredItems.addView(tableRow, paramsL);
            }
        }
    }
    /**
     * Returns true at the first cell whose text has zero length, after focusing it and setting a
     * "Required" error on it. Text made only of spaces is not empty here, and an empty list
     * returns false.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> editText) {
        boolean rtnValue = false;
        Pattern.compile(",");
        EditText[] VariantArray = editText.toArray(new EditText[editText.size()]);
        for (int vr = 0; vr < VariantArray.length; vr++) {
            // matches("") is true only for zero-length text.
            if (editText.get(vr).getText().toString().matches("")) {
                editText.get(vr).requestFocus();
                editText.get(vr).setError("Required");
                return true;
            }
        }
        return rtnValue;
    }
    /**
     * Shows a non-cancelable dialog with the driver details and load type before anything is sent.
     * The packed column strings pass through unchanged to createChallanAtServer.
     */
    public void createChallan(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty, final String _bal_qty, final String _item_id, final String _warehouse_id, final String _i_used_qty, final String _i_remark, final String _i_received_at_event) {
        final LayoutInflater inflater = getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.create_challan_site_incharge_dialog, null);
        final EditText
                editTextDriverName = rootView.findViewById(R.id.editTextDriverName),
                editTextDriverMobileNo = rootView.findViewById(R.id.editTextDriverMobileNo),
                editTextVehicleNo = rootView.findViewById(R.id.editTextVehicleNo);
        final Button
                buttonNegativeDialog = rootView.findViewById(R.id.buttonNegativeDialog),
                buttonPositiveDialog = rootView.findViewById(R.id.buttonPositiveDialog);
        final RadioButton partialLoadRadio = rootView.findViewById(R.id.radioButtonPartialLoad);
        RadioButton radioButtonFullLoad = rootView.findViewById(R.id.radioButtonFullLoad);
        // The driver fields are filled from the intent and disabled, so the values sent to the
        // server are always the ones this screen was opened with.
        editTextDriverName.setText(driver_name);
        editTextDriverMobileNo.setText(mobile_no);
        editTextVehicleNo.setText(vehicle_no);
        editTextDriverName.setEnabled(false);
        editTextDriverMobileNo.setEnabled(false);
        editTextVehicleNo.setEnabled(false);
        // Full load is pre-selected in the dialog.
        radioButtonFullLoad.setChecked(true);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            }
        };
        // The custom view supplies its own buttons, so the AlertDialog has none of its own.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(rootView);
        final AlertDialog dialog = dialogBuilder.create();
        buttonNegativeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // When online, the update request starts and then the dialog closes. When offline, a
        // no-network alert is shown and the dialog stays open so the user can try again.
        buttonPositiveDialog.setOnClickListener((v) -> {
            if (partialLoadRadio.isChecked()){
            }
            if (radioButtonFullLoad.isChecked()) {
            }
            if (AppConfig.isOnline(this)) {
                createChallanAtServer(event_id, _name, _req_qty, _item_unit, _warehouse_name, _assigned_qty, _bal_qty, _item_id, _warehouse_id, _i_used_qty, _i_remark, _i_received_at_event, editTextDriverName.getText().toString(), editTextDriverMobileNo.getText().toString(), editTextVehicleNo.getText().toString());
                dialog.dismiss();
            } else  {
                AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", EMUpdateChalan.this);
            }
        });
        // Back and outside taps do not close this dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Rebuilds the rows from the packed columns and posts one update request. On OK the screen
     * closes; on other replies the screen stays open.
     */
    private void createChallanAtServer(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty, final String _bal_qty, final String _item_id, final String _warehouse_id, final String _i_used_qty, final String _i_remark, final String _i_received_at_event, final String driverName, final String driverMobileNo, final String vehicleNo) {
        loading = ProgressDialog.show(EMUpdateChalan.this, "Loading", "Please wait...", false, false);
        // A limit of −1 keeps empty trailing parts, so a last row with an empty remark still
        // yields a part. For example, "a" + separator + "" splits into ["a", ""].
        List<String> _nameArLst = Arrays.asList(_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _req_qtyArLst = Arrays.asList(_req_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_unitArLst = Arrays.asList(_item_unit.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_nameArLst = Arrays.asList(_warehouse_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _assigned_qtyArLst = Arrays.asList(_assigned_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _bal_qtyArLst = Arrays.asList(_bal_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_idArLst = Arrays.asList(_item_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_idArLst = Arrays.asList(_warehouse_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_used_qtyArLst = Arrays.asList(_i_used_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_remarkArLst = Arrays.asList(_i_remark.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_receivedArLst = Arrays.asList(_i_received_at_event.split(AppConfig.VALUE_SEPARATOR, -1));
        JSONObject jsonObject = new JSONObject();
        JSONArray item_array = new JSONArray();
        // The number of rows comes from the name column; every other column, and
        // c_p_p_d_id_ArrLst, is read at the same index i.
        for (int i = 0; i < _nameArLst.size(); i++) {
            JSONObject objInner = new JSONObject();
            try {
                objInner.put("item_name", _nameArLst.get(i));
                objInner.put("item_assigned_for_event", _req_qtyArLst.get(i));
                objInner.put("item_unit", _item_unitArLst.get(i));
                objInner.put("warehouse_name", _warehouse_nameArLst.get(i));
                objInner.put("sending_qty", _assigned_qtyArLst.get(i));
                objInner.put("item_balance_qty", _bal_qtyArLst.get(i));
                // The product id goes out as pro_id, and the warehouse id as house_id a few lines
                // below.
                objInner.put("pro_id", _item_idArLst.get(i));
                objInner.put("used_qty", _i_used_qtyArLst.get(i));
                objInner.put("remarks", _i_remarkArLst.get(i));
                objInner.put("house_id", _warehouse_idArLst.get(i));
                objInner.put("received_at_event", _i_receivedArLst.get(i));
                // c_p_p_d_id comes from the list filled at load time rather than from the row
                // views, which relies on the rows still being in load order.
                objInner.put("c_p_p_d_id", c_p_p_d_id_ArrLst.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
                Toast.makeText(EMUpdateChalan.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
            item_array.put(objInner);
        }
        // Top-level fields identify the user, the challan and the event, and carry the driver
        // details from the dialog.
        try {
            jsonObject.put("user_id",db.getLoggedinUserId());
            jsonObject.put("user_role_id",db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("challan_id", challan_id);
            jsonObject.put("event_id", event_id);
            jsonObject.put("driver_name", driverName);
            jsonObject.put("driver_mobile_no", driverMobileNo);
            jsonObject.put("vehicle_no", vehicleNo);
            // The submit date is the device's current local time when the request is built, not
            // the original submit date from the intent.
            jsonObject.put("submit_date", getCurrentDateTime());
            // The supply type is always the inward constant, and the load status on the next line
            // is always the full-load constant.
            jsonObject.put("item_status", AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_INWARD_SHORT_NAME);
            jsonObject.put("load_status",AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME);
            jsonObject.put("item_data", item_array);
            Log.e("jsonViewer",""+jsonObject);
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";
        // POST to the update endpoint with the assembled body.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_CHALLAN_UPDATE_API_SITE_MANAGER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed before the status is read, so every
                        // reply clears it.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            String status = response.getString("status");
                            // Only an "OK" reply closes the screen, after showing the server's
                            // message.
                            if (status.equalsIgnoreCase("OK")) {
                                String msg =  response.getString("message");
                                Toast.makeText(EMUpdateChalan.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String msg = response.getString("message");
                                Toast.makeText(EMUpdateChalan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(EMUpdateChalan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(EMUpdateChalan.this);
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error, the progress dialog is dismissed and the user is told. The
            // challan dialog is already closed and the activity stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError ||
                        error instanceof AuthFailureError || error instanceof ServerError ||
                        error instanceof NetworkError || error instanceof ParseError) {
                }
                Toast.makeText(EMUpdateChalan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });
        // Same policy as the load request: 20 second timeout and no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Formats the device's current time in its default time zone as year-month-day and 24-hour
     * time, so 3 pm appears as 15 in the hour field.
     */
    private static String getCurrentDateTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }

    /**
     * Back shows the same Yes/No confirmation as the cancel button. Because super.onBackPressed is
     * not called, only "Yes" closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Closing is left to the confirmation dialog
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.alert))
                .setMessage("Are you sure Cancel Update Challan?")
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
    /**
     * Returns true at the first balance cell whose value is below zero, and false for an empty
     * list. Balance texts are only ever written from double arithmetic in this class, so parsing
     * them succeeds.
     */
    private boolean negativeValue(ArrayList<TextView> textView) {
        boolean rtnValue = false;
        Pattern.compile(",");
        TextView[] VariantArray = textView.toArray(new TextView[textView.size()]);
        for (int vr = 0; vr < VariantArray.length; vr++) {
            String balanceText = textView.get(vr).getText().toString();
            // Zero is allowed; only values strictly below zero, such as −0.5, block submission.
            if (Double.parseDouble(balanceText) < 0) {
                return true;
            }
        }
        return rtnValue;
    }
}
