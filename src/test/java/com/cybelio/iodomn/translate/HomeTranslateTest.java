/*
 * Drives the home translation fragment in a bare activity against a local test server. It covers
 * the tips for empty input and empty results, translation before and after swapping the two
 * languages, and copying to the clipboard. It also covers an answer arriving after the view is
 * detached, and the camera button opening the photo screen once permissions are set. The helper
 * clears the result view before each request, so a non-empty text marks the new answer.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.fragment.HomeFragment;
import com.npaoji.iiunza.cyah.R;


import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTranslateTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.serve(new AtomicInteger());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the result text after up to 250 rounds of 20 ms, about 5 seconds; on timeout it
     * returns an empty string, which the caller's comparison then reports.
     */
    private static String translate(FragmentActivity host, String text) throws InterruptedException {
        TextView result = host.findViewById(R.id.tv_translate);
        // Clearing first keeps the previous answer from ending the wait at once.
        result.setText("");
        ((EditText) host.findViewById(R.id.et_translate)).setText(text);
        host.findViewById(R.id.btn_translate).performClick();
        for (int i = 0; i < 250 && result.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.getText().toString();
    }

    @Test
    public void answerAfterTheViewIsGoneIsDropped() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) host.findViewById(R.id.et_translate)).setText("今天天气很好");
        host.findViewById(R.id.btn_translate).performClick();
        // Lets the request start before the fragment loses its view.
        ShadowLooper.idleMainLooper();
        // Detaching destroys the fragment's view while the answer is still on its way.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Keeps pumping the looper for about half a second so the late answer is delivered with
        // the views gone.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The 'times' count in the 'sp' preferences reads 2; reaching this line without an
        // exception is what shows the late answer was dropped.
        assertEquals(2, host.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 0));
    }

    @Test
    public void translatesSwapsAndCopies() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();

        // Both taps happen with empty input and no result, so each only shows its tip.
        host.findViewById(R.id.btn_translate).performClick();
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.btn_copy).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestViews.dialogTexts().containsAll(Arrays.asList("请输入翻译文本", "没有可以复制的内容")));
        // Advances the looper clock by one second; every tip must have closed itself by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("each tip closes itself", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        assertEquals("the weather is nice today", translate(host, "今天天气很好"));

        host.findViewById(R.id.btn_swap).performClick();
        ShadowLooper.idleMainLooper();
        // The two language labels trade places, and the next request translates the other way.
        assertEquals("英文", ((TextView) host.findViewById(R.id.tv_language1)).getText().toString());
        assertEquals("中文", ((TextView) host.findViewById(R.id.tv2)).getText().toString());
        assertEquals("很高兴认识你", translate(host, "nice to meet you"));

        host.findViewById(R.id.btn_copy).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("很高兴认识你", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowEnvironment.addExternalDir("emulated"); // no all-files access: camera and storage permissions
        // Denying all-files access makes the camera button take the path that asks for camera and
        // storage permissions.
        shadowOf(host.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), host.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Granted up front so no permission prompt stops the tap.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.findViewById(R.id.btn_camera).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotographActivity.class.getName(), camera.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing TYPE extra fails here too.
        assertEquals(6, camera.getIntExtra("TYPE", 0));
    }
}
