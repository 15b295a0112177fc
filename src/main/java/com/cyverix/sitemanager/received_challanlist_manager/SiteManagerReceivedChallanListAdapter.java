/*
 * Shows received challans as animated cards in a RecyclerView, with a text filter over event name
 * and challan number. The constructor stores the given list as both the source and the shown list.
 * getFilter builds the filtered result off the main thread, and publishResults swaps it in as the
 * shown list, which getItemCount and onBindViewHolder both read. clear empties the source and
 * points the shown list back at it. Tapping a card starts the detail screen, passing the challan's
 * fields as intent extras.
 */
package com.cyverix.sitemanager.received_challanlist_manager;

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
 * Adapter for received challans. It always displays mShownListItem, the filtered view of mListItem.
 * Both start as the same list reference, so a change to one shows in the other until a filter
 * assigns a new list.
 */
public class SiteManagerReceivedChallanListAdapter extends RecyclerView.Adapter<SiteManagerReceivedChallanListAdapter.ViewHolder> implements Filterable {


    /**
     * Source list as handed to the constructor; every filter pass reads from it, and clear empties
     * it in place.
     */
    private List<SiteManagerReceivedChallanListPojo> mListItem;
    /**
     * What the RecyclerView displays: the source list itself until a non-empty query replaces it
     * with a newly built list.
     */
    private List<SiteManagerReceivedChallanListPojo> mShownListItem;
    Context mContext;

    public SiteManagerReceivedChallanListAdapter(Context context, List<SiteManagerReceivedChallanListPojo> listItem) {
        mContext = context;
        // A new adapter's field is still null here, so the caller's list becomes both the source
        // and the shown list.
        if (mListItem == null) {
            mListItem = listItem;
            mShownListItem = listItem;
            notifyItemChanged(0, mShownListItem.size());
        } else {
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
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
                    return mListItem.get(oldItemPosition).getEvent_name() == listItem.get(newItemPosition).getEvent_name();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                    SiteManagerReceivedChallanListPojo oldItem = mListItem.get(oldItemPosition);
                    SiteManagerReceivedChallanListPojo newItem = listItem.get(newItemPosition);
                    return oldItem.getEvent_name() == newItem.getEvent_name();
                }

            });
            mListItem = listItem;
            mShownListItem = listItem;

            result.dispatchUpdatesTo(this);
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the filter's worker thread, so the shown list is only swapped in
                // publishResults.
                String charString = charSequence.toString();
                List<SiteManagerReceivedChallanListPojo> shown;
                // An empty query restores the full source list, for example once the user deletes
                // the search text.
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<SiteManagerReceivedChallanListPojo> filteredList = new ArrayList<>();
                    for (SiteManagerReceivedChallanListPojo item : mListItem) {
                        //bypassing spaces from string
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        String _event_name = item.getEvent_name().toLowerCase().replaceAll(" ", "");
                        String _challan_no = item.getP_challan_id().toLowerCase().replaceAll(" ", "");
                        // An item is kept if either field contains the query, and items keep their
                        // source order in the result.
                        if (_event_name.contains(_SearchString) || _challan_no.contains(_SearchString)) {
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
                // This runs on the main thread; the whole list is refreshed because the filter may
                // have added or removed rows anywhere.
                mShownListItem = (ArrayList<SiteManagerReceivedChallanListPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Empties the source list in place, which also empties the list the caller passed in. The
     * shown list is pointed back at it, so the view empties too, even while a filter is active.
     */
    public void clear() {
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.site_mamanger_pending_challan_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions index mShownListItem, the filtered list, so they line up with getItemCount.
        final SiteManagerReceivedChallanListPojo itemPojo = mShownListItem.get(position);

        // The raw status text is written first and is kept only when the status is neither "0" nor
        // "1"; the branch below replaces it with a label for those two values.
        holder.textViewDocNo.setText("Challan No\t\t:\t\t" + itemPojo.getP_challan_id());
        holder.textViewEventName.setText("Name\t\t:\t\t" + itemPojo.getEvent_name());
        holder.textViewEventStatus.setText("Status\t\t:\t\t" + itemPojo.getStatus());

       /* 0. Not Received
        1. Received */
        if (itemPojo.getStatus().equalsIgnoreCase("0")) {
            holder.textViewEventStatus.setText("Item Status\t\t:\t\tNot Received");
        } else if (itemPojo.getStatus().equalsIgnoreCase("1")) {
            holder.textViewEventStatus.setText("Item Status\t\t:\t\tReceived");
        }

        // A new listener is set on each bind and captures this position's item, so a recycled card
        // opens the challan it currently shows.
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(mContext, ActivityShowItemsFromPendingChallanSiteManager.class);
                detailIntent.putExtra("del_id", itemPojo.getDel_id());
                detailIntent.putExtra("event_id", itemPojo.getEvent_id());
                detailIntent.putExtra("event_name", itemPojo.getEvent_name());
                detailIntent.putExtra("event_venue", itemPojo.getEvent_venue());
                detailIntent.putExtra("event_start_date", itemPojo.getEvent_start_date());
                detailIntent.putExtra("event_end_date", itemPojo.getEvent_end_date());
                detailIntent.putExtra("p_challan_id", itemPojo.getP_challan_id());
                detailIntent.putExtra("doc_no", itemPojo.getDoc_no());
                detailIntent.putExtra("vehicle_no", itemPojo.getVehicle_no());
                detailIntent.putExtra("driver_name", itemPojo.getDriver_name());
                detailIntent.putExtra("mobile_no", itemPojo.getDriver_mobile());
                detailIntent.putExtra("eway_challan_upload_status", itemPojo.getEway_challan_upload_status());
                detailIntent.putExtra("e_way_bill_file", itemPojo.getE_way_bill_file());
                detailIntent.putExtra("status", itemPojo.getStatus());
                detailIntent.putExtra("material_received_manager_name", itemPojo.getMaterial_received_manager_name());
                detailIntent.putExtra("material_received_manager_id", itemPojo.getMaterial_received_manager_id());
                detailIntent.putExtra("material_received_remark", itemPojo.getMaterial_received_remark());
                // The challan's nested item data goes under this single key, alongside the flat
                // fields above.
                detailIntent.putExtra("POJOSUBCLASS", itemPojo.getSiteManagerRecivedChallanListItemPOJO());
                mContext.startActivity(detailIntent);
            }
        });

        // Grows the card from zero to full size about its centre over 500 ms; it runs on every
        // bind, so cards scrolled back into view animate again.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);

    }

    public int getItemCount() {
        // Guards against a null list from the constructor, in which case both fields are null;
        // otherwise the count is the size of the shown, filtered list.
        if (mListItem != null) {
            return mShownListItem.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the card's views once per inflated layout, so binding only sets text and the click
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardViewEvent;

        public TextView textViewEventName;
        public TextView textViewDocNo;
        public TextView textViewEventStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            cardViewEvent = itemView.findViewById(R.id.cardViewEvent);
            textViewEventName = itemView.findViewById(R.id.textViewEventName);
            textViewDocNo = itemView.findViewById(R.id.textViewDocNo);
            textViewEventStatus = itemView.findViewById(R.id.textViewEventStatus);


        }
    }

}
