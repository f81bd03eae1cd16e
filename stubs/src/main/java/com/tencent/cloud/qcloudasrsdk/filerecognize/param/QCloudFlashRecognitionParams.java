// Stand-in for the Tencent Cloud ASR SDK (com.tencent.cloud.qcloudasrsdk), which no registry serves, written from the app's calls.
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

/** What to recognise: the audio file's path and its voice format. */
public class QCloudFlashRecognitionParams {
    private String path;
    private String voiceFormat;

    /** The default parameters. */
    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }

    public String getPath() {
        return path;
    }

    public String getVoiceFormat() {
        return voiceFormat;
    }
}
