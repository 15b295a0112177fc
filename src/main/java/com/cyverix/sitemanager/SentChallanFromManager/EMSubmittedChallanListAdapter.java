/*
 * Shows challans as cards in a RecyclerView, narrows them with a text search, and gives each row
 * actions that depend on its e-way status: open details, edit, delete, or download files. The
 * constructor puts the same list in mListItem and mShownListItem. getFilter builds matches from
 * mListItem and publishes them into mShownListItem, which onBindViewHolder and getItemCount read.
 * A delete is confirmed in a dialog, sent as a Volley JSON request with the logged-in user's data
 * from SQLiteHandler, and on success finishes the hosting Activity. Downloads use DownloadManager,
 * and attachmentDownloadCompleteReceive opens the finished file and then unregisters itself.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.ApplicationController;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists submitted challans with search, delete, edit and file download actions. mListItem holds
 * every challan and mShownListItem the rows currently shown.
 */
public class EMSubmittedChallanListAdapter extends RecyclerView.Adapter<EMSubmittedChallanListAdapter.ViewHolder> implements Filterable {

    /**
     * Full list passed to the constructor. Every search reads from it, and the edit rule in
     * onBindViewHolder compares each row against its first element.
     */
    private List<EMSubmittedChallanListPOJO> mListItem;
    /**
     * Rows the RecyclerView actually shows. The positions given to onBindViewHolder and the count
     * from getItemCount both refer to this list, not to mListItem.
     */
    private List<EMSubmittedChallanListPOJO> mShownListItem;
    /**
     * Progress dialog shown while a delete request runs. The request's response listener and its
     * error listener both dismiss it.
     */
    public ProgressDialog loading;
    private ImageLoader imageLoader;
    /**
     * Sent as event_id in the delete request body and put into every intent started from a row.
     */
    public String event_id;
    /**
     * Supplies the logged-in user's id, role id and role name for the delete request body. It is
     * created in the constructor branch that first assigns the lists.
     */
    SQLiteHandler db;

