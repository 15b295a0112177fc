/*
 * Lets a user review and resubmit the items of a challan that moves stock between events. onCreate
 * fills the header from Intent extras and calls loadchallanDetails, whose response fills twelve
 * parallel string lists and then calls showItemsTable, which builds one table row per item with
 * editable sending and used quantities and a balance that text watchers keep current. The submit
 * button checks those per-row widgets, joins each column into one separator-delimited string and
 * hands them to createChallan. Its dialog's confirm button calls createChallanAtServer, which
 * splits the strings back into per-item JSON and posts them. Index i in every row list, joined
 * string and JSON array means the same item.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan;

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
 * All loaded data and every widget built for it live in fields, so the request callbacks, the
 * per-row watchers and the submit handler share the same lists. Submit reads only the widget lists
 * that showItemsTable fills. If no rows were built, both quantity lists are empty, countZeros
 * returns 0, which equals the size 0, so the "cannot be Zero" toast appears and nothing is sent.
 */
public class UpdateTransferedChallan extends AppCompatActivity {

    /**
     * Header views, filled once in onCreate from the Intent extras and never refreshed by the
     * server response.
     */
    TextView challan_Created_by,driverDetails,submitID,challanLoadStatusDetails,submitDate,ewayChallanStatus;
    /**
     * Intent extras. challan_id and event_id go into both request bodies. driver_name, mobile_no
     * and vehicle_no are shown in the header and reused, read-only, in the createChallan dialog.
     */
    String challan_created_by,eway_status,driver_name, mobile_no, vehicle_no, submit_date,
            challan_vechile_load_status, challan_supply_type_status,  house_incharge_id,challan_id,event_id;
    /**
     * Sent only in the load request body. Each submitted item takes its c_p_p_d_id from
     * c_p_p_d_id_ArrLst, filled from the server response, not from this field.
     */
    String c_p_p_d_id;
    Button buttonNegative,buttonPositive;
    /**
     * One progress dialog field shared by the load and submit requests. Each request stores a new
     * dialog here, and its callbacks dismiss whatever the field holds.
     */
    ProgressDialog loading;
    /**
     * Reassigned for the header and again for each item row. After showItemsTable it refers to the
     * last row built.
     */
    TableRow tableRow;
    SQLiteHandler db;
    Typeface typeface;
    TableLayout tableLayoutRequiredItems;
    HorizontalScrollView horizontalScrollViewRequiredItems;
    /**
     * Written only by the date listener built in createChallan. The submitted date comes from
     * getCurrentDateTime instead.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Per-row widget lists. Index i is data row i of the table, with the header excluded.
     * showItemsTable fills them, the row watchers read them through a captured rowIndex, and
     * submit walks them by index to build its joined strings.
     */
    ArrayList<TextView> textViewName = new ArrayList<>();
    ArrayList<TextView> textViewOnlyName = new ArrayList<>();
    ArrayList<TextView> textViewRequired = new ArrayList<>();
    ArrayList<TextView> textViewUnit = new ArrayList<>();
    ArrayList<TextView> textViewWarehouseName = new ArrayList<>();
    ArrayList<EditText> editTextSendingQty = new ArrayList<>();
    ArrayList<EditText> editTextUsedItems = new ArrayList<>();
    ArrayList<EditText> editTextRemark = new ArrayList<>();
    ArrayList<TextView> textViewBal = new ArrayList<>();
    ArrayList<TextView> textViewitemItemId = new ArrayList<>();
    ArrayList<TextView> textViewItemAtEvent = new ArrayList<>();
    ArrayList<TextView> textViewitemItemWareHouseId = new ArrayList<>();
    ArrayList<TextView> textViewitemItemWCPPPD_ID = new ArrayList<>();

