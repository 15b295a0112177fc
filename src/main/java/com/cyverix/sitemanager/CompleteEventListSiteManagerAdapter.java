/*
 * Binds completed-event rows into a RecyclerView and lets a text query narrow them. The
 * constructor takes the caller's list. The Filter builds a narrowed list off the main thread, and
 * publishResults swaps it in before a full refresh. onBindViewHolder and getItemCount read
 * whichever list was swapped in last. Tapping a card opens the received-challan screen for that
 * event, passing its fields and challanListFrom's value as extras.
 */
package com.cyverix.sitemanager;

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

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.sitemanager.received_challanlist_manager.SiteManagerReceivedChallanListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists completed events for the site manager. mListItem keeps every event handed in, mShownListItem
 * is what rows are bound and counted from, and the filter swaps only mShownListItem.
 */
public class CompleteEventListSiteManagerAdapter extends RecyclerView.Adapter<CompleteEventListSiteManagerAdapter.ViewHolder> implements Filterable
{
    /**
     * Both fields start as the very list the caller passed, so they share one object until a
     * non-empty filter puts a new ArrayList in mShownListItem.
     */
    private List<SiteManagerEventListPojo> mListItem,mShownListItem;
    Context mContext;

    public CompleteEventListSiteManagerAdapter(Context context, List<SiteManagerEventListPojo> ListItem)
    {
        this.mContext = context;

        // On this path both fields take the caller's list itself. Later changes the caller makes
        // to that list, such as the fragment clearing it, therefore show up here once the adapter
        // is notified.
        if (mListItem == null) {
            this.mListItem = ListItem;
            mShownListItem= ListItem;
            notifyItemChanged(0, mShownListItem.size());
        } else {
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return ListItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getEvent_name()== ListItem.get(newItemPosition).getEvent_name();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    SiteManagerEventListPojo oldItem = mListItem.get(oldItemPosition);
                    SiteManagerEventListPojo newItem = ListItem.get(newItemPosition);
                    return oldItem.getEvent_name()== newItem.getEvent_name();
                }
            });
            this.mListItem = ListItem;
            mShownListItem= ListItem;
            result.dispatchUpdatesTo(this);
        }

    }

    /**
     * Holds the card and its three text views, looked up once per row inflated in
     * onCreateViewHolder, so binding doesn't search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardViewEvent;
        public TextView textViewEventName,textViewEventVenue,textViewEventStartEndDate;

        public ViewHolder(View itemView)
        {
            super(itemView);
            cardViewEvent= itemView.findViewById(R.id.cardViewEvent);
            textViewEventName= itemView.findViewById(R.id.textViewEventName);
            textViewEventVenue= itemView.findViewById(R.id.textViewEventVenue);
                    textViewEventStartEndDate= itemView.findViewById(R.id.textViewEventStartEndDate);


        }
    }
    /**
     * A new Filter is returned on each call and keeps no state. Every query is run against the
     * full mListItem, so narrowing "wed" to "wedd" scans the whole list again rather than the
     * previous result.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's worker thread, so the shown list is left to
                // publishResults on the main thread.
                List<SiteManagerEventListPojo> shown;
                // An empty query restores the full list object, not a copy, so the two fields
                // share one list again.
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<SiteManagerEventListPojo> filteredList = new ArrayList<>();
                    for (SiteManagerEventListPojo item : mListItem) {
                        // Both sides are lowercased and stripped of plain spaces before the
                        // containment test. The query "Ding Hall" becomes "dinghall" and matches
                        // an event named "Wedding Hall", which is stripped to "weddinghall".
                        String _SearchString= charString.toLowerCase().replaceAll(" ", "");
                        String _event_name=item.getEvent_name().toLowerCase().replaceAll(" ", "");
                        if (_event_name.contains(_SearchString)) {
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
                // Runs on the main thread, so the swap and the full refresh happen on the thread
                // RecyclerView reads from.
                mShownListItem = (ArrayList<SiteManagerEventListPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Empties the full list only. While no filter is active, mShownListItem is the same object, so
     * the shown rows go too; a filtered copy keeps its rows until the next filter run.
     */
    public void clear() {
        mListItem.clear();
        notifyDataSetChanged();
    }
    @Override
    public CompleteEventListSiteManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_pending_event_list_site_incharge, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // position indexes the shown list, the same list getItemCount counts, so it stays in range
        // after a filter.
        SiteManagerEventListPojo itemPojo = mShownListItem.get(position);

        // Each label and value are joined by two tabs, a colon and two tabs. Both dates go through
        // AppConfig.formatDate3 and are joined by " to ".
        holder.textViewEventName.setText("Name"+"\t\t:\t\t"+itemPojo.getEvent_name());
        holder.textViewEventVenue.setText("Venue"+"\t\t:\t\t"+itemPojo.getEvent_venue());
        holder.textViewEventStartEndDate.setText("Date"+"\t\t:\t\t"+ AppConfig.formatDate3(itemPojo.getEvent_start_date())+" to "+AppConfig.formatDate3(itemPojo.getEvent_end_date()));


        // A new listener is set on every bind and captures this row's pojo, so a recycled card
        // opens the event it currently shows.
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SiteManagerReceivedChallanListActivity.class);
                intent.putExtra("event_id", itemPojo.getEvent_id());
                intent.putExtra("event_name", itemPojo.getEvent_name());
                intent.putExtra("event_venue", itemPojo.getEvent_venue());
                intent.putExtra("event_start_date", itemPojo.getEvent_start_date());
                intent.putExtra("event_end_date", itemPojo.getEvent_end_date());
                intent.putExtra("from", challanListFrom());

                mContext.startActivity(intent);
            }
        });


        // Scales the row from nothing to full size around its centre over 500 ms. It starts on
        // every bind, including rebinds after a filter or a scroll.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);

    }

    /**
     * The "from" extra a card passes to SiteManagerReceivedChallanListActivity; "completed" keeps
     * that screen's create and sent-challan menu shut.
     */
    protected String challanListFrom() {
        return "completed";
    }

    @Override
    public int getItemCount() {
        // Rows are counted from the shown list, so a query matching nothing gives 0.
        if (mListItem!= null) {
            return mShownListItem.size();
        }
        return 0;
    }

}
