// Stand-in for the speech translation SDK (shrunk to f.a.a.a), which no registry serves, written from the
// app's calls. No recogniser is served: the "recognised" text is computed from the recorded sound (its length
// and loudness, stubs.audio.Wav) and translated through the stand-in glossary (stubs.server.Glossary).
package f.a.a.a;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import stubs.audio.Wav;
import stubs.server.Glossary;

/**
 * Push-to-talk translation: b(from, to) starts recording 16 kHz mono PCM from AudioRecord, c() stops it;
 * the listener then hears (0, result) on the main thread: status 0 with the text in the source language,
 * its translation and the source language, or status 1 ("no speech") for silence. A c() without a
 * recording session, or a microphone that cannot be opened, answers errCode 1.
 */
public class c {
    private static final int RATE = 16000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private a listener;
    private Wav.Capture capture;

    public c(Context context, d_2 config) {
    }

    /** setListener */
    public void a(a listener) {
        this.listener = listener;
    }

    /** start */
    public synchronized void b(final String from, final String to) {
        if (capture != null) {
            return;
        }
        final a l = listener;
        final Wav.Meter meter = new Wav.Meter(RATE, 1);
        try {
            capture = new Wav.Capture(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, Long.MAX_VALUE,
                    meter::add, failure -> answer(l, meter, from, to, failure == null ? null : failure.toString()));
        } catch (RuntimeException e) {
            answer(l, null, from, to, e.toString());
            return;
        }
        capture.start();
    }

    /** stop: the result follows on the main thread. */
    public synchronized void c() {
        if (capture == null) {
            answer(listener, null, null, null, "not recording");
            return;
        }
        capture.stop();
        capture = null;
    }

    private void answer(final a l, Wav.Meter meter, String from, String to, String error) {
        final int errCode = error == null ? 0 : 1;
        final f.a.a.a.i.b result;
        if (error != null) {
            result = new f.a.a.a.i.b("", 1, error, from, "");
        } else if (meter.silent()) {
            result = new f.a.a.a.i.b("", 1, "no speech", from, "");
        } else {
            String text = meter.text(from);
            result = new f.a.a.a.i.b(text, 0, "success", from, Glossary.translate(text, from, to));
        }
        main.post(() -> {
            if (l != null) {
                l.a(errCode, result);
            }
        });
    }
}
