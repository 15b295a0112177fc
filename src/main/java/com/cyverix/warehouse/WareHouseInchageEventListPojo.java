package com.cyverix.warehouse;

import java.io.Serializable;

/**
 * One event row of the warehouse incharge's pending and completed event lists. Every value is
 * kept as the raw string from the response.
 */
public class WareHouseInchageEventListPojo implements Serializable {

    private String eventID, eventName, eventPlace, eventStartDate, eventEndDate, eventStatus;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Filled from the server key "cust_address".
     */
    public String getEventPlace() {
        return eventPlace;
    }

    public void setEventPlace(String eventPlace) {
        this.eventPlace = eventPlace;
    }

    /**
     * Kept as received; the adapters format it for display.
     */
    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    /**
     * Filled from "challan_gen_status": "0" event created, "1" challan in progress, "2" challan created.
     */
    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }
}
