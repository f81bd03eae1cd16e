/*
 * Exercises YuyinActivity's record-then-recognise flow, using the tone-or-silence microphone and
 * the await helper from VoiceTranslateTest and a server started and stopped around each test. Each
 * test starts recording with one tap and finds the single record_ WAV in the app's music folder.
 * It then acts with a second tap, a clear, or by leaving the screen. Finally it polls until the
 * WAV header is complete or a ToTextRecordModel row for that path appears in LitePal. The checks
 * cover the written WAV, the text shown, the stored status and text, the busy path at 30 uses, and
 * the use count after aborted recordings.
 */
package com.cybelio.iodomn.translate;

import static com.cybelio.iodomn.translate.VoiceTranslateTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cybelio.iodomn.translate.activity.YuyinActivity;
import com.cybelio.iodomn.translate.entity.ToTextRecordModel;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.npaoji.iiunza.cyah.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.server.StandInServer;

/** Voice to text: record a WAV, flash recognition, the stored record and its task query. */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {
    /**
     * Started for each test; storedRecordWithTaskQueriesTheTask also registers an ASR task on it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The request counter is not kept, since no test here checks it.
        server = TestServer.serve(new AtomicInteger());
        // Same permissions and external directory as VoiceTranslateTest's own setup.
        VoiceTranslateTest.grantMicrophone();
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the microphone source so no feed carries into the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingIsWrittenRecognisedAndStored() throws Exception {
        YuyinActivity activity = startRecording(true);
        File wav = recordingFile();
        // Second tap on the record button, after the one in startRecording; the test then waits
        // for the record row to exist.
        activity.findViewById(R.id.btn_record).performClick();
        await(() -> stored(wav) != null);

        // A WAV file starts with the ASCII tag RIFF. 44 is the size of the canonical PCM WAV
        // header, so more than 4000 bytes of samples must follow it.
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] riff = new byte[4];
            in.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            assertTrue(in.length() > 44 + 4000);
        }
        String text = ((TextView) activity.findViewById(R.id.ed_to_text)).getText().toString();
        // Passing the text as the assertion message shows what was actually recognised when the
        // check fails.
        assertTrue(text, text.startsWith("语音 ") && text.contains("秒") && text.contains("分贝"));
        // A recognised record is expected to hold status 2 and the same text the screen shows.
        assertEquals(2, stored(wav).getStatus());
        assertEquals(text, stored(wav).getText());
    }

    @Test
    public void silenceFailsAndIsStoredAsFailed() throws Exception {
        YuyinActivity activity = startRecording(false);
        File wav = recordingFile();
        activity.findViewById(R.id.btn_record).performClick();
        await(() -> stored(wav) != null);

        // Silence must put the failure text in a dialog and store a row with status 3.
        assertTrue(TestViews.dialogTexts().contains("转文字失败"));
        assertEquals(3, stored(wav).getStatus());
    }

    @Test
    public void storedRecordWithTaskQueriesTheTask() throws Exception {
        YuyinActivity activity = startRecording(true);
        File wav = recordingFile();
        // A pending row with status 1 and a task id, saved under the running recording's path so
        // that stored(wav) finds it.
        ToTextRecordModel record = new ToTextRecordModel();
        record.setPath(wav.getPath());
        record.setStatus(1);
        record.setTaskId(4242L);
        record.save();
        // The server answers task 4242 with status 2 and this text, so the screen can only show
        // this text by querying that task.
        server.putAsrTask(4242L, 2, "今天天气很好");
        activity.findViewById(R.id.btn_record).performClick();
        TextView text = activity.findViewById(R.id.ed_to_text);
        // Waits for any text at all; the exact value is checked next.
        await(() -> text.getText().length() > 0);

        assertEquals("今天天气很好", text.getText().toString());
        assertEquals(2, stored(wav).getStatus());
        assertEquals("今天天气很好", stored(wav).getText());
    }

    @Test
    public void thirtiethUseShowsBusyToastAndDoesNotUpload() throws Exception {
        // Same "sp" preferences and "times" key that TranslatePictureTest writes directly, set to
        // 30 uses.
        new PrefsHelper(RuntimeEnvironment.getApplication(), "sp").putInt("times", 30);
        YuyinActivity activity = startRecording(true);
        File wav = recordingFile();
        activity.findViewById(R.id.btn_record).performClick();
        // Any toast ends the wait; the busy text itself is asserted next.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Draining the looper once more lets late work run before checking that no row was stored
        // and no text shown.
        ShadowLooper.idleMainLooper();
        assertNull(stored(wav));
        assertEquals("", ((TextView) activity.findViewById(R.id.ed_to_text)).getText().toString());
    }

    @Test
    public void clearingWhileRecordingKeepsTheTextEmpty() throws Exception {
        YuyinActivity activity = startRecording(true);
        File wav = recordingFile();
        activity.findViewById(R.id.btn_clear).performClick();
        // Waiting for a complete header means the recorder has finished the file; the sleep and
        // idle then let queued callbacks run.
        await(() -> saved(wav));
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertEquals("", ((TextView) activity.findViewById(R.id.ed_to_text)).getText().toString());
        // getInt with a default of 1 passes both when "times" was never written and when it holds
        // exactly 1.
        assertEquals(1, new PrefsHelper(activity, "sp").getInt("times", 1));
    }

    @Test
    public void leavingWhileRecordingStopsTheRecorder() throws Exception {
        VoiceTranslateTest.microphone(true);
        // A controller is kept here, unlike in startRecording, so the lifecycle can be driven to
        // destroy while recording.
        ActivityController<YuyinActivity> controller = Robolectric.buildActivity(YuyinActivity.class).setup();
        controller.get().findViewById(R.id.btn_record).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        File wav = recordingFile();
        // Leaves the screen mid-recording; the WAV header must still be completed afterwards.
        controller.pause().stop().destroy();
        await(() -> saved(wav));
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, new PrefsHelper(RuntimeEnvironment.getApplication(), "sp").getInt("times", 1));
    }

    /** True once the recorder has finished the WAV: its header then holds the data size. */
    private static boolean saved(File wav) {
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.seek(40);
            // WAV stores the data size little-endian, but readInt reads big-endian. For 9600 data
            // bytes the file holds 80 25 00 00: readInt gives 0x80250000, a negative value, and
            // reverseBytes turns it into 0x2580 = 9600.
            return Integer.reverseBytes(in.readInt()) > 0;
        } catch (java.io.IOException e) {
            // A missing file, or one too short to reach offset 44, lands here and counts as not
            // finished yet.
            return false;
        }
    }

    /**
     * Feeds the chosen microphone, opens the screen and taps record once. Idling runs what the tap
     * posted. The 300 ms sleep lets the recorder make about 15 reads at 20 ms each before the test
     * acts.
     */
    private static YuyinActivity startRecording(boolean sound) throws InterruptedException {
        VoiceTranslateTest.microphone(sound);
        YuyinActivity activity = Robolectric.buildActivity(YuyinActivity.class).setup().get();
        activity.findViewById(R.id.btn_record).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        return activity;
    }

    /** The WAV file the running recording writes, in the app's music folder. */
    private static File recordingFile() {
        // Exactly one record_ file must be present; zero or several fail the assertion.
        File[] files = new File(App.getInstance().getMusicDir()).listFiles((dir, name) -> name.startsWith("record_"));
        assertEquals(1, files.length);
        return files[0];
    }

    private static ToTextRecordModel stored(File wav) {
        // Returns the first row whose path equals the WAV path; the tests treat null as nothing
        // stored yet.
        return LitePal.where("path = ?", wav.getPath()).findFirst(ToTextRecordModel.class);
    }
}
