/** Stand-in for the Paytm payment SDK: an order's request parameters (ORDER_ID, CUST_ID, ...). */
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