    /**
     * Looks up the card's views once per holder, so a recycled holder is rebound without calling
     * findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_linear_layout_show_pay_later_list;
        CardView showPayLaterCardView;
        TextView submitID, challan_created_by,challan_load_statusTV,submitDate,driverDetails,ewayChallanStatus;
        Button add_items_to_challan,add_items_to_challan2,download_e_way_challan,download_delivery_challan,delete_challan;
        public ViewHolder(View view) {
            super(view);
            this.item_linear_layout_show_pay_later_list = (RelativeLayout) view.findViewById(R.id.item_linear_layout_show_pay_later_list);
            this.showPayLaterCardView = (CardView) view.findViewById(R.id.showPayLaterCardView);
            this.submitID = (TextView) view.findViewById(R.id.submitID);
            this.challan_created_by = (TextView) view.findViewById(R.id.challan_Created_by);
            this.challan_load_statusTV = (TextView) view.findViewById(R.id.challan_load_status);
            this.submitDate = (TextView) view.findViewById(R.id.submitDate);
            this.driverDetails = (TextView) view.findViewById(R.id.driverDetails);
            this.add_items_to_challan = (Button) view.findViewById(R.id.add_items_to_challan);
            this.add_items_to_challan2 = (Button) view.findViewById(R.id.add_items_to_challan2);
            this.download_e_way_challan = (Button) view.findViewById(R.id.download_e_way_challan);
            this.download_delivery_challan = (Button) view.findViewById(R.id.download_delivery_challan);
            this.delete_challan = (Button) view.findViewById(R.id.delete_challan);
            this.ewayChallanStatus = (TextView) view.findViewById(R.id.ewayChallanStatus);
        }
    }

    /**
     * The context is kept in mContext for inflating, dialogs, toasts, intents and DownloadManager.
     * deleteChallan casts it to Activity, so it has to be an Activity.
     */
    public EMSubmittedChallanListAdapter(Context context, List<EMSubmittedChallanListPOJO> listItem,String event_id) {
        this.mContext = context;
        if (mListItem == null) {
            // Both fields hold the same list object until a non-empty query gives mShownListItem its
            // own list, so clearing one clears the other.
            mListItem = listItem;
            mShownListItem = listItem;
            this.event_id = event_id;
            notifyItemChanged(0, mShownListItem.size());
            db = new SQLiteHandler(context);
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }
                @Override
                public int getNewListSize() {
                    return listItem.size();
                }
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getId() == listItem.get(newItemPosition).getId();
                }
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    EMSubmittedChallanListPOJO oldItem = mListItem.get(oldItemPosition);
                    EMSubmittedChallanListPOJO newItem = listItem.get(newItemPosition);
                    return oldItem.getId() == newItem.getId();
                }
            });
        mListItem = listItem;
        mShownListItem = listItem;
        result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. performFiltering runs on the filter's worker
        // thread and publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows the full list again. This runs on the filter's worker
                // thread, so the shown list is left to publishResults on the main thread.
                List<EMSubmittedChallanListPOJO> shown;
                // The query text is used as typed here; lowercasing and space removal happen only
                // in the non-empty branch.
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<EMSubmittedChallanListPOJO> filteredList = new ArrayList<>();
                    // Loops over the full list, so a query is never applied on top of an earlier
                    // query's results.
                    for (EMSubmittedChallanListPOJO item : mListItem) {
                        // Case- and space-insensitive match on id, creator, driver, mobile and vehicle
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        String _challan_id = item.getId().toLowerCase().replaceAll(" ", "");
                        String _challan_cretated_by = item.getChallan_created_by().toLowerCase().replaceAll(" ", "");
                        String driverName = item.getDriver_name().toLowerCase().replaceAll(" ", "");
                        String driverMobile = item.getMobile_no().toLowerCase().replaceAll(" ", "");
                        String VehicleNo = item.getVehicle_no().toLowerCase().replaceAll(" ", "");
                        // Matching is a substring test after normalising both sides. For example,
                        // the query "Mh 12" becomes "mh12", and a vehicle number "MH 12 AB"
                        // becomes "mh12ab", so that row matches. The contains check, which uses
                        // equals, keeps an item from being added twice.
                        if ((_challan_id.contains(_SearchString) || _challan_cretated_by.contains(_SearchString) || driverName.contains(_SearchString) || VehicleNo.contains(_SearchString)
                                || driverMobile.contains(_SearchString)) && !filteredList.contains(item)) {
                            filteredList.add(item);
                        }
                    }
                    shown = filteredList;
                }
                // Only values is set; publishResults reads nothing else from the results.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (!mShownListItem.equals(null)) {
                    // Replaces the shown rows and redraws every row. mListItem is left as it was,
                    // so the next query again starts from the full list.
                    mShownListItem =  (ArrayList<EMSubmittedChallanListPOJO>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }


    public Context mContext;


    /**
     * Empties only the full list. After a non-empty query, mShownListItem is a separate list, so
     * the rows on screen stay until the filter runs again.
     */
    public void clear() {
        mListItem.clear();
        notifyDataSetChanged();
    }

    public EMSubmittedChallanListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(this.mContext).inflate(R.layout.card_challan_list_site_incharge, parent, false);
        EMSubmittedChallanListAdapter.ViewHolder viewHolder = new EMSubmittedChallanListAdapter.ViewHolder(view);
        return viewHolder;
    }

    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // The position indexes the shown list, so while a search is active, row 0 is the first
        // match and not the first challan overall.
        final EMSubmittedChallanListPOJO itemPojo = mShownListItem.get(position);
        final  int pos = position;

        holder.challan_created_by.setText(itemPojo.getChallan_created_by());
        holder.submitID.setText(itemPojo.getId());
        // The raw submit date is formatted for display by AppConfig.formatDate; the unformatted
        // value is what goes into the intents below.
        holder.submitDate.setText(AppConfig.formatDate(itemPojo.getSubmit_date()));

        // Load codes other than FL and PL show no text on this view.
        if (itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)){
            holder.challan_load_statusTV.setText("Full Load");
        }else if(itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)){
            holder.challan_load_statusTV.setText("Partial Load");
        }else{
            holder.challan_load_statusTV.setText("");
        }
        // E-way codes other than "0" and "1" show no status text, and they take the else branch
        // below, so the download buttons show.
        if (itemPojo.getE_way_challan_status().equalsIgnoreCase("0")) {
            holder.ewayChallanStatus.setText("Not Generated");
        }else if(itemPojo.getE_way_challan_status().equalsIgnoreCase("1")){
            holder.ewayChallanStatus.setText("Generated");
        }else{
            holder.ewayChallanStatus.setText("");
        }
        // Listeners are set again on every bind and each one captures itemPojo, so a recycled
        // holder acts on the challan it now shows and not on the one it showed before.
        holder.download_delivery_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLUtil.isValidUrl accepts only strings with a recognised URL scheme. Anything
                // else shows a toast and never reaches DownloadManager.
                boolean isValid = URLUtil.isValidUrl(itemPojo.getDelivery_challan_challan_file_path());
                if (isValid){
                    downloadFile(itemPojo.getDelivery_challan_challan_file_path());
                }else {
                    Toast.makeText(mContext,"File URL  is not a valid a URL",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.download_e_way_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = URLUtil.isValidUrl(itemPojo.getE_way_challan_file_path());
                if (isValid){
                    downloadFile(itemPojo.getE_way_challan_file_path());
                }else {
                    Toast.makeText(mContext,"File URL  is not a valid a URL",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Without an e-way challan, only the first item can be edited; the others can be deleted
        if (itemPojo.getE_way_challan_status().equalsIgnoreCase("0")){
            holder.add_items_to_challan2.setVisibility(View.GONE);
            holder.download_e_way_challan.setVisibility(View.GONE);
            holder.download_delivery_challan.setVisibility(View.GONE);
            // The editable row is the first challan overall, also while a filter is active.
            if (itemPojo == mListItem.get(0)){
                holder.add_items_to_challan.setVisibility(View.VISIBLE);
                holder.delete_challan.setVisibility(View.GONE);
            }else {
                holder.add_items_to_challan.setVisibility(View.GONE);
                holder.delete_challan.setVisibility(View.VISIBLE);
            }
        }else{
            // Any status other than "0" hides edit and delete and shows both download buttons.
            // add_items_to_challan2 is set GONE in this branch as well.
            holder.add_items_to_challan.setVisibility(View.GONE);
            holder.add_items_to_challan2.setVisibility(View.GONE);
            holder.delete_challan.setVisibility(View.GONE);
            holder.download_e_way_challan.setVisibility(View.VISIBLE);
            holder.download_delivery_challan.setVisibility(View.VISIBLE);
        }
        // Deleting takes two steps: the button opens a confirmation dialog, and only its Yes
        // button calls deleteChallan with this row's id and c_p_p_d_id.
        holder.delete_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle)
                        .setTitle(mContext.getResources().getString(R.string.alert))
                        .setMessage("Are You Sure you want to delete this challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteChallan(itemPojo.getId(),itemPojo.getC_p_p_d_id());
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        // Driver name, mobile number and vehicle number are shown on three separate lines in one
        // TextView.
        holder.driverDetails.setText(itemPojo.getDriver_name()+ "\n" +itemPojo.getMobile_no() + "\n" +itemPojo.getVehicle_no() );
        // Tapping the card opens the details screen with this challan's fields and event_id. It
        // also passes the item details object under the key POJOSUBCLASS, which the edit intents
        // below do not include.
        holder.showPayLaterCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,EMSubmittedChallanDetailsActivity.class);
                intent.putExtra("id",itemPojo.getId());
                intent.putExtra("submit_date",itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by",itemPojo.getChallan_created_by());
                intent.putExtra("c_p_p_d_id",itemPojo.getC_p_p_d_id());
                intent.putExtra("eway_status",itemPojo.getE_way_challan_status());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name",itemPojo.getDriver_name());
                intent.putExtra("vehicle_no",itemPojo.getVehicle_no());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status",itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status",itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id",itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                intent.putExtra("POJOSUBCLASS",itemPojo.getEMSubmittedChallanItemDetailsPOJO());
                mContext.startActivity(intent);
            }
        });

        // Opens EMUpdateChalan with the same scalar extras as the details screen, but without the
        // item details object.
        holder.add_items_to_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,EMUpdateChalan.class);
                intent.putExtra("id",itemPojo.getId());
                intent.putExtra("submit_date",itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by",itemPojo.getChallan_created_by());
                intent.putExtra("eway_status",itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id",itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name",itemPojo.getDriver_name());
                intent.putExtra("vehicle_no",itemPojo.getVehicle_no());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status",itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status",itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id",itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                mContext.startActivity(intent);
            }
        });
        // Starts EMUpdateChalan with exactly the same extras as add_items_to_challan.
        holder.add_items_to_challan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,EMUpdateChalan.class);
                intent.putExtra("id",itemPojo.getId());
                intent.putExtra("submit_date",itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by",itemPojo.getChallan_created_by());
                intent.putExtra("eway_status",itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id",itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name",itemPojo.getDriver_name());
                intent.putExtra("vehicle_no",itemPojo.getVehicle_no());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status",itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status",itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id",itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no",itemPojo.getMobile_no());
                mContext.startActivity(intent);
            }
        });

        // Scales the row from zero to full size about its centre over 500 ms. This runs on every
        // bind, including when rows come back into view during scrolling.
        final ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }
    /**
     * mShownListItem is set whenever mListItem is, since the constructor assigns them together and a
     * filter result is never null.
     */
    public int getItemCount() {
        if (mListItem != null) {
            return mShownListItem.size();
        }
        return 0;
    }

    private void deleteChallan(final String p_challan_id, final String c_p_p_d_id) {
        // The dialog is created as not cancelable and made cancelable on the next line, so the
        // user can dismiss it with Back while the request is still running.
        loading = ProgressDialog.show(mContext,"Loading", "Please wait...", false, false);
        loading.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        // If putting a field throws, the dialog is closed and the error is logged, but the request
        // below is still built and sent with the fields already added.
        try {
            jsonObject.put("incharge_id", db.getLoggedinUserId());
            jsonObject.put("p_challan_id", p_challan_id);
            jsonObject.put("c_p_p_d_id", c_p_p_d_id);
            jsonObject.put("event_id",event_id);
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());

        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";
        // Volley's JsonObjectRequest sends a non-null body as a POST, and the body here is never
        // null.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_DELETE_CHALLAN_API_BY_MANAGER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // A response without status or message throws JSONException. The catch
                            // closes the dialog and only logs the error, so the user sees nothing.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                ((Activity)mContext).finish();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                // A "Failed" status shows the server's message through
                                // AppConfig.showNoNetworkAlert.
                                AppConfig.showNoNetworkAlert(errorMsg, mContext);
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(mContext,"This Account is Deactivated",Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(mContext);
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
                // All error kinds dismiss the dialog and tell the user; the list stays open.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
                Toast.makeText(mContext, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // Sets a 20-second timeout with zero retries, so Volley sends the delete request at most
        // once.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the entire cache of the shared Volley queue before the request is queued, not
        // just entries for this URL.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Added to the app-wide queue from ApplicationController under the tag
        // req_NotificationActivity.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }


    /**
     * Downloads into "Challan Files" in the public Download directory and opens the file once the download
     * completes.
     */
    public void downloadFile(final String completefilePath){
        try {
            // A null or empty path does nothing and shows no message.
            if (completefilePath!=null && !completefilePath.isEmpty()){
                Uri Download_Uri = Uri.parse(completefilePath);
                // The receiver is registered before enqueue, so a completion broadcast cannot
                // arrive before anything is listening. The receiver unregisters itself on the
                // first completion it handles.
                mContext.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                // The MIME type is guessed from the URL's file extension and may be null when the
                // extension is unknown.
                request.setMimeType(getMimeType(Download_Uri.toString()));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(root.getAbsolutePath() + "/Challan Files");

                // Creates the Challan Files folder under Downloads ahead of time, in case it does
                // not exist yet.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The greedy pattern removes everything up to the last slash. For example, a path
                // ending in "files/c12.pdf" is saved as "Challan Files/c12.pdf", and the same name
                // is used in the toast.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Challan Files/" + completefilePath.replaceAll(".*/", ""));
                DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                Toast.makeText(mContext, completefilePath.replaceAll(".*/", "") + " Download Started", Toast.LENGTH_SHORT).show();
                manager.enqueue(request);
            }
        }catch (IllegalStateException e){
            Toast.makeText(mContext,"Download Failed",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks MimeTypeMap for the type matching the URL's extension. The result is null when the map
     * has no entry for that extension.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * One receiver is shared by every downloadFile call, and each call registers it again before
     * its download is queued.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(root.getAbsolutePath() + "/Challan Files");
                // The toast names the Challan Files folder; it is not read from the finished
                // download's record.
                Toast.makeText(context, "Download Completed\nFile Downloaded in " + dir, Toast.LENGTH_LONG).show();
                // The id is 0 when the broadcast carries no EXTRA_DOWNLOAD_ID.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
                try {
                    // Unregistering can fail, for example when the receiver is no longer
                    // registered; any such exception is only printed.
                    mContext.unregisterReceiver(attachmentDownloadCompleteReceive);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Queries DownloadManager for the row with this id. It opens the file only when the status is
     * successful and a local URI exists, so failed or missing downloads are ignored silently.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        // Closes the cursor whether or not a matching row was found.
        cursor.close();
    }

    /**
     * Opens the downloaded file in whichever app handles its MIME type. A null URI does nothing.
     */
    private void openDownloadedAttachment(final Context context, final Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            Uri contentUri;
            // file:// URIs must be exposed through the FileProvider
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                // FileProvider requires this authority to match a declared provider whose paths
                // cover the file; otherwise getUriForFile throws.
                contentUri = FileProvider.getUriForFile(mContext, "com.cyverix.rkdecorinventory.provider", file);
            }else{
                // Non-file URIs, such as content URIs, are passed to the viewer unchanged.
                contentUri = attachmentUri;
            }
            final Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(contentUri,attachmentMimeType);
            // Grants the receiving app read access to the URI for this intent only.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle ACTION_VIEW for this URI and MIME type.
                Toast.makeText(context,"No App Found to Open This Folder",Toast.LENGTH_LONG).show();
            }
        }
    }
}
