package com.cybelio.iodomn.translate.baidu;

import android.util.Base64;

/**
 * Base64 text of picture bytes, as the Baidu AI services take it: no line breaks.
 */
public final class ByteStringHelper {

    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out the line breaks that the default flags add every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
