// Stand-in for the IdealRecorder library (tech.oom.idealrecorder), which no registry serves, written from the
// app's calls: records 16-bit PCM from android.media.AudioRecord into a WAV file at the path given.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import stubs.audio.Wav;

/**
 * One recording at a time. start() opens the file and the microphone, stop() (or the time limit) ends
 * it; the StatusListener hears onStartRecording, onStopRecording, then onFileSaveSuccess(path) or
 * onFileSaveFailed(error), on the main thread. Volume reports are not made (the app listens to none).
 */
public final class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private String path;
    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private long maxRecordTime = 6000;
    private StatusListener listener = new StatusListener() {
    };
    private Wav.Capture capture;

    private IdealRecorder() {
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.path = path;
        return this;
    }

    /** The stand-in records 16-bit PCM whatever the config's audio format says. */
    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(int maxRecordTimeMillis) {
        this.maxRecordTime = maxRecordTimeMillis;
        return this;
    }

    public IdealRecorder setVolumeInterval(long intervalMillis) {
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** False when a recording is running or the file or the microphone cannot be opened (onFileSaveFailed). */
    public synchronized boolean start() {
        if (capture != null) {
            return false;
        }
        final StatusListener l = listener;
        final String target = path;
        final int rate = config.sampleRate;
        final int channels = config.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        RandomAccessFile out = null;
        try {
            File file = new File(target);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(Wav.header(rate, channels, 0));
            final RandomAccessFile wav = out;
            capture = new Wav.Capture(config.audioSource, rate, config.channelConfig, maxRecordTime,
                    (pcm, n) -> wav.write(Wav.bytes(pcm, n)), failure -> finish(wav, target, rate, channels, failure, l));
        } catch (IOException | RuntimeException e) {
            close(out);
            new File(String.valueOf(target)).delete();
            post(() -> l.onFileSaveFailed(e.toString()));
            return false;
        }
        post(l::onStartRecording);
        capture.start();
        return true;
    }

    public synchronized void stop() {
        if (capture != null) {
            capture.stop();
        }
    }

    /** On the capture thread: the sizes go into the header, then the listener hears the end. */
    private void finish(RandomAccessFile out, String target, int rate, int channels, IOException failure, StatusListener l) {
        synchronized (this) {
            capture = null;
        }
        String error = failure == null ? null : failure.toString();
        try {
            if (error == null) {
                long data = out.length() - 44;
                out.seek(0);
                out.write(Wav.header(rate, channels, (int) data));
            }
            out.close();
        } catch (IOException e) {
            error = e.toString();
        }
        final String saveError = error;
        post(l::onStopRecording);
        post(() -> {
            if (saveError == null) {
                l.onFileSaveSuccess(target);
            } else {
                l.onFileSaveFailed(saveError);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void close(RandomAccessFile out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
            // nothing was recorded
        }
    }

    /** What AudioRecord is opened with. */
    public static class RecordConfig {
        private final int audioSource, sampleRate, channelConfig;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
        }
    }
}
