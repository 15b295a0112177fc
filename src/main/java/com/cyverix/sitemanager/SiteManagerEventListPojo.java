package com.cyverix.sitemanager;

import java.io.Serializable;

/**
 * One event row of the site manager's pending and completed event lists. Every value is kept as
 * the raw string from the response.
 */
public class SiteManagerEventListPojo implements Serializable {

    private String event_id, event_name, event_venue, event_start_date, event_end_date;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public void setEvent_venue(String event_venue) {
        this.event_venue = event_venue;
    }

    /**
     * Kept as received; the adapters format it for display.
     */
    public String getEvent_start_date() {
        return event_start_date;
    }

    public void setEvent_start_date(String event_start_date) {
        this.event_start_date = event_start_date;
    }

    public String getEvent_end_date() {
        return event_end_date;
    }

    public void setEvent_end_date(String event_end_date) {
        this.event_end_date = event_end_date;
    }
}
