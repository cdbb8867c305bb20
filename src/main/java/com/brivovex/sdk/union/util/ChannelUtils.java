package com.brivovex.sdk.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /** The channel written into the APK (Walle), or the given default. */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = context == null ? null : WalleChannelReader.get(context, "channel");
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }
}
