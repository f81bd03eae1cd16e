// Stand-in for the Tencent Cloud ASR SDK (com.tencent.cloud.qcloudasrsdk), which no registry serves, written from the app's calls.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

/** Hears one flash recognition on the main thread: the service's JSON answer, or null and the exception. */
public interface QCloudFlashRecognizerListener {
    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
