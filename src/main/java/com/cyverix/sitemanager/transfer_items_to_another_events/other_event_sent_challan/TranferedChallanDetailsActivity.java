/*
 * Shows one transferred challan. Header values and the item list arrive as intent extras from the
 * previous screen. onCreate copies them into fields, writes them to the header text views and then
 * calls setTable to build the item table in code. The e-way status and vehicle load status strings
 * are mapped to readable labels, and the driver's name, mobile and vehicle number share one text
 * view on three lines. setTable depends on challanItems having been filled from the intent first,
 * and the action bar's up arrow closes the screen.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TranferedChallanDetailsActivity extends AppCompatActivity {

    HorizontalScrollView horizontalScrollView;
    TableLayout mainTableProducts;
    TableRow tableRow;
    /**
     * Item rows for the table, filled from the serialized extra "POJOSUBCLASS" and read only by
     * setTable.
     */
    ArrayList<TransferedChallanItemDetailsPOJO> challanItems;
    TextView submitID,ewayChallanStatus,submitDate,driverDetails,
            challan_Created_by,challanLoadStatusDetails;

    /**
     * Each holds this default until onCreate overwrites it with the intent extra of the same name.
     */
    String id=" ",eway_status = " ", driver_name = "", mobile_no = " ", vehicle_no = " ", submit_date = " "
            ,house_incharge_id = " ", challan_created_by, challan_vechile_load_status = " " , challan_supply_type_status = " ";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfered_challan_event_manager_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle("Transferred Item Challan Details");

        submitID = (TextView) findViewById(R.id.submitID);
        ewayChallanStatus = (TextView) findViewById(R.id.ewayChallanStatus);
        submitDate = (TextView) findViewById(R.id.submitDate);
        driverDetails = (TextView) findViewById(R.id.driverDetails);
        challan_Created_by = (TextView) findViewById(R.id.challan_Created_by);
        challanLoadStatusDetails = (TextView) findViewById(R.id.challanLoadStatusDetails);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each string extra key must match the key the sending screen used, and each one maps to
        // the field of the same name.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            driver_name = intent.getStringExtra("driver_name");
            eway_status = intent.getStringExtra("eway_status");
            mobile_no = intent.getStringExtra("mobile_no");
            vehicle_no = intent.getStringExtra("vehicle_no");
            challan_created_by = intent.getStringExtra("challan_created_by");
            submit_date = intent.getStringExtra("submit_date");
            challan_vechile_load_status = intent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status = intent.getStringExtra("challan_supply_type_status");
            house_incharge_id = intent.getStringExtra("house_incharge_id");

            challanItems = new ArrayList<>();
            challanItems.clear();
            // The item list travels as a Serializable extra, which
            // TransferedChallanItemDetailsPOJO supports. The cast assumes the sender put an
            // ArrayList of that type under this key.
            challanItems = (ArrayList<TransferedChallanItemDetailsPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");
        }

        mainTableProducts = (TableLayout) findViewById(R.id.mainTableProducts);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);

        submitID.setText(id);
        challan_Created_by.setText(challan_created_by);
        // The submit date is shown through AppConfig.formatDate, not through the private
        // formatDate in this class.
        submitDate.setText(AppConfig.formatDate(submit_date));
        // E-way status "0" reads Not Generated and "1" reads Generated, compared ignoring case.
        // Any other value leaves the view's layout text in place.
        if (eway_status.equalsIgnoreCase("0"))
            ewayChallanStatus.setText("Not Generated");
        else if (eway_status.equalsIgnoreCase("1"))
            ewayChallanStatus.setText("Generated");

        // Load status is compared with AppConfig's short-name constants, ignoring case; a value
        // matching neither leaves the layout text unchanged.
        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME))
            challanLoadStatusDetails.setText("Full Load");
        else if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME))
            challanLoadStatusDetails.setText("Partial Load");

        // Name, mobile and vehicle number are stacked on three lines in one view.
        driverDetails.setText(driver_name+"\n"+mobile_no+"\n"+vehicle_no);

        // Runs last, after challanItems has been set from the intent.
        setTable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the action bar up arrow enabled in onCreate, and finishing returns to the
        // previous screen. Any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole table. removeAllViews runs first, so calling this again replaces the rows
     * rather than appending to them. A bold header row on the drawer_background colour comes
     * first, then one row per item in list order.
     */
    public void setTable() {

        //table header .this depends on number of columns
        mainTableProducts.removeAllViews();

        // This local row shadows the tableRow field, so all code below works on newly made rows.
        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.gravity = Gravity.CENTER;

        TextView srNo = new TextView(this);
        TextView productName = new TextView(this);
        TextView productQuantity = new TextView(this);
        TextView usedQuantity = new TextView(this);
        TextView remarks = new TextView(this);

        srNo.setText("Sr\nNo");
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Sent\nQuantity");
        usedQuantity.setText("Used/Damaged\nQuantity");
        remarks.setText("Remarks");
        srNo.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        productName.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        productQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        usedQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        remarks.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        srNo.setTypeface(null, Typeface.BOLD);
        productName.setTypeface(null, Typeface.BOLD);
        productQuantity.setTypeface(null, Typeface.BOLD);
        usedQuantity.setTypeface(null, Typeface.BOLD);
        remarks.setTypeface(null, Typeface.BOLD);

        srNo.setTextColor(getResources().getColor(R.color.black));
        productName.setTextColor(getResources().getColor(R.color.black));
        productQuantity.setTextColor(getResources().getColor(R.color.black));
        usedQuantity.setTextColor(getResources().getColor(R.color.black));
        remarks.setTextColor(getResources().getColor(R.color.black));

        srNo.setBackgroundResource(R.drawable.cell_shape_2);
        productName.setBackgroundResource(R.drawable.cell_shape_2);
        productQuantity.setBackgroundResource(R.drawable.cell_shape_2);
        usedQuantity.setBackgroundResource(R.drawable.cell_shape_2);
        remarks.setBackgroundResource(R.drawable.cell_shape_2);

        srNo.setPadding(10, 10, 10, 10);
        productName.setPadding(10, 10, 10, 10);
        productQuantity.setPadding(10, 10, 10, 10);
        usedQuantity.setPadding(10, 10, 10, 10);
        remarks.setPadding(10, 10, 10, 10);

        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        usedQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        remarks.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);
        usedQuantity.setGravity(Gravity.CENTER);
        remarks.setGravity(Gravity.CENTER);

        // Three header cells go into the row, matching the three cells an item row gets: serial
        // number, the name/unit/warehouse block and sent quantity.
        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));

        final TableLayout.LayoutParams paramsL = new
                TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        // paramsL is shared by the header and every item row.
        mainTableProducts.addView(tableRow, paramsL);

        if(challanItems.size() > 0) {
            for (int i = 0; i < challanItems.size(); i++) {

                TransferedChallanItemDetailsPOJO item = challanItems.get(i);

                tableRow = new TableRow(this);
                remarks.setGravity(Gravity.CENTER);
                TextView srNoVar = new TextView(this);
                TextView productNameVar = new TextView(this);
                TextView productQuantityVar = new TextView(this);
                TextView usedQuantityVar = new TextView(this);
                TextView remarksVar = new TextView(this);

                srNoVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                productNameVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                productQuantityVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                usedQuantityVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                remarksVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                srNoVar.setTextColor(getResources().getColor(R.color.white));
                productNameVar.setTextColor(getResources().getColor(R.color.white));
                productQuantityVar.setTextColor(getResources().getColor(R.color.white));
                usedQuantityVar.setTextColor(getResources().getColor(R.color.white));
                remarksVar.setTextColor(getResources().getColor(R.color.white));

                srNoVar.setBackgroundResource(R.drawable.cell_shape);
                productNameVar.setBackgroundResource(R.drawable.cell_shape);
                productQuantityVar.setBackgroundResource(R.drawable.cell_shape);
                usedQuantityVar.setBackgroundResource(R.drawable.cell_shape);
                remarksVar.setBackgroundResource(R.drawable.cell_shape);

                srNoVar.setPadding(10, 10, 10, 10);
                productNameVar.setPadding(10, 10, 10, 10);
                productQuantityVar.setPadding(10, 10, 10, 10);
                usedQuantityVar.setPadding(10, 10, 10, 10);
                remarksVar.setPadding(10, 10, 10, 10);

                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                usedQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                remarksVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);
                usedQuantityVar.setGravity(Gravity.CENTER);
                remarksVar.setGravity(Gravity.CENTER);

                // Serial numbers come from the list index plus one, so they start at 1. A row
                // skipped by delete status still uses its number; for example, with the second of
                // three items deleted, the table shows 1 and 3.
                srNoVar.setText(Integer.toString(i + 1));
                // Name, unit and warehouse are stacked in one cell with a blank line between each.
                productNameVar.setText(item.getItem_name()+"\n\n"
                            +item.getItem_unit()+"\n\n"
                            +item.getWarehouse_name());

                // trim makes a whitespace-only quantity count as blank, and a blank quantity shows
                // as " 0 ".
                if (item.getItem_assigned_qty().toString().trim().equalsIgnoreCase(""))
                    productQuantityVar.setText(" 0 ");
                else
                    productQuantityVar.setText(item.getItem_assigned_qty());
                // Blank remarks become " - ", and a blank used quantity becomes " 0 ", using the
                // same trim test.
                if (item.getItem_remarks().toString().trim().equalsIgnoreCase(""))
                    remarksVar.setText(" - ");
                else
                    remarksVar.setText(item.getItem_remarks());

                if (item.getItem_used_quantity().toString().trim().equalsIgnoreCase(""))
                    usedQuantityVar.setText(" 0 ");
                else
                    usedQuantityVar.setText(item.getItem_used_quantity());

                // Cells are added only for items whose delete status is "0", ignoring case. For
                // any other status the row is still added to the table but holds no cells.
                if (item.getDelete_status().equalsIgnoreCase("0")){
                    tableRow.addView(srNoVar);
                    tableRow.addView(productNameVar);
                    tableRow.addView(productQuantityVar);
                }
                tableRow.setLayoutParams(new TableLayout.LayoutParams((TableLayout.LayoutParams.MATCH_PARENT),
                        (TableLayout.LayoutParams.MATCH_PARENT)));
                mainTableProducts.addView(tableRow, paramsL);
            }
        }
    }

    /**
     * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" string and returns day-month-year, a line break, then
     * 12-hour time with AM/PM, so a time of 14:05:00 becomes 02:05:00 PM on the second line. Any
     * failure, including a null or malformed input, returns an empty string.
     */
    private String formatDate(String dateString) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            sd = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
            return sd.format(d);
        } catch (Exception e) {
            return "";
        }
    }
}
