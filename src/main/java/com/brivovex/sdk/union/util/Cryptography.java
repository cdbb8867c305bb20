/*
 * Offers MD5 hashing of text by handing it to Security.generateMD5String.
 */
package com.brivovex.sdk.union.util;

import com.brivovex.sdk.union.common.Security;

public class Cryptography {

    public static String md5(String text) {
        return Security.generateMD5String(text);
    }
}
