/*
 * Offers a single static encoder whose output uses only URL-safe Base64 characters.
 */
package com.zendelix.app.Concant.IntentEncrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求参数编码: the query string is XORed with the key (UTF-8, key repeated) and written as
 * URL-safe Base64 without padding, so it can follow a URL directly. The backend reverses it with
 * the same key.
 */
public class UCenterUtils {

    public static String encode(String plain, String key) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] data = plain.getBytes(utf8);
        byte[] k = key.getBytes(utf8);
        // Byte i uses key byte i mod key length; e.g. with a 5-byte key, byte 7 uses key byte 2.
        // An empty key throws ArithmeticException for any non-empty input.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        // Without padding, n bytes become ceil(4n/3) characters; e.g. 10 bytes give 14.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
