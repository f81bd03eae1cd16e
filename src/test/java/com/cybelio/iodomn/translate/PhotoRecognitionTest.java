/*
 * Drives the photo text-extraction, image-recognition, encyclopedia and media-picker screens under
 * Robolectric against a StandInServer started before each test. The server's request count shows
 * whether a screen reached the network. Each test writes a PNG with picture and opens the screen
 * through start with that path. A test that waits for a view to fill polls with await; a test that
 * must prove nothing happened sleeps and drains the looper once with idle. stopServer stops the
 * server and sets AppConfig.adClosed back to false, so one test's open OCR gate does not carry
 * into the next.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelio.iodomn.translate.activity.BaikeActivity;
import com.cybelio.iodomn.translate.activity.DistinguishActivity;
import com.cybelio.iodomn.translate.activity.PickerMediaActivity;
import com.cybelio.iodomn.translate.activity.RecognitionActivity;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.entity.PickerMediaContract;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.entity.PickerMediaResult;
import com.cybelio.iodomn.translate.entity.RecognitionResultItem;
import com.npaoji.iiunza.cyah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.server.StandInServer;

/** Text extraction, image recognition with its encyclopedia text, the media picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRecognitionTest {
    /**
     * Replaced before each test by TestServer.serve, which also points AppConfig.SERVER_URL and
     * the app's HTTP client at it.
     */
    private StandInServer server;
    /**
     * The interceptor that TestServer adds counts every HTTP request the app sends here. A count
     * of zero proves the screen stopped before the network. It is never reset, because JUnit makes
     * a new instance of the class for each test.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() {
        server = TestServer.serve(requests);
    }

    @After
    public void stopServer() {
        server.stop();
        // Static config lives for the whole JVM, so the gate opened at the start of the first test
        // is shut again here.
        AppConfig.adClosed = false;
    }

    @Test
    public void distinguishShowsRenderedTextAndCopiesIt() throws Exception {
        AppConfig.adClosed = true; // the OCR gate: config key "1" or ads closed
        DistinguishActivity screen = start(DistinguishActivity.class, picture(true));
        EditText box = screen.findViewById(R.id.etdistinguish);
        // The extracted text arrives later, so await keeps draining the main looper until the box
        // has text.
        await(() -> box.getText().length() > 0);
        // The message argument prints the actual box text when the rendered words are missing.
        assertTrue(box.getText().toString(), box.getText().toString().contains("HELLO WORLD"));

        screen.findViewById(R.id.qibcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must place exactly the box text in the clipboard's first item.
        assertEquals(box.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void distinguishGateClosedLeavesBoxEmptyAndCopyWarns() throws Exception {
        // adClosed is still false here, so this run shows what the screen does with the gate shut.
        DistinguishActivity screen = start(DistinguishActivity.class, picture(true));
        // Sleeping before draining gives any background work time to post, so a zero count here is
        // meaningful.
        idle(300);
        assertEquals(0, requests.get());
        screen.findViewById(R.id.qibcopy).performClick();
        // Copying an empty box shows the nothing-to-copy tip, and the extraction progress dialog
        // must never have appeared.
        assertTrue(TestViews.dialogTexts().contains("无内容可复制"));
        assertFalse(TestViews.dialogTexts().contains("正在提取..."));
    }

    @Test
    public void distinguishWithoutPathCloses() {
        // Started with no PicturePath extra, the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(DistinguishActivity.class).setup().get().isFinishing());
    }

    @Test
    public void recognitionListsStoresFirstAndOpensBaike() throws Exception {
        // The path also serves as the key for looking up the stored result below.
        String path = picture(false);
        RecognitionActivity screen = start(RecognitionActivity.class, path);
        RecyclerView list = screen.findViewById(R.id.recycler_recognition);
        await(() -> list.getAdapter().getItemCount() > 0);
        // A fixed 1080 by 1600 measure and layout makes the RecyclerView bind its rows, so
        // getChildAt(0) returns the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString();
        assertTrue(TestViews.texts(list).contains("红色"));

        // The top result is stored in LitePal under the image path, and its keyword must equal the
        // first row's text.
        RecognitionResultItem saved = LitePal.where("img = ?", path).findFirst(RecognitionResultItem.class);
        assertEquals(first, saved.getKeyword());
        // From an empty state, one recognition leaves the "times" counter in the "sp" preferences
        // at 2.
        assertEquals(2, screen.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 0));

        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so BaikeActivity is
        // built from that intent by hand.
        Intent baike = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaikeActivity.class.getName(), baike.getComponent().getClassName());
        BaikeActivity page = Robolectric.buildActivity(BaikeActivity.class, baike).setup().get();
        String text = ((TextView) page.findViewById(R.id.tv_content)).getText().toString();
        // The page text starts with the row keyword and a full-width colon.
        assertTrue(text, text.startsWith(first + "：") && text.contains("像素"));
    }

    @Test
    public void recognitionAt30UsesShowsBusyToastAndSendsNothing() throws Exception {
        // commit writes synchronously, so the screen reads 30 as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("times", 30).commit();
        start(RecognitionActivity.class, picture(false));
        idle(300);
        // Only the busy toast appears: no request is counted and the recognising dialog never
        // showed.
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.get());
        assertFalse(TestViews.dialogTexts().contains("正在识别..."));
    }

    @Test
    public void pickerContractReturnsPickedPathAndRequestCode() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickingFragment fragment = new PickingFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
        // Asks for pictures with request code 3. The contract turns this into an intent for
        // PickerMediaActivity, which the host records.
        fragment.launcher.launch(new PickerMediaParameter().picture().requestCode(3));

        Intent pickerIntent = shadowOf(host).getNextStartedActivity();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, pickerIntent).setup().get();
        ShadowActivity.IntentForResult getContent = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.intent.getAction());
        assertEquals("image/*", getContent.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // Registered bytes give the content URI a readable stream for the picker.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("picked bytes".getBytes()));
        shadowOf(picker).receiveResult(getContent.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());

        // Passes the picker's result back to the host, which routes it through the contract to the
        // fragment's callback.
        shadowOf(host).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, fragment.result.getRequestCode());
        assertTrue(fragment.result.isPicker());
        File file = new File(fragment.result.getResultData().get(0).getPath());
        // The result path names a real file holding the registered bytes.
        assertEquals("picked bytes", new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * Registers in onCreate because a result launcher must be registered before the fragment
     * starts. The callback keeps the result for the assertions.
     */
    public static class PickingFragment extends Fragment {
        ActivityResultLauncher<PickerMediaParameter> launcher;
        PickerMediaResult result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            launcher = registerForActivityResult(new PickerMediaContract(), r -> result = r);
        }
    }

    /** Started as TranslateFragment, ToolMenuFragment and PhotographActivity start it. */
    private static <T extends Activity> T start(Class<T> screen, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PicturePath", path);
        if (screen == RecognitionActivity.class) {
            // Only RecognitionActivity is given the Title extra; both screens read the image from
            // PicturePath.
            intent.putExtra("Title", "识别");
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A PNG: large "HELLO WORLD" on white, or a red picture with a blue square. */
    private static String picture(boolean text) throws Exception {
        // 900x200 leaves room for the 80-point text drawn from x 40 on baseline 130; the plain
        // picture is 400x300.
        BufferedImage img = new BufferedImage(text ? 900 : 400, text ? 200 : 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(text ? Color.WHITE : Color.RED);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(text ? Color.BLACK : Color.BLUE);
        if (text) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font("DejaVu Sans", Font.BOLD, 80));
            g.drawString("HELLO WORLD", 40, 130);
        } else {
            // The square spans x 250..350 and y 150..250, inside the red field.
            g.fillRect(250, 150, 100, 100);
        }
        g.dispose();
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(img, "png", file);
        return file.getAbsolutePath();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 3000 rounds of 20 ms, about a minute, draining main-looper posts between
        // sleeps.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) throws InterruptedException {
        // Sleeping first lets background threads post their results before the single drain.
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
