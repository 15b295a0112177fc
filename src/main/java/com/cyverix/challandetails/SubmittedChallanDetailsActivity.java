/*
 * Shows one submitted challan: its id, formatted submit date and driver contact in text views, and
 * its items as a table built in code. onCreate copies the launching intent's string extras and the
 * serialized item list into fields, fills the header views, then calls setTable. setTable reads
 * challanItems and rebuilds mainTableProducts from scratch as one bold header row followed by one
 * row per item. setTable therefore depends on onCreate having set challanItems and
 * mainTableProducts first.
 */
package com.cyverix.challandetails;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanItemDetailsPOJO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubmittedChallanDetailsActivity extends AppCompatActivity {

    TextView submitID,submitDate,driverDetails;
    HorizontalScrollView horizontalScrollView;
    TableLayout mainTableProducts;
    TableRow tableRow;

    /**
     * Items to tabulate, taken from the intent and read by setTable to produce one table row each.
     */
    ArrayList<SubmittedChallanItemDetailsPOJO> challanItems;

    /**
     * These defaults hold only until onCreate copies the extras; getStringExtra yields null for a
     * missing key, so a missing extra replaces the default with null.
     */
    String id=" ",driver_name="",mobile_no=" ",vehicle_no=" ",submit_date=" ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_challan_details_ware_house);

        setTitle("Challan Details");

        submitID = (TextView) findViewById(R.id.submitID);
        submitDate = (TextView) findViewById(R.id.submitDate);
        driverDetails = (TextView) findViewById(R.id.driverDetails);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        if (i != null) {

            id = i.getStringExtra("id");
            driver_name = i.getStringExtra("driver_name");
            mobile_no = i.getStringExtra("mobile_no");
            vehicle_no = i.getStringExtra("vehicle_no");
            submit_date= i.getStringExtra("submit_date");
            // The empty list made here is replaced two lines down by the list deserialized from
            // the "POJOSUBCLASS" extra, which the sender must put as a Serializable ArrayList of
            // SubmittedChallanItemDetailsPOJO, or the cast throws ClassCastException.
            challanItems = new ArrayList<SubmittedChallanItemDetailsPOJO>();
            challanItems.clear();
            challanItems= (ArrayList<SubmittedChallanItemDetailsPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");
        }
        mainTableProducts = findViewById(R.id.mainTableProducts);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        // This field row only gets a background; setTable builds and adds its rows through its own
        // local variable of the same name.
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);

        submitID.setText(id);
        // The date shown is formatted by AppConfig.formatDate, not by the private formatDate in
        // this class.
        submitDate.setText(AppConfig.formatDate(submit_date));
        // Name, mobile number and vehicle number appear on three lines of one view.
        driverDetails.setText(driver_name+"\n"+mobile_no+"\n"+vehicle_no);

        setTable();
    }


    /**
     * Rebuilds the whole table on each call: removeAllViews runs first, so calling it again after
     * changing challanItems does not duplicate rows. Header cells use cell_shape_2 on a
     * drawer_background row colour, while data cells and rows use cell_shape.
     */
    public void setTable() {

        mainTableProducts.removeAllViews();

        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.gravity = Gravity.CENTER;

        TextView srNo = new TextView(this);
        TextView productName = new TextView(this);
        TextView productQuantity = new TextView(this);

        // The header labels wrap onto several lines to keep columns narrow; the three header cells
        // line up with the three cells added for each item below.
        srNo.setText("Sr\nNo");
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Assigned\nQuantity");

        srNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productQuantity.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        srNo.setTypeface(null, Typeface.BOLD);
        productName.setTypeface(null, Typeface.BOLD);
        productQuantity.setTypeface(null, Typeface.BOLD);

        srNo.setTextColor(getResources().getColor(R.color.black));
        productName.setTextColor(getResources().getColor(R.color.black));
        productQuantity.setTextColor(getResources().getColor(R.color.black));

        srNo.setBackgroundResource(R.drawable.cell_shape_2);
        productName.setBackgroundResource(R.drawable.cell_shape_2);
        productQuantity.setBackgroundResource(R.drawable.cell_shape_2);

        srNo.setPadding(20, 20, 20, 20);
        productName.setPadding(20, 20, 20, 20);
        productQuantity.setPadding(20, 20, 20, 20);

        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);

        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);

        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));
        TableLayout.LayoutParams paramsL;
        paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
        // paramsL is built once here and reused for every data row added in the loop.
        mainTableProducts.addView(tableRow, paramsL);

        // An empty list leaves only the header row in the table.
        if(challanItems.size()> 0){

            for(int i = 0; i<challanItems.size(); i++){
                SubmittedChallanItemDetailsPOJO item= challanItems.get(i);
                tableRow = new TableRow(this);
                final TextView srNoVar = new TextView(this);
                TextView  productNameVar = new TextView(this);
                TextView productQuantityVar = new TextView(this);

                srNoVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productNameVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productQuantityVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                srNoVar.setTextColor(getResources().getColor(R.color.black));
                productNameVar.setTextColor(getResources().getColor(R.color.black));
                productQuantityVar.setTextColor(getResources().getColor(R.color.black));

                srNoVar.setBackgroundResource(R.drawable.cell_shape);
                productNameVar.setBackgroundResource(R.drawable.cell_shape);
                productQuantityVar.setBackgroundResource(R.drawable.cell_shape);

                srNoVar.setPadding(20, 20, 20, 20);
                productNameVar.setPadding(20, 20, 20, 20);
                productQuantityVar.setPadding(20, 20, 20, 20);

                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);

                // Serial numbers are 1-based: the item at index 0 shows "1", the item at index 4
                // shows "5".
                srNoVar.setText(Integer.toString(i+1));
                // Blank lines separate the fields, so an item named Chair with unit pcs in
                // warehouse Main shows as Chair, an empty line, pcs, an empty line, Main, all in
                // one cell.
                productNameVar.setText(item.getItem_name()+"\n\n"+item.getItem_unit()+"\n\n"+item.getWarehouse_name());
                productQuantityVar.setText(item.getItem_assigned_qty());

                tableRow.addView(srNoVar);
                tableRow.addView(productNameVar);
                tableRow.addView(productQuantityVar);

                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                tableRow.setBackgroundResource(R.drawable.cell_shape);
                mainTableProducts.addView(tableRow,paramsL);

            }
        }
    }

    /**
     * Parses a 24-hour yyyy-MM-dd HH:mm:ss string and reformats it as day-month-year, a line
     * break, then a 12-hour time with an AM/PM marker in the default locale, so a time part of
     * 14:07:09 becomes 02:07:09 PM. Any exception while parsing yields an empty string instead of
     * propagating.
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
