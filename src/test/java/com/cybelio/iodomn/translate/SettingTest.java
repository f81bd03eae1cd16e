/*
 * Checks the settings tab and the privacy pages it opens, with a StandInServer started before each
 * test. The tab test clicks each entry and reads the intent the host records. The page tests start
 * PrivacyActivity with a type and wait in open until the WebView has an address. They then compare
 * that address with the server page or, when the server errs or is stopped, with the bundled
 * asset.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import com.cybelio.iodomn.translate.activity.AboutActivity;
import com.cybelio.iodomn.translate.activity.FeedbackActivity;
import com.cybelio.iodomn.translate.activity.PrivacyActivity;
import com.cybelio.iodomn.translate.fragment.SettingFragment;
import com.npaoji.iiunza.cyah.R;


import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Indexed by the type extra. Each name is used both under the server's m/ path and in assets.
     */
    private static final String[] ASSETS = {"privacy_policy.html", "user_agreement.html"};
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.serve(new AtomicInteger());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingTabShowsUserAndOpensEachEntry() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        String user = ((TextView) host.findViewById(R.id.tv_user)).getText().toString();
        // The user label is the 用户 prefix followed by one to three digits.
        assertTrue(user, user.matches("用户\\d{1,3}"));
        assertTrue(TestViews.texts(host.getWindow().getDecorView()).contains("我的"));

        int[] entries = {R.id.about, R.id.feedback, R.id.layoutPrivacy, R.id.policy};
        Class<?>[] screens = {AboutActivity.class, FeedbackActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            host.findViewById(entries[i]).performClick();
            // Clicks may post their activity start, so the looper is drained before reading the
            // recorded intent.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The last two entries open the same screen and differ only in type, 0 and 1, which
            // follow the ASSETS order.
            if (i >= 2) assertEquals(i - 2, started.getIntExtra("type", -1));
        }
    }

    @Test
    public void privacyPagesComeFromTheServerAndNameTheApp() throws Exception {
        for (int type = 0; type < 2; type++) {
            WebView webView = open(type);
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals(server.baseUrl() + "m/" + ASSETS[type], url);
            // The shadow does not run page callbacks, so onPageFinished is called by hand. It must
            // then evaluate the script that puts the app name into the page.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            assertEquals("textModify('翻译助手')", shadowOf(webView).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void privacyPagesFallBackToAssetsOnErrorCode() throws Exception {
        // A status 500 from the server must send both pages to their asset copies.
        server.setAppServerCode(500);
        assertAssetPagesLoad();
    }

    @Test
    public void privacyPagesFallBackToAssetsWithoutServer() throws Exception {
        // A test of its own: a cached earlier answer would stand in for the stopped server.
        server.stop();
        assertAssetPagesLoad();
    }

    private void assertAssetPagesLoad() throws Exception {
        for (int type = 0; type < 2; type++) {
            WebView webView = open(type);
            assertEquals("file:///android_asset/" + ASSETS[type], shadowOf(webView).getLastLoadedUrl());
            // The loading dialog must be closed on the fallback path as well.
            assertFalse("the loading tip is closed", ShadowDialog.getLatestDialog().isShowing());
            // The asset named in the address must exist in the packaged assets.
            assertNotNull(webView.getContext().getAssets().open(ASSETS[type]));
        }
    }

    /** Starts PrivacyActivity as SettingFragment does and waits until its page address is chosen. */
    private WebView open(int type) throws InterruptedException {
        Intent intent = new Intent().putExtra("type", type);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // Up to 250 rounds of 20 ms, about five seconds, because the address can be set from a
        // callback posted to the main looper.
        for (int i = 0; i < 250 && shadow.getLastLoadedUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return webView;
    }
}
