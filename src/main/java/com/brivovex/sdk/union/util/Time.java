package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

    /** Seconds since the epoch. */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** Now, as text that sorts in time order. */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
