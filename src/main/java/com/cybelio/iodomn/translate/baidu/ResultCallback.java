/*
 * Receives an asynchronous call's outcome as a result string or error message.
 */
package com.cybelio.iodomn.translate.baidu;

public interface ResultCallback {

    void onSuccess(String result);

    void onError(String errorMessage);
}
