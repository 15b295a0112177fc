/*
 * Holds one challan item's data as text, carried between screens inside a list passed as a
 * Serializable Intent extra. ShowItemsFromChallan reads the item name, unit, warehouse, assigned
 * quantity, used/damaged quantity and return remark from it; the other fields are only stored and
 * returned through their getters and setters.
 */
package com.cyverix.warehouse.challan_received_at_ware_house;

import java.io.Serializable;

/**
 * Serializable lets a list of these items go into an Intent extra whole; no serialVersionUID is
 * declared, so Java computes one from the class's shape.
 */
public class WareHouseReceivedChallanItemPOJO implements Serializable {

    /**
     * Every value, quantities included, is held as a String, so callers display quantities as text
     * and must parse them before doing arithmetic.
     */
    private String item_available,item_required_qty,pro_id,event_item_return_used_damage_qty,
            event_item_return_remark,item_required,item_warehouse,assigned_qty,item_unit,house_id,item_balance_qty;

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

    public String getEvent_item_return_used_damage_qty() {
        return event_item_return_used_damage_qty;
    }

    public void setEvent_item_return_used_damage_qty(String event_item_return_used_damage_qty) {
        this.event_item_return_used_damage_qty = event_item_return_used_damage_qty;
    }

    public String getItem_balance_qty() {
        return item_balance_qty;
    }

    public void setItem_balance_qty(String item_balance_qty) {
        this.item_balance_qty = item_balance_qty;
    }

    public String getItem_available() {
        return item_available;
    }

    public void setItem_available(String item_available) {
        this.item_available = item_available;
    }

    public String getItem_required_qty() {
        return item_required_qty;
    }

    public void setItem_required_qty(String item_required_qty) {
        this.item_required_qty = item_required_qty;
    }

    public String getEvent_item_return_remark() {
        return event_item_return_remark;
    }

    public void setEvent_item_return_remark(String event_item_return_remark) {
        this.event_item_return_remark = event_item_return_remark;
    }
}
