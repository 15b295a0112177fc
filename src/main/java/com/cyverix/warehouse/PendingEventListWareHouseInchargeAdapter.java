/*
 * Binds pending events to cards that show name, venue, date range and status, and lets them be
 * narrowed by a search. The constructor puts one list in both the full and the shown slot, and
 * getFilter builds a new Filter that replaces the shown slot with matches on name or venue.
 * Binding always reads the shown list. Each card has one button that opens the event details and
 * another, visible only for status "1", that opens the submitted challans; both pass the event's
 * event_id.
 */
package com.cyverix.warehouse;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for pending events. mListItem holds every loaded event; mShownListItem holds the rows
 * currently shown after filtering.
 */
public class PendingEventListWareHouseInchargeAdapter extends RecyclerView.Adapter<PendingEventListWareHouseInchargeAdapter.ViewHolder> implements Filterable {

    Context mContext;
    private List<WareHouseInchageEventListPojo> mListItem, mShownListItem;

    /**
     * Both fields take the given list object itself, so the caller's list and this adapter's full
     * list are one object, and clear() empties the caller's list as well.
     */
    public PendingEventListWareHouseInchargeAdapter(Context context, List<WareHouseInchageEventListPojo> listItem) {

        this.mContext = context;
        if (mListItem == null)
        {
            mListItem = listItem;
            mShownListItem = listItem;
            notifyItemChanged(0,mShownListItem.size());
        }
        else
            {
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {return listItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getEventName() == listItem.get(newItemPosition).getEventName();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    WareHouseInchageEventListPojo oldItem = mListItem.get(oldItemPosition);
                    WareHouseInchageEventListPojo newItem = listItem.get(newItemPosition);
                    return (oldItem.getEventName() == newItem.getEventName() );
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
                // The query is compared against the full list each time, so a shorter query after
                // a longer one widens the results again.
                String charString = charSequence.toString();
                // An empty query shows the full list again. This runs on the filter's worker
                // thread, so the shown list is left to publishResults on the main thread.
                List<WareHouseInchageEventListPojo> shown;
                if (charString.isEmpty()) {

                    shown = mListItem;
                } else {
                    List<WareHouseInchageEventListPojo> filteredList = new ArrayList<>();
                    for (WareHouseInchageEventListPojo item : mListItem) {

                        // Case and spaces are ignored on both sides: the query "Grand Hall"
                        // becomes "grandhall" and matches an event named "The Grand  Hall Show",
                        // which becomes "thegrandhallshow"; a venue match is enough on its own.
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        String _event_name = item.getEventName().toLowerCase().replaceAll(" ", "");
                        String _event_venue = item.getEventPlace().toLowerCase().replaceAll(" ","");

                        if (_event_name.contains(_SearchString) || _event_venue.contains(_SearchString)) {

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
                // This cast needs the full list to be an ArrayList whenever the query is empty; a
                // filtered result is always one.
                mShownListItem = (ArrayList<WareHouseInchageEventListPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The full list is emptied and shown, so rows left by a search vanish too.
     */
    public void clear() {
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged();
    }

    @Override
    public PendingEventListWareHouseInchargeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.card_pending_event_list_warehouse, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Positions index the shown list, so after a search the positions refer to the filtered
        // rows, not the full list.
        final WareHouseInchageEventListPojo itemPojo = mShownListItem.get(position);

        holder.textViewEventName.setText("Name"+"\t\t:\t\t"+itemPojo.getEventName());
        holder.textViewEventVenue.setText("Venue"+"\t\t:\t\t"+itemPojo.getEventPlace());
        // Both dates are given to AppConfig.formatDate2 and joined with " to ".
        holder.textViewEventStartEndDate.setText("Date  " +"\t\t:\t\t"+ AppConfig.formatDate2(itemPojo.getEventStartDate()) + " to " +AppConfig.formatDate2(itemPojo.getEventEndDate()));


        // Status "0" means the event is only created, so the show-challan button is hidden; status
        // "1" means a challan is in progress and the button is shown.
        if (itemPojo.getEventStatus().equalsIgnoreCase("0")){
            holder.textViewEventStatus.setText("Status"+"\t\t:\t\t"+"Event Created");
            holder.show_challan.setVisibility(View.GONE);
        }else if (itemPojo.getEventStatus().equalsIgnoreCase("1")){
            holder.textViewEventStatus.setText("Status"+"\t\t:\t\t"+"Challan In Progress");
            holder.show_challan.setVisibility(View.VISIBLE);
        }

        // The create button is never hidden, so a challan flow can be opened from every card,
        // keyed by the event's event_id.
        holder.create_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mContext,ActivityEventListDetailsWareHouseInchage.class);
                intent.putExtra("event_id",itemPojo.getEventID());
                mContext.startActivity(intent);
            }
        });


        holder.show_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mContext,SubmittedChallanListActivity.class);
                intent.putExtra("event_id",itemPojo.getEventID());
                mContext.startActivity(intent);
            }
        });

        // Each bind scales the card from nothing to full size around its centre over 500 ms, so
        // cards also grow in again when they scroll back into view.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);

    }

    @Override
    public int getItemCount() {
        // mListItem and mShownListItem are always assigned together, so checking mListItem covers
        // both.
        if (mListItem != null) {
            return mShownListItem.size();
        } else {
            return 0;
        }
    }


    /**
     * Holds the card's views, found once when the holder is created, so binding does not look them
     * up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardViewEvent;
        public TextView textViewEventName;
        public TextView textViewEventVenue;
        public TextView textViewEventStartEndDate;
        public TextView textViewEventStatus;
        public Button create_challan,show_challan;

        public ViewHolder(View v) {
            super(v);

            cardViewEvent = (CardView) v.findViewById(R.id.cardViewEvent);
            textViewEventName = (TextView) v.findViewById(R.id.textViewEventName);
            textViewEventVenue = (TextView) v.findViewById(R.id.textViewEventVenue);
            textViewEventStartEndDate = (TextView) v.findViewById(R.id.textViewEventStartEndDate);
            textViewEventStatus = (TextView) v.findViewById(R.id.textViewEventStatus);
            create_challan=(Button) v.findViewById(R.id.create_challan);
            show_challan=(Button) v.findViewById(R.id.show_challan);

        }
    }
}
