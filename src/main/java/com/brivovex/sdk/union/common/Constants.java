/*
 * Holds fixed values, here the address used to query an order's status.
 */
package com.brivovex.sdk.union.common;

public final class Constants {

    public static final class Pay {
        //	订单状态查询
        public static final String CHECKING_ORDER_URL = "https://pay.unionsdk.example/pay/checkOrder";
    }
}
