package com.cyverix.sitemanager;

import android.content.Context;

import java.util.List;

/**
 * Lists pending and ongoing events for the site manager. Rows, search and the card click are
 * those of CompleteEventListSiteManagerAdapter; a card here opens the received challans with
 * "from" = "pending_challan", which lets that screen open its create and sent-challan menu.
 */
public class PendingEventListSiteManagerAdapter extends CompleteEventListSiteManagerAdapter {

    public PendingEventListSiteManagerAdapter(Context context, List<SiteManagerEventListPojo> ListItem) {
        super(context, ListItem);
    }

    @Override
    protected String challanListFrom() {
        return "pending_challan";
    }
}
