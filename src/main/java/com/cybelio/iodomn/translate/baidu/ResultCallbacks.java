/*
 * Passes a text straight to the given callback's onSuccess.
 */
package com.cybelio.iodomn.translate.baidu;

public final class ResultCallbacks {
    public static void sendResult(ResultCallback callback, String text) {
        callback.onSuccess(text);
    }
}
