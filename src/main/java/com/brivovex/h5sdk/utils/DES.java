/*
 * Encrypts and decrypts strings with DES through javax.crypto and carries the ciphertext as
 * unpadded Base64 text. Both methods build the key from the raw bytes of sKey and use the shared
 * iv, so text encoded here decodes with the same key. Errors from key setup or the cipher
 * propagate to the caller.
 */
package com.brivovex.h5sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
    private static byte[] iv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    public static String encode(String sSrc, String sKey) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] encryptedData = cipher.doFinal(sSrc.getBytes());

        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    public static String decode(String sSrc, String sKey) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // Both directions use NO_PADDING, so encoded text has no trailing '=' and decode expects
        // it without them.
        byte[] decryptedData = cipher.doFinal(Base64.decode(sSrc, Base64.NO_PADDING));

        return new String(decryptedData);
    }
}
