/*
 * Tests TranslateVoiceActivity's push-to-talk translation by sending touch events to the record
 * button while a generated feed plays through ShadowAudioRecord. talk holds the button for 300 ms
 * and checks that the recording dialog shows while the button is held and closes on release. The
 * tests then poll with await until the adapter, the hint views or the dialogs reach the expected
 * state. Which radio button is checked decides the spoken language and so the bubble's side.
 * grantMicrophone, microphone and await are shared with VoiceToTextTest. Every test here starts
 * with the permissions granted and ends with the audio source cleared.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybelio.iodomn.translate.activity.TranslateVoiceActivity;
import com.cybelio.iodomn.translate.adapter.TranslateVoiceAdapter;
import com.cybelio.iodomn.translate.entity.TranslateVoiceModel;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.npaoji.iiunza.cyah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Push-to-talk voice translation; also holds the microphone helpers of the voice tests. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateTest {

    @Before
    public void setUp() {
        grantMicrophone();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void pushToTalkAddsBubbleOnTheSpokenLanguageSide() throws Exception {
        TranslateVoiceActivity activity = Robolectric.buildActivity(TranslateVoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_translate_voice);
        // The cast assumes the list's adapter is a TranslateVoiceAdapter; items are read from it
        // directly rather than from row views.
        TranslateVoiceAdapter adapter = (TranslateVoiceAdapter) list.getAdapter();

        ((RadioButton) activity.findViewById(R.id.rb_translate_voice2)).setChecked(true);
        // With the second radio button checked, the recording dialog's title asks for English and
        // the new bubble uses the right-hand layout.
        Dialog recording = talk(activity, true);
        assertEquals("说英文", ((TextView) recording.findViewById(R.id.tv_title)).getText().toString());
        // The first recording's bubble is the third item, at index 2. Its content and translation
        // are checked only by their prefixes and the word for seconds in each language.
        await(() -> adapter.getItemCount() == 3);
        TranslateVoiceModel english = adapter.getItem(2);
        assertEquals(R.layout.item_translate_voice_right, english.getViewType());
        assertTrue(english.getContent(), english.getContent().startsWith("voice ") && english.getContent().contains("seconds"));
        assertTrue(english.getTranslation(), english.getTranslation().startsWith("语音 ") && english.getTranslation().contains("秒"));

        ((RadioButton) activity.findViewById(R.id.rb_translate_voice1)).setChecked(true);
        // Checking the other radio button flips the side: the fourth bubble uses the left layout,
        // and its translation is the English text.
        talk(activity, true);
        await(() -> adapter.getItemCount() == 4);
        assertEquals(R.layout.item_translate_voice_left, adapter.getItem(3).getViewType());
        assertTrue(adapter.getItem(3).getTranslation().startsWith("voice "));
    }

    @Test
    public void silenceBringsBackTheEmptyHint() throws Exception {
        TranslateVoiceActivity activity = Robolectric.buildActivity(TranslateVoiceActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.tv_show);
        talk(activity, false);
        // Silence must bring back the empty-list state: hint text and image shown, list hidden.
        await(() -> hint.getText().toString().equals("未识别到内容，请长按下方按钮"));

        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_show).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_translate_voice).getVisibility());
    }

    @Test
    public void twoQuickRecordingsLeaveNoLoadingTip() throws Exception {
        TranslateVoiceActivity activity = Robolectric.buildActivity(TranslateVoiceActivity.class).setup().get();
        TranslateVoiceAdapter adapter = (TranslateVoiceAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_translate_voice)).getAdapter();
        // Two recordings back to back must both add a bubble and leave no dialog showing, loading
        // tip included.
        talk(activity, true);
        talk(activity, true);
        await(() -> adapter.getItemCount() == 4);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void speechServiceErrorClosesTheLoadingTip() throws Exception {
        TranslateVoiceActivity activity = Robolectric.buildActivity(TranslateVoiceActivity.class).setup().get();
        // Replaces the microphone with a source returning -1, the value of AudioRecord.ERROR. talk
        // is not used because it would install a working source.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] pcm, int offset, int size, boolean blocking) {
                return -1; // the microphone fails
            }
        });
        View button = activity.findViewById(R.id.btn_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Held for 300 ms as in talk, but without talk's dialog assertions.
        Thread.sleep(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> TestViews.dialogTexts().contains("语音翻译出错"));
        // The error text must be shown, and the loading tip containing 翻译中 must have been closed.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && TestViews.texts(d.getWindow().getDecorView()).contains("翻译中")));
    }

    @Test
    public void atThirtyUsesPressAndReleaseLeaveNoDialog() {
        // At 30 uses the press is refused: only the busy toast appears and no dialog is left
        // showing, even with no pause between down and up.
        new PrefsHelper(RuntimeEnvironment.getApplication(), "sp").putInt("times", 30);
        TranslateVoiceActivity activity = Robolectric.buildActivity(TranslateVoiceActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Holds the record button for 300 ms; returns the recording dialog shown meanwhile. */
    private static Dialog talk(TranslateVoiceActivity activity, boolean sound) throws InterruptedException {
        microphone(sound);
        View button = activity.findViewById(R.id.btn_record);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, with x and y
        // relative to the view.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Taken right after the press, so it must be the dialog the press opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the recording dialog shows while the button is held", dialog.isShowing());
        Thread.sleep(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        // The release must close the dialog at once, without idling the looper.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    static void grantMicrophone() {
        // Grants recording and both storage permissions on the application's shadow; both voice
        // tests call this from setUp.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("emulated"); // Environment.isExternalStorageManager() reads the first one
    }

    /** The microphone: a 440 Hz tone or silence, about as fast as a real one. */
    static void microphone(boolean sound) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long t;

            @Override
            public int readInShortArray(short[] pcm, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // Each read fills the whole request with a 440 Hz sine at 16000 samples per
                    // second and amplitude 8000, or with zeros for silence. t carries over between
                    // reads, so the wave stays continuous. One cycle is 16000 / 440 ≈ 36.4
                    // samples. At t = 9, about a quarter cycle, the sample is 8000 × sin(1.555) ≈
                    // 7999.
                    pcm[offset + i] = sound ? (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0)) : 0;
                }
                try {
                    // A 20 ms pause per read, whatever the size, paces the feed roughly like
                    // hardware.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the calling thread can still see it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Always reports the full size as read, silence included.
                return size;
            }
        });
    }

    /**
     * Up to 250 rounds of idling plus 20 ms, about 5 seconds, far fewer than the 1500 rounds in
     * TranslatePictureTest's own await.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
