// Stand-in for the Walle channel reader. Parsing an APK signing block is out of scope here, so
// there is never channel data and every key reads as null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String get(Context context, String key) {
        return null;
    }
}