    /**
     * Per-item values copied from the server's item_list in one pass, so all twelve lists share
     * the same order and length. showItemsTable reads them by index. c_p_p_d_id_ArrLst is read
     * again at submit time.
     */
    ArrayList<String> item_nameArrLst= new ArrayList<>(); ArrayList<String> warehouse_nameArrLst= new ArrayList<>();
    ArrayList<String> qty_requiredArrLst= new ArrayList<>(); ArrayList<String> item_balance_qtyArrLst= new ArrayList<>();
    ArrayList<String> item_ReturenedArrLst= new ArrayList<>(); ArrayList<String> event_received_qtyArr= new ArrayList<>();
    ArrayList<String> event_item_return_used_damage_qtyArrLst= new ArrayList<>(); ArrayList<String> event_item_return_remarkArrLst= new ArrayList<>();
    ArrayList<String> item_unitArrLst= new ArrayList<>(); ArrayList<String> product_idArrLst= new ArrayList<>();
    ArrayList<String> ware_house_idArrLst= new ArrayList<>(); ArrayList<String> c_p_p_d_id_ArrLst= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_transffered_challan_em);

        // Supplies the logged-in user id, role id and role name that both request bodies carry.
        db = new SQLiteHandler(getApplicationContext());
        //-------------------------------------------------Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Challan Details");
        challan_Created_by=findViewById(R.id.challan_Created_by);
        submitID=findViewById(R.id.submitID);
        submitDate=findViewById(R.id.submitDate);
        driverDetails=findViewById(R.id.driverDetails);
        challanLoadStatusDetails=findViewById(R.id.challanLoadStatusDetails);
        ewayChallanStatus=findViewById(R.id.ewayChallanStatus);

        Intent intent = getIntent();
        if(intent!=null) {
            event_id= intent.getStringExtra("event_id");
            challan_id= intent.getStringExtra("id");
            c_p_p_d_id= intent.getStringExtra("c_p_p_d_id");
            challan_created_by= intent.getStringExtra("challan_created_by");
            eway_status= intent.getStringExtra("eway_status");

            driver_name= intent.getStringExtra("driver_name");
            mobile_no = intent.getStringExtra("mobile_no");
            vehicle_no= intent.getStringExtra("vehicle_no");
            submit_date= intent.getStringExtra("submit_date");
            challan_vechile_load_status = intent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status= intent.getStringExtra("challan_supply_type_status");
            house_incharge_id= intent.getStringExtra("house_incharge_id");
        }
        submitID.setText(challan_id);
        challan_Created_by.setText(challan_created_by);
        submitDate.setText(AppConfig.formatDate(submit_date));
        // The comparison ignores case and checks only the full-load constant. Any other value
        // leaves whatever text the layout already gives this view.
        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)) {
            challanLoadStatusDetails.setText("Full Load");
        }
        // Only "0" and "1" change the text. Any other eway_status leaves the view as the layout
        // defines it.
        if (eway_status.equalsIgnoreCase("0")){
            ewayChallanStatus.setText("Not Generated");
        }else if (eway_status.equalsIgnoreCase("1")){
            ewayChallanStatus.setText("Generated");
        }
        // Shows name, mobile number and vehicle number on three separate lines.
        driverDetails.setText(driver_name+"\n"+mobile_no+"\n"+vehicle_no);

        horizontalScrollViewRequiredItems=findViewById(R.id.horizontalScrollViewRequiredItems);
        tableLayoutRequiredItems=  findViewById(R.id.tableLayoutRequiredItems);

        buttonNegative=findViewById(R.id.buttonNegative);
        buttonPositive=findViewById(R.id.buttonPositive);

        // Items load only when a connection is detected. Offline, an alert is shown and the table
        // stays empty, so a later submit stops at the zero-quantity check.
        if(AppConfig.isOnline(UpdateTransferedChallan.this)) {
            loadchallanDetails(challan_id);
        }else{
            AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", UpdateTransferedChallan.this);
        }

        // Cancel asks for confirmation before closing, the same dialog that onBackPressed shows.
        // "No" just closes the dialog and leaves any edits in place.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(UpdateTransferedChallan.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle(getResources().getString(R.string.alert))
                        .setMessage("Are you sure Cancel Update Challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();
            }
        });

        // Submit validates the rows in a fixed order and stops at the first failing check. Only
        // when all checks pass does it build the joined column strings and open the driver dialog.
        // Nothing is sent to the server from this handler.
        buttonPositive.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Parses every sending field. The first non-numeric text throws, the exception is
                // printed and the loop ends, so the list keeps only the values parsed before it.
                // For example, "2", "x", "3" gives [2.0].
                ArrayList<Double> sendingQtys = new ArrayList<Double>();
                try{sendingQtys.clear(); for (int i = 0; i < editTextSendingQty.size(); i++) {sendingQtys.add( Double.parseDouble(editTextSendingQty.get(i).getText().toString())); }   }catch(NumberFormatException e) { e.printStackTrace();  }
                // Same parsing for used quantities, with the same early stop on the first value
                // that is not a number.
                ArrayList<Double> usedQtys = new ArrayList<Double>();
                try{usedQtys.clear(); for (int i = 0; i < editTextUsedItems.size(); i++) {usedQtys.add( Double.parseDouble(editTextUsedItems.get(i).getText().toString())); }   }catch(NumberFormatException e) { e.printStackTrace();  }
                ArrayList<Double> minusChecker = new ArrayList<Double>();
                try{minusChecker.clear(); for (int i = 0; i < textViewBal.size(); i++) {minusChecker.add( Double.parseDouble(textViewBal.get(i).getText().toString())); }   }catch(NumberFormatException e) { e.printStackTrace();  }

                // Empty fields are checked before the zero rule. The zero rule blocks only when
                // every sending and every used value is zero: with sending [0.0, 0.0] and used
                // [0.0, 0.0], both counts equal 2, so it blocks. With sending [0.0, 1.0], the
                // count of 1 differs from 2, so submit goes on even if all used values are zero.
                if (checkEditTextisEmpty(editTextSendingQty)) {
                    Toast.makeText( UpdateTransferedChallan.this ,"Sending Quantity", Toast.LENGTH_SHORT).show();

                }else if (checkEditTextisEmpty(editTextUsedItems)) {
                    Toast.makeText( UpdateTransferedChallan.this ,"Used Quantity Can't be Empty", Toast.LENGTH_SHORT).show();

                }else if( countZeros(sendingQtys) == sendingQtys.size() && countZeros(usedQtys) == usedQtys.size() ) {
                    Toast.makeText( UpdateTransferedChallan.this  ,"All  Assigned Quantity cannot be Zero", Toast.LENGTH_SHORT).show();

                }else if( negativeValue(textViewBal)) {
                    // negativeValue reads the balance cells, which hold received minus sending
                    // minus used. For example, received 10, sending 8 and used 3 give -1.0, which
                    // stops the submit here.
                    Toast.makeText( UpdateTransferedChallan.this ,"All  Balance Quantity cannot be in Negative", Toast.LENGTH_SHORT).show();

                }else {
                    // The size of textViewName sets the row count for every column below. Each
                    // other widget list read in the loop must have at least that many entries, or
                    // get(i) throws.
                    if (textViewName.size() > 0) {
                        // One builder per column. Each row appends its value followed by
                        // AppConfig.VALUE_SEPARATOR.
                        StringBuilder _items_name = new StringBuilder("");
                        StringBuilder _items_required_qty = new StringBuilder("");
                        StringBuilder _items_unit = new StringBuilder("");
                        StringBuilder _items_event_warehouse = new StringBuilder("");
                        StringBuilder _items_assigned_qty = new StringBuilder("");
                        StringBuilder _items_balance_qty = new StringBuilder("");
                        StringBuilder _items_id = new StringBuilder("");
                        StringBuilder _items_warehouse_id = new StringBuilder("");
                        StringBuilder _items_name_only = new StringBuilder("");
                        StringBuilder _items_used_qty = new StringBuilder("");
                        StringBuilder _items_remark = new StringBuilder("");
                        StringBuilder _items_received_at_event = new StringBuilder("");// textViewItemAtEvent

                        // Every list is indexed by row, and createChallanAtServer splits these
                        // strings back on AppConfig.VALUE_SEPARATOR. Position i in each joined
                        // string therefore describes the same row, even when a value holds a comma.
                        for (int i = 0; i < textViewName.size(); i++) {
                            _items_name.append(textViewName.get(i).getText().toString());
                            _items_name.append(AppConfig.VALUE_SEPARATOR);
                            _items_required_qty.append(textViewRequired.get(i).getText().toString());
                            _items_required_qty.append(AppConfig.VALUE_SEPARATOR);
                            _items_unit.append(textViewUnit.get(i).getText().toString());
                            _items_unit.append(AppConfig.VALUE_SEPARATOR);
                            _items_event_warehouse.append(textViewWarehouseName.get(i).getText().toString());
                            _items_event_warehouse.append(AppConfig.VALUE_SEPARATOR);
                            _items_assigned_qty.append(editTextSendingQty.get(i).getText().toString());
                            _items_assigned_qty.append(AppConfig.VALUE_SEPARATOR);
                            _items_balance_qty.append(textViewBal.get(i).getText().toString());
                            _items_balance_qty.append(AppConfig.VALUE_SEPARATOR);
                            _items_id.append(textViewitemItemId.get(i).getText().toString());
                            _items_id.append(AppConfig.VALUE_SEPARATOR);
                            _items_warehouse_id.append(textViewitemItemWareHouseId.get(i).getText().toString());
                            _items_warehouse_id.append(AppConfig.VALUE_SEPARATOR);
                            _items_name_only.append(textViewOnlyName.get(i).getText().toString());
                            _items_name_only.append(AppConfig.VALUE_SEPARATOR);
                            _items_used_qty.append(editTextUsedItems.get(i).getText().toString());
                            _items_used_qty.append(AppConfig.VALUE_SEPARATOR);
                            _items_remark.append(editTextRemark.get(i).getText().toString());
                            _items_remark.append(AppConfig.VALUE_SEPARATOR);
                            _items_received_at_event.append(textViewItemAtEvent.get(i).getText().toString());
                            _items_received_at_event.append(AppConfig.VALUE_SEPARATOR);
                        }
                        // The name column holds the cell text with the unit appended. The name
                        // passed on to createChallan is the plain name from _name_only.
                        String _name = _items_name.toString();
                        // This strips the single trailing separator left by the loop.
                        _name = _name.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _req_qty = _items_required_qty.toString();
                        _req_qty = _req_qty.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_unit = _items_unit.toString();
                        _item_unit = _item_unit.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_name = _items_event_warehouse.toString();
                        _warehouse_name = _warehouse_name.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _assigned_qty = _items_assigned_qty.toString();
                        _assigned_qty = _assigned_qty.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _bal_qty = _items_balance_qty.toString();
                        _bal_qty = _bal_qty.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _item_id = _items_id.toString();
                        _item_id = _item_id.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _warehouse_id = _items_warehouse_id.toString();
                        _warehouse_id = _warehouse_id.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _name_only = _items_name_only.toString();
                        _name_only = _name_only.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _i_used_qty = _items_used_qty.toString();
                        _i_used_qty = _i_used_qty.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _i_remark = _items_remark.toString();
                        _i_remark = _i_remark.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        String _i_received_at_event = _items_received_at_event.toString();
                        _i_received_at_event = _i_received_at_event.replaceAll(AppConfig.VALUE_SEPARATOR + "$", "");
                        // Arguments must follow createChallan's parameter order. The name slot
                        // receives _name_only, the sending quantities travel as _assigned_qty, and
                        // event_id is the Intent extra.
                        createChallan(event_id, _name_only, _req_qty, _item_unit, _warehouse_name, _assigned_qty, _bal_qty, _item_id, _warehouse_id, _i_used_qty, _i_remark, _i_received_at_event);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();

    }

    /**
     * Collections.frequency compares each element with the boxed Double 0.0 using equals. Texts
     * "0", "0.0" and "00" all parse to 0.0 and count. "-0" parses to -0.0, which Double.equals
     * treats as different, so it does not count. An empty list returns 0.
     */
    public int countZeros(List<Double> list)
    {
        return Collections.frequency(list, 0.00);
    }
    /**
     * The toolbar home arrow closes the screen at once, without the confirmation that the back
     * button and the cancel button show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the challan keys and the user identity, then rebuilds the table from the response's
     * item_list. challan_id comes in as a parameter, while c_p_p_d_id and event_id are read from
     * the fields set in onCreate.
     */
    public void loadchallanDetails(final String challan_id){
        if (!isFinishing()) {
            // The dialog is created only while the activity is not finishing. It is cancelable, so
            // the user can hide it while the request keeps running.
            loading = ProgressDialog.show(UpdateTransferedChallan.this, "Loading", "Please wait...", false, false);
            loading.setCancelable(true);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body keys: c_p_p_d_id, challan_id and event_id from the Intent, plus the
            // user id, role id and role name from the local database.
            jsonObject.put("c_p_p_d_id", c_p_p_d_id);
            jsonObject.put("challan_id", challan_id);
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            Log.e("update ip", jsonObject.toString() );
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        // Tag used to cancel the request
        String tag_string_req = "req_Received_Notification";
        // JsonObjectRequest with a non-null body sends it as a POST to the update-details
        // endpoint. Both listeners run on the main thread, so they can touch the views directly.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_TRANSFFERED_CHALLAN_UPDATE_API_SITE_MANAGER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);
                        try {
                            // getString throws JSONException when "status" is missing, which lands
                            // in the catch below, shows "Unable to Load Data" and keeps the screen
                            // open.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                status = response.getString("status");
                                // Clearing all previous Array Later...
                                item_nameArrLst.clear();
                                // Clearing all twelve lists before refilling means a repeated load
                                // replaces the rows instead of appending a second copy of each
                                // item.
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

                                // Each item object must contain all twelve keys read below. A
                                // missing key throws on that item, leaves the lists partly filled,
                                // skips showItemsTable and goes to the catch.
                                JSONArray jArr = response.getJSONArray("item_list");
                                // An empty item_list leaves the table as it was.
                                // showItemsTable is not called, so not even the header is
                                // drawn.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);
                                        item_nameArrLst.add(obj.getString("item_name"));
                                        warehouse_nameArrLst.add(obj.getString("warehouse_name"));
                                        qty_requiredArrLst.add(obj.getString("qty_required"));
                                        item_balance_qtyArrLst.add(obj.getString("item_balance_qty"));
                                        // The server's item_assigned_qty becomes the starting text
                                        // of the row's editable sending-quantity field.
                                        item_ReturenedArrLst.add(obj.getString("item_assigned_qty"));
                                        event_received_qtyArr.add(obj.getString("event_received_qty"));
                                        event_item_return_remarkArrLst.add(obj.getString("event_item_return_remark"));
                                        event_item_return_used_damage_qtyArrLst.add(obj.getString("event_item_return_used_damage_qty"));
                                        item_unitArrLst.add(obj.getString("item_unit"));
                                        product_idArrLst.add(obj.getString("product_id"));
                                        ware_house_idArrLst.add(obj.getString("ware_house_id"));
                                        c_p_p_d_id_ArrLst.add(obj.getString("c_p_p_d_id"));
                                    }
                                    // Called once, after every item is read, so the table is built
                                    // from complete, equal-length lists.
                                    showItemsTable();

                                }
                                loading.dismiss();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                // On "Failed" the server message is shown in an alert and the
                                // screen then closes.
                                AppConfig.showNoNetworkAlert(errorMsg,UpdateTransferedChallan.this);
                                finish();
                                loading.dismiss();

                            } else if (status.equals("deactive")){
                                // "deactive" is matched with exact case, unlike "OK" and "Failed".
                                // The account is then logged out through AppConfig.
                                String errorMsg = response.getString("message");
                                Toast.makeText(UpdateTransferedChallan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(UpdateTransferedChallan.this);
                            }else{
                                // Any other status shows the server's message as a long toast and
                                // leaves the screen open with its current table.
                                String errorMsg = response.getString("message");

                                Toast.makeText(UpdateTransferedChallan.this,errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }

                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(UpdateTransferedChallan.this, "Unable to Load Data", Toast.LENGTH_LONG).show();
                            Log.e("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error while loading closes the screen after the toast. A
                // failed submit, by contrast, keeps the screen open.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError  || error instanceof NetworkError || error instanceof ParseError){
                }
                Toast.makeText(UpdateTransferedChallan.this, "Unable to Load  Data", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Twenty-second timeout and zero retries, so each load is a single attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The shared Volley cache is emptied just before queuing, so no earlier cached response
        // can serve this request.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }
    //showing Data into Table
    private void showItemsTable() {
        // Removing every child, the old header included, lets each call rebuild the table from
        // scratch.
        tableLayoutRequiredItems.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.removeAllViews();
        // Clear Arrays Variables
        textViewName.clear();
        // The lists cleared here are refilled with add(i, ...) below. Starting from empty, that
        // add appends, so index i lines up with item i.
        textViewOnlyName.clear();
        textViewRequired.clear();
        textViewUnit.clear();
        editTextSendingQty.clear();
        textViewWarehouseName.clear();
        textViewBal.clear(); textViewitemItemWareHouseId.clear(); textViewitemItemWCPPPD_ID.clear();
        textViewitemItemId.clear();


        // Nine header views are styled, but only six are added to the header row further down.
        final TextView textViewNameHeader = new TextView(this);
        final TextView textViewRequiredHeader = new TextView(this);
        final TextView textViewUnitHeader = new TextView(this);
        final TextView textViewAssignedHeader = new TextView(this);
        final TextView textViewUsedItems = new TextView(this);
        final TextView textViewRemarks = new TextView(this);
        final TextView textViewBalHeader = new TextView(this); final TextView textViewWareHouseNameHeader = new TextView(this);
        final TextView textViewitemReceivedAtEvenHeader = new TextView(this);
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
        textViewBalHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); textViewWareHouseNameHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewitemReceivedAtEvenHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textViewNameHeader.setTypeface(null, Typeface.BOLD);
        textViewRequiredHeader.setTypeface(null, Typeface.BOLD);
        textViewUnitHeader.setTypeface(null, Typeface.BOLD);
        textViewAssignedHeader.setTypeface(null, Typeface.BOLD);
        textViewUsedItems.setTypeface(null, Typeface.BOLD);
        textViewRemarks.setTypeface(null, Typeface.BOLD);
        textViewBalHeader.setTypeface(null, Typeface.BOLD); textViewWareHouseNameHeader.setTypeface(null, Typeface.BOLD);
        textViewitemReceivedAtEvenHeader.setTypeface(null, Typeface.BOLD);
        textViewNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewRequiredHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUnitHeader.setTextColor(getResources().getColor(R.color.black));
        textViewAssignedHeader.setTextColor(getResources().getColor(R.color.black));
        textViewUsedItems.setTextColor(getResources().getColor(R.color.black));
        textViewRemarks.setTextColor(getResources().getColor(R.color.black));
        textViewBalHeader.setTextColor(getResources().getColor(R.color.black)); textViewWareHouseNameHeader.setTextColor(getResources().getColor(R.color.black));
        textViewitemReceivedAtEvenHeader.setTextColor(getResources().getColor(R.color.black));
        textViewNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRequiredHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUnitHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewAssignedHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewUsedItems.setBackgroundResource(R.drawable.cell_shape_2);
        textViewRemarks.setBackgroundResource(R.drawable.cell_shape_2);
        textViewBalHeader.setBackgroundResource(R.drawable.cell_shape_2); textViewWareHouseNameHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewitemReceivedAtEvenHeader.setBackgroundResource(R.drawable.cell_shape_2);
        textViewNameHeader.setPadding(10, 10, 10, 10);
        textViewRequiredHeader.setPadding(10, 10, 10, 10);
        textViewUnitHeader.setPadding(10, 10, 10, 10);
        textViewAssignedHeader.setPadding(10, 10, 10, 10);
        textViewUsedItems.setPadding(10, 10, 10, 10);
        textViewRemarks.setPadding(10, 10, 10, 10);
        textViewBalHeader.setPadding(10, 10, 10, 10); textViewWareHouseNameHeader.setPadding(10, 10, 10, 10);
        textViewitemReceivedAtEvenHeader.setPadding(10, 10, 10, 10);
        textViewNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewRequiredHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewUnitHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewAssignedHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewUsedItems.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewRemarks.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewBalHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT)); textViewWareHouseNameHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewitemReceivedAtEvenHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textViewNameHeader.setGravity(Gravity.CENTER);
        textViewRequiredHeader.setGravity(Gravity.CENTER);
        textViewUnitHeader.setGravity(Gravity.CENTER);
        textViewAssignedHeader.setGravity(Gravity.CENTER);
        textViewRemarks.setGravity(Gravity.CENTER);
        textViewUsedItems.setGravity(Gravity.CENTER);
        textViewBalHeader.setGravity(Gravity.CENTER);textViewWareHouseNameHeader.setGravity(Gravity.CENTER);
        textViewitemReceivedAtEvenHeader.setGravity(Gravity.CENTER);
        // Header columns in order: name, required, received at event, warehouse, sending, balance.
        // Each data row adds its cells in the same order, so the columns line up.
        tableRow.addView(textViewNameHeader);
        tableRow.addView(textViewRequiredHeader);
        tableRow.addView(textViewitemReceivedAtEvenHeader);
        tableRow.addView(textViewWareHouseNameHeader);
        tableRow.addView(textViewAssignedHeader);
        tableRow.addView(textViewBalHeader);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        // One TableLayout.LayoutParams instance is reused when adding the header and every data
        // row.
        final TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutRequiredItems.addView(tableRow, paramsL);

        // With no items, only the header row is shown.
        if (item_nameArrLst.size() > 0) {
            String vp_name =null; String vp_qty_required=null; String vp_item_unit=null; String vp_warehouse_name=null;
            String vp_qty_item_ReturenedArrLst=null; String vp_qty_item_balance_qtyArrLst=null;  String vp_product_id=null;
            String vp_ware_house_id=null; String vp_c_p_p_d_id_=null; String vp_used_damage=null;
            String vp_return_remark=null; String vp_event_received_qty=null;
            for (int i = 0; i < item_nameArrLst.size(); i++) {
                // A final copy of i. The watchers and focus listeners capture it, so each one
                // reads the widgets of its own row after the loop has moved on.
                final int rowIndex = i;
                vp_name = item_nameArrLst.get(i);
                vp_warehouse_name = warehouse_nameArrLst.get(i);
                vp_qty_required = qty_requiredArrLst.get(i);
                vp_qty_item_balance_qtyArrLst = item_balance_qtyArrLst.get(i);
                vp_qty_item_ReturenedArrLst = item_ReturenedArrLst.get(i);
                vp_event_received_qty = event_received_qtyArr.get(i);
                vp_used_damage = event_item_return_used_damage_qtyArrLst.get(i);
                vp_return_remark = event_item_return_remarkArrLst.get(i);
                vp_item_unit = item_unitArrLst.get(i);
                vp_product_id = product_idArrLst.get(i);
                vp_ware_house_id = ware_house_idArrLst.get(i);
                vp_c_p_p_d_id_ = c_p_p_d_id_ArrLst.get(i);

                // A fresh row for each item. The cells created below are added to it at the end of
                // the iteration.
                tableRow = new TableRow(this);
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
                textViewitemItemWCPPPD_ID.add(i, new TextView(this));

                // The name cell shows the name, three line breaks and then the unit. The plain
                // name goes to textViewOnlyName for submit.
                textViewName.get(i).setText( vp_name+"\n\n\n"+vp_item_unit);
                textViewOnlyName.get(i).setText( vp_name);
                textViewRequired.get(i).setText(vp_qty_required);
                textViewItemAtEvent.get(i).setText(vp_event_received_qty);
                textViewUnit.get(i).setText( vp_item_unit);
                textViewWarehouseName.get(i).setText(vp_warehouse_name);
                // Editable fields start with the server's assigned quantity, its used/damaged
                // quantity and its remark.
                editTextSendingQty.get(i).setText( vp_qty_item_ReturenedArrLst);
                editTextUsedItems.get(i).setText( vp_used_damage);
                editTextRemark.get(i).setText( vp_return_remark);

                // These id views are never placed in a row. They only carry ids that submit reads
                // back by index.
                textViewitemItemId.get(i).setText(vp_product_id);
                textViewitemItemWareHouseId.get(i).setText(vp_ware_house_id);
                textViewitemItemWCPPPD_ID.get(i).setText(vp_c_p_p_d_id_);
                // Starting balance is received minus sending minus used. For example, received 10,
                // assigned 6 and used 1 give 3.0. String concatenation stores it as "3.0", which
                // negativeValue later parses back.
                double diff = Double.parseDouble(vp_event_received_qty) - Double.parseDouble(vp_qty_item_ReturenedArrLst)- Double.parseDouble(vp_used_damage);
                textViewBal.get(i).setText((diff)+"");

                textViewName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewRequired.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewItemAtEvent.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewUnit.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewWarehouseName.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextSendingQty.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextUsedItems.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editTextRemark.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewBal.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textViewName.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewRequired.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewItemAtEvent.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewUnit.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewWarehouseName.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextSendingQty.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextUsedItems.get(i).setTextColor(getResources().getColor(R.color.white));
                editTextRemark.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewBal.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewName.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewRequired.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewItemAtEvent.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewUnit.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewWarehouseName.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextSendingQty.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextUsedItems.get(i).setBackgroundResource(R.drawable.cell_shape);
                editTextRemark.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewBal.get(i).setBackgroundResource(R.drawable.cell_shape);
                textViewName.get(i).setPadding(10, 10, 10, 10);
                textViewRequired.get(i).setPadding(10, 10, 10, 10);
                textViewItemAtEvent.get(i).setPadding(10, 10, 10, 10);
                textViewUnit.get(i).setPadding(10, 10, 10, 10);
                textViewWarehouseName.get(i).setPadding(10, 10, 10, 10);
                editTextSendingQty.get(i).setPadding(10, 10, 10, 10);
                editTextUsedItems.get(i).setPadding(10, 10, 10, 10);
                editTextRemark.get(i).setPadding(10, 10, 10, 10);
                textViewBal.get(i).setPadding(10, 10, 10, 10);
                textViewName.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewRequired.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewItemAtEvent.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewUnit.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewWarehouseName.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                editTextUsedItems.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                editTextSendingQty.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                editTextRemark.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewBal.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textViewName.get(i).setGravity(Gravity.CENTER);
                textViewRequired.get(i).setGravity(Gravity.CENTER);
                textViewItemAtEvent.get(i).setGravity(Gravity.CENTER);
                textViewUnit.get(i).setGravity(Gravity.CENTER);
                textViewWarehouseName.get(i).setGravity(Gravity.CENTER);
                editTextSendingQty.get(i).setGravity(Gravity.CENTER);
                editTextUsedItems.get(i).setGravity(Gravity.CENTER);
                editTextRemark.get(i).setGravity(Gravity.CENTER);
                textViewBal.get(i).setGravity(Gravity.CENTER);
                editTextUsedItems.get(i).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                // Default Number Keyboard + Decimal point Allowed
                editTextSendingQty.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The used field gets the same numeric keyboard with a decimal point allowed.
                editTextUsedItems.get(i).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The upper bound for sending is received minus the current used text, worked out
                // when the row is built. For example, received 10 and used 3 give "7.0".
                editTextSendingQty.get(i).setFilters(new InputFilter[]{ new MinMaxFilter("0", String.valueOf(Double.parseDouble(vp_event_received_qty)-Double.parseDouble(editTextUsedItems.get(rowIndex).getText().toString()))) });
                // The used field's upper bound is the received quantity and never changes.
                editTextUsedItems.get(i).setFilters(new InputFilter[]{ new MinMaxFilter("0", vp_event_received_qty) });
                final String finalVp_event_received_qty = vp_event_received_qty;
                // The watchers are attached after the starting setText calls above. Filling the
                // row therefore fires none of them, and the used watcher's reset of sending to "0"
                // does not run during loading.
                editTextSendingQty.get(i).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field counts as 0.0 in the balance. For example, received 10,
                        // used 2 and typed sending "5" give a balance of 3.0.
                        Double sendingQty = 0.0;
                        Double usedQty = 0.0;
                        try {
                            sendingQty = Double.parseDouble(( editTextSendingQty.get(rowIndex).getText().toString().isEmpty() ) ? "0.0" : editTextSendingQty.get(rowIndex).getText().toString());
                            usedQty = Double.parseDouble((editTextUsedItems.get(rowIndex).getText().toString().isEmpty() ) ? "0.0" : editTextUsedItems.get(rowIndex).getText().toString());
                            double diff = Double.parseDouble(finalVp_event_received_qty) - sendingQty-usedQty;
                            textViewBal.get(rowIndex).setText((diff)+"");
                            // Refreshes the sending bound from the current used text, so it keeps
                            // following received minus used.
                            editTextSendingQty.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", String.valueOf(Double.parseDouble(finalVp_event_received_qty)-Double.parseDouble(editTextUsedItems.get(rowIndex).getText().toString()))) });
                        }catch (Exception exception) { Toast.makeText(UpdateTransferedChallan.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show(); }

                    }

                    // Before and during each edit, the bound is recomputed the same way. If the
                    // used text is not a number, the parse error is only printed and the current
                    // filter stays.
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        try{
                            editTextSendingQty.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", String.valueOf(Double.parseDouble(finalVp_event_received_qty)-Double.parseDouble(editTextUsedItems.get(rowIndex).getText().toString()))) });
                        } catch (NumberFormatException e) { e.printStackTrace(); }

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try{
                            editTextSendingQty.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", String.valueOf(Double.parseDouble(finalVp_event_received_qty)-Double.parseDouble(editTextUsedItems.get(rowIndex).getText().toString()))) });
                        } catch (NumberFormatException e) { e.printStackTrace(); }
                    }
                });

                // Editing the used quantity recomputes the balance and sets the sending field back
                // to "0".
                editTextUsedItems.get(i).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        Double sendingQty = 0.0;
                        Double usedQty = 0.0;
                        try {
                            sendingQty = Double.parseDouble(( editTextSendingQty.get(rowIndex).getText().toString().isEmpty() ) ? "0.0" : editTextSendingQty.get(rowIndex).getText().toString());
                            usedQty = Double.parseDouble((editTextUsedItems.get(rowIndex).getText().toString().isEmpty() ) ? "0.0" : editTextUsedItems.get(rowIndex).getText().toString());
                            // Setting this text fires the sending field's watcher synchronously,
                            // before the balance lines below run. sendingQty was read before the
                            // reset, so it still holds the previous sending value.
                            editTextSendingQty.get(rowIndex).setText("0");
                            double diff = Double.parseDouble(finalVp_event_received_qty) - sendingQty-usedQty;
                            textViewBal.get(rowIndex).setText((diff)+"");
                            // Reapplies the used bound of 0 to received after each edit.
                            editTextUsedItems.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", finalVp_event_received_qty) });

                        }catch (Exception exception) { Toast.makeText(UpdateTransferedChallan.this, "Please Enter Valid Quantity", Toast.LENGTH_SHORT).show(); }

                    }

                    // The same bound is reset before and during each edit. Any exception is only
                    // printed.
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        try{ editTextUsedItems.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", finalVp_event_received_qty) }); }catch (Exception exception) { exception.printStackTrace(); }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try{ editTextUsedItems.get(rowIndex).setFilters(new InputFilter[]{ new MinMaxFilter("0", finalVp_event_received_qty) }); }catch (Exception exception) { exception.printStackTrace(); }
                    }
                });

                // hasFocus is not checked, so the focus background is applied both when the field
                // gains focus and when it loses it. Nothing here sets the plain cell background
                // again.
                editTextSendingQty.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextSendingQty.get(rowIndex).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                editTextUsedItems.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextUsedItems.get(rowIndex).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });
                editTextRemark.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        editTextRemark.get(rowIndex).setBackgroundResource(R.drawable.editetxtfocus);
                    }
                });

                // Cells go in the header's column order, ending with the editable sending field
                // and the balance.
                tableRow.addView(textViewName.get(i));
                tableRow.addView(textViewRequired.get(i)); tableRow.addView(textViewItemAtEvent.get(i)); tableRow.addView(textViewWarehouseName.get(i));
                tableRow.addView(editTextSendingQty.get(i));
                tableRow.addView(textViewBal.get(i));
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                // The row gets the same cell background that its cells use.
                tableRow.setBackgroundResource(R.drawable.cell_shape);
                tableLayoutRequiredItems.addView(tableRow, paramsL);
            }

        }
    }

    /**
     * Stops at the first field whose text is empty: it focuses that field, shows a "Required"
     * error on it and returns true. A field that holds only spaces is not treated as empty. An
     * empty list returns false.
     */
    private boolean checkEditTextisEmpty(ArrayList<EditText> editText) {

        boolean rtn = false;
        Pattern pattern = Pattern.compile(",");
        EditText[] editTextArray = editText.toArray(new EditText[editText.size()]);
        for (int i = 0; i<editTextArray.length; i++) {
            if (editText.get(i).getText().toString().matches("")) {
                editText.get(i).requestFocus();
                editText.get(i).setError("Required");
                return true;
            }
        }
        return rtn;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only through "Yes". "No" leaves the
        // screen and its edits as they are.
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.alert))
                .setMessage("Are you sure Cancel Update Challan?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Opens the driver dialog and holds the joined column strings until its confirm button is
     * pressed. This method sends nothing itself.
     */
    public void createChallan(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty, final String _bal_qty, final String _item_id, final String _warehouse_id,
                              final String _i_used_qty, final String _i_remark, final String _i_received_at_event) {

        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.create_challan_site_incharge_dialog, null);
        final EditText editTextDriverName = dialogView.findViewById(R.id.editTextDriverName);
        final EditText editTextDriverMobileNo = dialogView.findViewById(R.id.editTextDriverMobileNo);
        final EditText editTextVehicleNo  = dialogView.findViewById(R.id.editTextVehicleNo);
        final Button buttonNegativeDialog = dialogView.findViewById(R.id.buttonNegativeDialog);
        final Button buttonPositiveDialog = dialogView.findViewById(R.id.buttonPositiveDialog);

        final RadioButton partialLoadButton = dialogView.findViewById(R.id.radioButtonPartialLoad);
        final RadioButton radioButtonFullLoad = dialogView.findViewById(R.id.radioButtonFullLoad);


        // The driver fields are pre-filled from the Intent extras and disabled, so the values
        // submitted are the ones the challan was opened with.
        editTextDriverName.setText(driver_name);
        editTextDriverMobileNo.setText(mobile_no);
        editTextVehicleNo.setText(vehicle_no);
        editTextDriverName.setEnabled(false);editTextDriverMobileNo.setEnabled(false);editTextVehicleNo.setEnabled(false);
        radioButtonFullLoad.setChecked(true);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }

        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UpdateTransferedChallan.this);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // Dismissing leaves the table and its fields untouched, so submit can be pressed again.
        buttonNegativeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialogToShow = dialog;
        final String finalEvent_id = event_id;
        final String finalName = _name;
        final String finalReq_qty = _req_qty;
        final String finalItem_unit = _item_unit;
        //-------------------------------------------------------------------------------------//
        buttonPositiveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (partialLoadButton.isChecked()){
                }
                if(radioButtonFullLoad.isChecked()){
                }
                // Offline, an alert is shown and the dialog stays open for another try.
                if(AppConfig.isOnline(UpdateTransferedChallan.this)) {
                    createChallanAtServer(finalEvent_id, finalName, finalReq_qty,finalItem_unit, _warehouse_name, _assigned_qty, _bal_qty, _item_id, _warehouse_id,
                            _i_used_qty,_i_remark, _i_received_at_event,
                            editTextDriverName.getText().toString(), editTextDriverMobileNo.getText().toString(),
                            editTextVehicleNo.getText().toString());
                    // The dialog closes right after the request is queued, before any response
                    // arrives. Progress is then shown by the dialog that createChallanAtServer
                    // opens.
                    dialog.dismiss();
                }else{
                    AppConfig.showNoNetworkAlert("NO INTERNET CONNECTION", UpdateTransferedChallan.this);
                }
            }
        });
        // Not cancelable: only its two buttons close it.
        dialogToShow.setCancelable(false);
        dialogToShow.show();
    }

    /**
     * Rebuilds one JSON object per row from the joined strings, adds the challan, user and driver
     * details, and posts the update. On success the screen closes.
     */
    private void createChallanAtServer(final String event_id, final String _name, final String _req_qty, final String _item_unit, final String _warehouse_name, final String _assigned_qty, final String _bal_qty, final String _item_id, final String _warehouse_id,
                                       final String _i_used_qty, final String _i_remark, final String _i_received_at_event,
                                       final String driverName, final String driverMobileNo, final String vehicleNo) {
        // Shown unconditionally. The new dialog replaces whatever the shared loading field held
        // before.
        loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        // Each joined string from the submit button is split back into one entry per row.
        // Index i across all these lists builds the i-th element of item_data.
        List<String> _nameArLst = Arrays.asList(_name.split(AppConfig.VALUE_SEPARATOR, -1));
        // A limit of -1 keeps trailing empty entries. With two rows whose remarks are "ok" and "",
        // the trimmed string is "ok" plus one separator, which splits to ["ok", ""]. Without the
        // limit it would give one entry, and get(1) would throw.
        List<String> _req_qtyArLst = Arrays.asList(_req_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_unitArLst = Arrays.asList(_item_unit.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_nameArLst = Arrays.asList(_warehouse_name.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _assigned_qtyArLst = Arrays.asList(_assigned_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _bal_qtyArLst = Arrays.asList(_bal_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _item_idArLst = Arrays.asList(_item_id.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _warehouse_idArLst = Arrays.asList(_warehouse_id.split(AppConfig.VALUE_SEPARATOR, -1)); List<String> _i_used_qtyArLst = Arrays.asList(_i_used_qty.split(AppConfig.VALUE_SEPARATOR, -1));
        List<String> _i_remarkArLst = Arrays.asList(_i_remark.split(AppConfig.VALUE_SEPARATOR, -1)); List<String> _i_receivedArLst = Arrays.asList(_i_received_at_event.split(AppConfig.VALUE_SEPARATOR, -1));
        JSONObject jsonObject = new JSONObject();
        JSONArray item_array = new JSONArray();
        // The row count comes from the name list. Every other list, c_p_p_d_id_ArrLst included, is
        // read at the same index and must be at least that long.
        for (int i = 0; i < _nameArLst.size(); i++) {
            JSONObject objInner = new JSONObject();
            try {
                objInner.put("item_name", _nameArLst.get(i));
                objInner.put("item_assigned_for_event", _req_qtyArLst.get(i));
                objInner.put("item_unit", _item_unitArLst.get(i));
                objInner.put("warehouse_name", _warehouse_nameArLst.get(i));
                objInner.put("sending_qty", _assigned_qtyArLst.get(i));
                objInner.put("item_balance_qty", _bal_qtyArLst.get(i));
                objInner.put("pro_id", _item_idArLst.get(i));
                objInner.put("used_qty", _i_used_qtyArLst.get(i));
                objInner.put("remarks", _i_remarkArLst.get(i));
                objInner.put("house_id", _warehouse_idArLst.get(i));
                objInner.put("received_at_event", _i_receivedArLst.get(i));
                // Taken from the list filled by the last load, by position. Row i must therefore
                // still be the i-th item of that response.
                objInner.put("c_p_p_d_id", c_p_p_d_id_ArrLst.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
            item_array.put(objInner);
        }

        try {
            // Besides the item array, the body carries the user identity, the Intent's challan id,
            // the driver details from the dialog, the send time, and fixed outward and full-load
            // status constants.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("challan_id", challan_id);
            jsonObject.put("event_id", event_id);
            jsonObject.put("driver_name", driverName);
            jsonObject.put("driver_mobile_no", driverMobileNo);
            jsonObject.put("vehicle_no", vehicleNo);
            jsonObject.put("submit_date", getCurrentDateTime());
            jsonObject.put("item_status", AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_OUTWARD_SHORT_NAME);
            jsonObject.put("load_status", AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME);
            jsonObject.put("item_data", item_array);
            Log.e("jsonViewer", "" + jsonObject);

        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        // Tag used to cancel the request
        String tag_string_req = "req_NotificationActivity";
        // The body goes out as a POST to the transfer-update endpoint.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_PARTIAL_CHALLAN_DETAILS_EVENT_MANAGER_SUBMIT_UPDATE_FOR_TRANSFER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first, so every parsed response closes the progress dialog
                        // whatever its status.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // Only the three statuses below produce a visible result. Any other
                            // status just dismisses the progress dialog.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                // On success the server's message is shown and the screen closes,
                                // so no second update is sent from it.
                                Toast.makeText(UpdateTransferedChallan.this, msg, Toast.LENGTH_SHORT).show();
                                finish();

                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                // "Failed" shows a generic message and keeps the screen open with
                                // its data.
                                Toast.makeText(UpdateTransferedChallan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();

                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                // "deactive" is matched with exact case and logs the account out
                                // through AppConfig.
                                Toast.makeText(UpdateTransferedChallan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(UpdateTransferedChallan.this);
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
                loading.dismiss();
                // The failure is shown and the screen stays open, so the update can be sent again.
                Toast.makeText(UpdateTransferedChallan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {
                }
            }
        });
        // Twenty-second timeout with no retries, the same policy the load request uses.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The cache is cleared and the request queued, the same pattern loadchallanDetails uses.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }

    /**
     * Formats the device's current local time as a 24-hour "yyyy-MM-dd HH:mm:ss" string, using the
     * default time zone.
     */
    private static String getCurrentDateTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }
    /**
     * Returns true at the first balance below zero. Every balance cell must hold number text, as
     * showItemsTable and the watchers write it. A cell reading "-0.0" is not below zero and
     * passes.
     */
    private boolean negativeValue(ArrayList<TextView> textViews) {
        boolean rtn = false;
        Pattern pattern = Pattern.compile(",");
        TextView[] textViewArray = textViews.toArray(new TextView[textViews.size()]);
        for (int i = 0; i<textViewArray.length; i++) {
            String balanceText = textViews.get(i).getText().toString();
            // For example, "-1.0" parses to -1.0, which is less than 0, so the method returns
            // true. "2.5" passes and the loop goes on to the next row.
            double num1 = Double.parseDouble(balanceText);
            if (num1 < 0) {
                return true;
            }
        }
        return rtn;
    }


}
