/*
 * Checks the translation, OCR, image classification and background removal clients against a local
 * test server. Every answer goes to one shared callback that records it as text, and a polling
 * helper runs the main looper until the expected number of answers has arrived.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;

import androidx.activity.ComponentActivity;

import com.cybelio.iodomn.translate.baidu.BaiduOcrApi;
import com.cybelio.iodomn.translate.baidu.BaiduTranslateApi;
import com.cybelio.iodomn.translate.baidu.BodySegApi;
import com.cybelio.iodomn.translate.baidu.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The Baidu clients as the screens call them: the service's error answer and an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class BaiduApiTest {
    private StandInServer server;
    private ComponentActivity owner;
    /**
     * Records answers in arrival order; JUnit builds a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();
    private final ResultCallback record = new ResultCallback() {
        @Override
        public void onSuccess(String result) {
            // The prefix keeps the result text so assertions can compare it, while errors are
            // recorded without their message.
            answers.add("ok:" + result);
        }

        @Override
        public void onError(String errorMessage) {
            answers.add("error");
        }
    };

    @Before
    public void setUp() {
        server = TestServer.serve(new AtomicInteger());
        owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(int count) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds; idling the main looper lets answers
        // delivered there run.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The count must match exactly, so an extra answer fails as well as a missing one.
        assertEquals(count, answers.size());
    }

    @Test
    public void translateReportsAnErrorWhenTheServiceRefusesTheKey() throws Exception {
        BaiduTranslateApi.translateText(owner, "早上好", "zh", "en", record);
        await(1);
        assertEquals("ok:good morning", answers.get(0));

        // The server now expects a different key, so the same call that succeeded above must now
        // report an error.
        server.baiduSecretKey = "ANOTHER_KEY";
        BaiduTranslateApi.translateText(owner, "早上好", "zh", "en", record);
        await(2);
        assertEquals("error", answers.get(1));
    }

    @Test
    public void everyCallReachesOnErrorWithTheServerDown() throws Exception {
        // Stopped before any call, so none of the four requests gets a server answer; all answers
        // are equal, so their order is not checked.
        server.stop();
        BaiduTranslateApi.translateText(owner, "早上好", "zh", "en", record);
        BaiduOcrApi.recognizeText(owner, "aGVsbG8=", record);
        BaiduOcrApi.classifyImage(owner, "aGVsbG8=", record);
        BodySegApi.removeBackground(owner, record, "/no/such/picture.png");
        await(4);
        assertEquals(List.of("error", "error", "error", "error"), answers);
    }
}
