/*
 * Holds one challan line item as plain string fields with getters and setters, and it does no
 * checks. It is Serializable, so a list of these can travel in an intent extra.
 * SubmittedChallanDetailsActivity reads the name, unit, warehouse name, assigned quantity and
 * delete status from each item.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

import java.io.Serializable;

public class SubmittedChallanItemDetailsPOJO implements Serializable
{
    /**
     * Quantities are kept as strings and shown as given. Nothing here parses or checks them.
     */
    String item_name,item_unit,warehouse_name,item_assigned_qty,item_required_qty;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_unit() {
        return item_unit;
    }

    public void setItem_unit(String item_unit) {
        this.item_unit = item_unit;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getItem_assigned_qty() {
        return item_assigned_qty;
    }

    public void setItem_assigned_qty(String item_assigned_qty) {
        this.item_assigned_qty = item_assigned_qty;
    }

    public String getItem_required_qty() {
        return item_required_qty;
    }

    public void setItem_required_qty(String item_required_qty) {
        this.item_required_qty = item_required_qty;
    }

    /**
     * delete_status decides whether the item is shown. Only "0", compared ignoring case, puts it
     * in the details table, and a null value makes that check fail.
     */
    String item_ware_house_id,item_product_id,delete_status;

    public String getItem_ware_house_id() {
        return item_ware_house_id;
    }

    public void setItem_ware_house_id(String item_ware_house_id) {
        this.item_ware_house_id = item_ware_house_id;
    }

    public String getItem_product_id() {
        return item_product_id;
    }

    public void setItem_product_id(String item_product_id) {
        this.item_product_id = item_product_id;
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }
}
