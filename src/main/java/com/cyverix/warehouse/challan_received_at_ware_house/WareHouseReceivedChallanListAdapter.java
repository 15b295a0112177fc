/*
 * Feeds a RecyclerView with received-challan cards and narrows them with a text filter. The
 * constructor keeps the caller's list as both the full and the shown list. getFilter builds
 * matches from the full list on a worker thread, and publishResults swaps the shown list in and
 * rebinds every row. onBindViewHolder fills each card from the shown list, replays a scale-in
 * animation and wires a tap that opens ShowItemsFromChallan with the challan's fields as intent
 * extras.
 */
package com.cyverix.warehouse.challan_received_at_ware_house;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists challans received at the warehouse. mListItem is the full list and mShownListItem is the list
 * on screen. Filtering replaces only mShownListItem, so binding and counting always follow the
 * filtered view.
 */
public class WareHouseReceivedChallanListAdapter extends RecyclerView.Adapter<WareHouseReceivedChallanListAdapter.ViewHolder> implements Filterable {

    /**
     * Full list as the caller gave it. The filter always searches this list, never the narrowed
     * one, so widening a query finds dropped items again.
     */
    private List<WareHouseReceivedChallanListPojo> mListItem;
    /**
     * Source for positions and counts. It is either the same object as mListItem or a new list the
     * filter built.
     */
    private List<WareHouseReceivedChallanListPojo> mShownListItem;
    /**
     * Used both to inflate rows and to start the detail screen when a card is tapped.
     */
    Context mContext;


