package com.cyverix.warehouse.challan_received_at_ware_house;

import com.cyverix.warehouse.WareHouseInchageEventListPojo;

/**
 * One event whose items came back to the warehouse: the same fields as an event of the warehouse
 * lists (its status is not used here).
 */
public class ReceievedAtWareHouseAfterEventCompletePOJO extends WareHouseInchageEventListPojo {
}
