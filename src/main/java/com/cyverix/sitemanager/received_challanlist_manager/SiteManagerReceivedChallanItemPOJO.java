/*
 * Holds one item line of a received challan as plain Strings, set and read through matching
 * accessors. It is Serializable, so a list of these can travel between screens as an Intent extra,
 * as the challan details screen reads it under "POJOSUBCLASS".
 */
package com.cyverix.sitemanager.received_challanlist_manager;

import java.io.Serializable;

public class SiteManagerReceivedChallanItemPOJO implements Serializable {
    /**
     * All six fields start as null. The challan details table reads item_required, item_unit,
     * item_warehouse and assigned_qty and shows them as-is, so quantities stay text, not numbers.
     */
    private String item_required,item_warehouse,assigned_qty,item_unit,pro_id,house_id;

    public String getItem_required() {
        return item_required;
    }

    public void setItem_required(String item_required) {
        this.item_required = item_required;
    }

    public String getItem_warehouse() {
        return item_warehouse;
    }

    public void setItem_warehouse(String item_warehouse) {
        this.item_warehouse = item_warehouse;
    }

    public String getAssigned_qty() {
        return assigned_qty;
    }

    public void setAssigned_qty(String assigned_qty) {
        this.assigned_qty = assigned_qty;
    }

    public String getItem_unit() {
        return item_unit;
    }

    public void setItem_unit(String item_unit) {
        this.item_unit = item_unit;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }
}