    /**
     * The list is stored by reference, not copied, so changes the caller later makes to it show up
     * here once a notify call runs.
     */
    public WareHouseReceivedChallanListAdapter(final Context context, List<WareHouseReceivedChallanListPojo> list) {
        super();
        mContext = context;
        if (mListItem == null) {
            mListItem = list;
            mShownListItem = list;
            notifyItemChanged(0,mShownListItem.size());
        } else {

            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return list.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getEvent_name() == list.get(newItemPosition).getEvent_name();

                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    WareHouseReceivedChallanListPojo oldItem = mListItem.get(oldItemPosition);
                    WareHouseReceivedChallanListPojo newItem = list.get(newItemPosition);
                    return oldItem.getEvent_name() == newItem.getEvent_name();

                }
            });
            mListItem = list;
            mShownListItem = list;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query brings back the full, unfiltered list. This runs on the filter's
                // worker thread, so the shown list is left to publishResults.
                List<WareHouseReceivedChallanListPojo> shown;
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<WareHouseReceivedChallanListPojo> filteredList = new ArrayList<>();
                    for (WareHouseReceivedChallanListPojo item : mListItem) {

                        // Spaces are stripped and case is folded on both sides before a substring
                        // test, so the query "Ch 12" becomes "ch12" and matches a challan id "CH
                        // 12" as well as "xch12a".
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        // Event name, challan id and challan type must be non-null for every item,
                        // since each is lowercased before the test.
                        String _event_name = item.getEvent_name().toLowerCase().replaceAll(" ", "");
                        String _challan_no = item.getP_challan_id().toLowerCase().replaceAll(" ", "");
                        String _stock_for = item.getChallan_type().toLowerCase().replaceAll(" ", "");

                        // An item is kept when any one of the three fields contains the query.
                        // Matches keep the full list's order.
                        if (_event_name.contains(_SearchString) || _challan_no.contains(_SearchString)
                                || _stock_for.contains(_SearchString)) {
                            filteredList.add(item);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering, so the shown list is replaced
                // here. No per-item diff is computed, so notifyDataSetChanged rebinds all rows.
                mShownListItem = (ArrayList<WareHouseReceivedChallanListPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Empties mListItem, which is the caller's list object, and shows it, so the item count drops
     * to zero also while a filter has narrowed the view.
     */
    public void clear() {
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged();
    }

    /**
     * Looks up the card and its four text views once per inflated row, so binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardViewEvent;
        public TextView textViewEventName,textViewDocNo,textViewEventStatus,textViewChallan_Type;

        public ViewHolder(final View view) {
            super(view);
            cardViewEvent = (CardView) view.findViewById(R.id.cardViewEvent);
            textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
            textViewDocNo = (TextView) view.findViewById(R.id.textViewDocNo);
            textViewEventStatus = (TextView) view.findViewById(R.id.textViewEventStatus);
            textViewChallan_Type= (TextView) view.findViewById(R.id.textViewChallan_Type);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.ware_house_incharge_received_challan_from_event, parent, false);
        ViewHolder viewHolder = new ViewHolder(view2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)  {

        // position indexes the shown list, so with a filter active, position 0 is the first match
        // and not the first item of the full list.
        final WareHouseReceivedChallanListPojo itemPojo = mShownListItem.get(position);
        holder.textViewDocNo.setText("Challan No\t\t\t:\t\t\t" + itemPojo.getP_challan_id());
        holder.textViewEventName.setText("Event Name\t\t\t:\t\t\t" + itemPojo.getEvent_name());
        holder.textViewEventStatus.setText("Item Status\t\t\t:\t\t\t" + itemPojo.getReceived_status());
        holder.textViewChallan_Type.setText("Stock For\t\t\t:\t\t\t" + itemPojo.getChallan_type());




        // The listener captures this row's item at bind time. A rebound holder gets a new
        // listener, so a tap opens the item the card currently shows.
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ShowItemsFromChallanIntent = new Intent(mContext, ShowItemsFromChallan.class);
                ShowItemsFromChallanIntent.putExtra("del_id",itemPojo.getDel_id());
                ShowItemsFromChallanIntent.putExtra("event_id",itemPojo.getEvent_id());
                ShowItemsFromChallanIntent.putExtra("event_name",itemPojo.getEvent_name());
                ShowItemsFromChallanIntent.putExtra("event_venue",itemPojo.getEvent_venue());
                ShowItemsFromChallanIntent.putExtra("event_start_date",itemPojo.getEvent_start_date());
                ShowItemsFromChallanIntent.putExtra("event_end_date",itemPojo.getEvent_end_date());
                ShowItemsFromChallanIntent.putExtra("p_challan_id",itemPojo.getP_challan_id());
                ShowItemsFromChallanIntent.putExtra("doc_no",itemPojo.getDoc_no());
                ShowItemsFromChallanIntent.putExtra("vehicle_no",itemPojo.getVehicle_no());

                ShowItemsFromChallanIntent.putExtra("driver_name",itemPojo.getDriver_name());
                // The driver's mobile number travels under the key "mobile_no", which differs from
                // the getter's name.
                ShowItemsFromChallanIntent.putExtra("mobile_no",itemPojo.getDriver_mobile());

                ShowItemsFromChallanIntent.putExtra("eway_challan_upload_status",itemPojo.getEway_challan_upload_status());
                ShowItemsFromChallanIntent.putExtra("e_way_bill_file",itemPojo.getE_way_bill_file());

                ShowItemsFromChallanIntent.putExtra("status",itemPojo.getStatus());
                ShowItemsFromChallanIntent.putExtra("received_status",itemPojo.getReceived_status());


                ShowItemsFromChallanIntent.putExtra("material_received_house_incharge_name",itemPojo.getMaterial_received_house_incharge_name());
                ShowItemsFromChallanIntent.putExtra("material_received_incharge_id",itemPojo.getMaterial_received_incharge_id());
                ShowItemsFromChallanIntent.putExtra("material_remark_by_house_incharge",itemPojo.getMaterial_remark_by_house_incharge());
                ShowItemsFromChallanIntent.putExtra("house_id",itemPojo.getHouse_id());


                ShowItemsFromChallanIntent.putExtra("challan_type",itemPojo.getChallan_type());

                // The nested object goes under "POJOSUBCLASS", so its type must fit one of
                // putExtra's overloads, such as Serializable or Parcelable.
                ShowItemsFromChallanIntent.putExtra("POJOSUBCLASS", itemPojo.getSiteManagerRecivedChallanListItemPOJO());


                mContext.startActivity(ShowItemsFromChallanIntent);

            }
        });

        // Scales the row from zero to full size around its own center over 500 ms. It runs on
        // every bind, so rows scrolled back into view grow in again.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Before a list is set the count is 0. After that the count is the shown list's size, so a
        // filter with no matches also yields 0.
        if (mListItem != null) {
            return mShownListItem.size();
        }
        return 0;
    }


}
