// Stand-in helper shared by the stand-ins of the speech SDKs (IdealRecorder, the Tencent flash recognizer,
// the speech translation SDK f.a.a.a), which no registry serves: AudioRecord capture, 16-bit PCM WAV files,
// and the "recognised" text, which these stand-ins compute from the sound's length and loudness.
package stubs.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Consumer;

public final class Wav {
    /** Below this RMS level (dB full scale) a sound counts as silence. */
    public static final double SILENCE_DBFS = -50;

    private Wav() {
    }

    /** Length and loudness of 16-bit PCM sound, summed chunk by chunk. */
    public static final class Meter {
        private final int rate, channels;
        private long samples;
        private double squares;

        public Meter(int rate, int channels) {
            this.rate = rate;
            this.channels = channels;
        }

        public void add(short[] pcm, int n) {
            for (int i = 0; i < n; i++) {
                squares += (double) pcm[i] * pcm[i];
            }
            samples += n;
        }

        public double seconds() {
            return samples / (double) (rate * channels);
        }

        /** RMS level in dB full scale; minus infinity for no sound at all. */
        public double dbfs() {
            return samples == 0 ? Double.NEGATIVE_INFINITY : 10 * Math.log10(squares / samples / (32768.0 * 32768.0));
        }

        public boolean silent() {
            return dbfs() < SILENCE_DBFS;
        }

        /** What the stand-ins "recognise": the sound's length and loudness, in English ("en") or else Chinese. */
        public String text(String language) {
            long db = Math.round(dbfs());
            return "en".equals(language)
                    ? String.format(Locale.ROOT, "voice %.1f seconds, volume %d decibels", seconds(), db)
                    : String.format(Locale.ROOT, "语音 %.1f 秒，音量 %d 分贝", seconds(), db);
        }
    }

    /** Measures a 16-bit PCM WAV file; IOException when it cannot be read or is no such file. */
    public static Meter measure(File wav) throws IOException {
        byte[] b = Files.readAllBytes(wav.toPath());
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (b.length < 12 || !ascii(b, 0).equals("RIFF") || !ascii(b, 8).equals("WAVE")) {
            throw new IOException("not a WAV file: " + wav);
        }
        int format = 0, channels = 0, rate = 0, bits = 0;
        for (int pos = 12; pos + 8 <= b.length; ) {
            String id = ascii(b, pos);
            int size = bb.getInt(pos + 4);
            pos += 8;
            if (id.equals("fmt ") && size >= 16 && pos + 16 <= b.length) {
                format = bb.getShort(pos);
                channels = bb.getShort(pos + 2);
                rate = bb.getInt(pos + 4);
                bits = bb.getShort(pos + 14);
            } else if (id.equals("data")) {
                if (format != 1 || bits != 16 || channels <= 0 || rate <= 0) {
                    throw new IOException("not 16-bit PCM: " + wav);
                }
                int end = size < 0 ? b.length : Math.min(b.length, pos + size);
                short[] pcm = new short[(end - pos) / 2];
                bb.position(pos);
                bb.asShortBuffer().get(pcm);
                Meter meter = new Meter(rate, channels);
                meter.add(pcm, pcm.length);
                return meter;
            }
            pos += size + (size & 1);
        }
        throw new IOException("no sound data in " + wav);
    }

    /** The 44-byte header of a 16-bit PCM WAV file holding dataBytes bytes of samples. */
    public static byte[] header(int rate, int channels, int dataBytes) {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        h.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        h.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        return h.array();
    }

    /** 16-bit samples as little-endian bytes. */
    public static byte[] bytes(short[] pcm, int n) {
        ByteBuffer out = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.asShortBuffer().put(pcm, 0, n);
        return out.array();
    }

    private static String ascii(byte[] b, int pos) {
        return new String(b, pos, 4, StandardCharsets.US_ASCII);
    }

    /**
     * One AudioRecord session (16-bit PCM) on its own thread: chunks go to the sink until stop() or
     * maxMillis, then end runs on that thread with the failure, if any.
     */
    public static final class Capture {
        public interface Sink {
            void accept(short[] pcm, int n) throws IOException;
        }

        private final AudioRecord record;
        private final Thread thread;
        private volatile boolean running = true;

        /** Throws IllegalStateException when the microphone cannot be opened. */
        public Capture(int source, int rate, int channelConfig, long maxMillis, Sink sink, Consumer<IOException> end) {
            int size = Math.max(AudioRecord.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 2048);
            record = new AudioRecord(source, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("the microphone cannot be opened");
            }
            thread = new Thread(() -> {
                IOException failure = null;
                short[] buf = new short[size / 2];
                long start = System.currentTimeMillis();
                try {
                    record.startRecording();
                    while (running && System.currentTimeMillis() - start < maxMillis) {
                        int n = record.read(buf, 0, buf.length);
                        if (n < 0) {
                            throw new IOException("AudioRecord.read failed: " + n);
                        }
                        sink.accept(buf, n);
                    }
                } catch (IOException e) {
                    failure = e;
                } finally {
                    record.stop();
                    record.release();
                }
                end.accept(failure);
            }, "stand-in audio capture");
        }

        public void start() {
            thread.start();
        }

        public void stop() {
            running = false;
        }
    }
}
