/*
 * Holds one line item of a submitted challan as plain strings, with a getter and setter for each
 * field. Implementing Serializable lets the details screen receive a whole ArrayList of these
 * through a single Intent extra and read it back with getSerializableExtra.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

import java.io.Serializable;

public class EMSubmittedChallanItemDetailsPOJO implements Serializable {

    String item_name;
    String item_unit;
    String warehouse_name;
    /**
     * The details screen shows this as the sent quantity and shows " 0 " when it is blank.
     */
    String item_assigned_qty;
    String item_product_id;
    String item_required_qty;
    String item_ware_house_id;
    /**
     * The details screen shows " 0 " when this is blank.
     */
    String item_used_quantity;
    String item_remarks;
    /**
     * The details screen fills a table row only for items where this equals "0", ignoring case.
     */
    String delete_status;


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

    public String getItem_used_quantity() {
        return item_used_quantity;
    }

    public void setItem_used_quantity(String item_used_quantity) {
        this.item_used_quantity = item_used_quantity;
    }

    public String getItem_remarks() {
        return item_remarks;
    }

    public void setItem_remarks(String item_remarks) {
        this.item_remarks = item_remarks;
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }
}
