// Stand-in for the Tencent Cloud ASR SDK's flash file recognizer (com.tencent.cloud.qcloudasrsdk), which no
// registry serves, written from the app's calls. No recogniser is served: the "recognised" text is computed
// from the WAV file (its length and loudness, stubs.audio.Wav), answered in the flash service's JSON shape.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import stubs.audio.Wav;

/**
 * recognize reads the file on a worker thread and answers on the main thread:
 * {"request_id", "code": 0, "message": "success", "audio_duration", "flash_result": [{"channel_id": 0, "text"}]},
 * or a null result and an IOException for a file that is no readable 16-bit PCM WAV (format "wav") or holds
 * only silence.
 * The keys are not checked (no service is called).
 */
public class QCloudFlashRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private QCloudFlashRecognizerListener listener;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFlashRecognizerListener listener) {
        this.listener = listener;
    }

    public boolean recognize(final QCloudFlashRecognitionParams params) {
        final QCloudFlashRecognizerListener l = listener;
        new Thread(() -> {
            String result = null;
            Exception error = null;
            try {
                result = recognizeFile(params);
            } catch (IOException e) {
                error = e;
            }
            final String answer = result;
            final Exception failure = error;
            main.post(() -> {
                if (l != null) {
                    l.recognizeResult(this, answer, failure);
                }
            });
        }, "stand-in flash recognition").start();
        return true;
    }

    private static String recognizeFile(QCloudFlashRecognitionParams params) throws IOException {
        if (params.getPath() == null) {
            throw new IOException("no audio path");
        }
        if (!"wav".equalsIgnoreCase(params.getVoiceFormat())) {
            throw new IOException("voice format not supported by the stand-in: " + params.getVoiceFormat());
        }
        Wav.Meter meter = Wav.measure(new File(params.getPath()));
        if (meter.silent()) {
            throw new IOException("no speech in the audio");
        }
        JsonObject sentence = new JsonObject();
        sentence.addProperty("channel_id", 0);
        sentence.addProperty("text", meter.text("zh"));
        JsonArray results = new JsonArray();
        results.add(sentence);
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", UUID.randomUUID().toString());
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.addProperty("audio_duration", Math.round(meter.seconds() * 1000));
        answer.add("flash_result", results);
        return answer.toString();
    }
}
