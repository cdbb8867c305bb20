/*
 * Shared lookup of pay way names.
 */
package com.brivovex.sdk.union.pay;

/** The pay ways the page names by number. */
public class PayFactory {

    private static final String[] PAY_WAYS = {"unknown", "alipay", "wxpay"};
    private static final PayFactory instance = new PayFactory();

    public static PayFactory getInstance() {
        return instance;
    }

    private PayFactory() {
    }

    public String getPayWay(int index) {
        // 0, negatives and anything past the end all map to "unknown"; e.g. 1 gives "alipay" and 3
        // gives "unknown".
        return index > 0 && index < PAY_WAYS.length ? PAY_WAYS[index] : PAY_WAYS[0];
    }
}
