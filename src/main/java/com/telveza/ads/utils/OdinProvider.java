/*
 * Derives a device identifier by hashing ANDROID_ID with SHA-1 and hex-encoding the 20-byte digest
 * into a 40-character string.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OdinProvider {

    /**
     * ODIN-1: the lowercase hex SHA-1 of the device's ANDROID_ID, or null when there is none.
     */
    public static String getOdin(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) return null;
        try {
            StringBuilder odin = new StringBuilder();
            // UTF-8 fixes the bytes that are hashed, so the same id gives the same digest whatever
            // the device's default charset.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(androidId.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero and treats the byte as unsigned, so 10 becomes "0a"
                // and -1 becomes "ff".
                odin.append(String.format("%02x", b));
            }
            return odin.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("OdinProvider", e.toString());
            return null;
        }
    }
}
