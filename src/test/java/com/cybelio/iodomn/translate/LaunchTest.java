/*
 * Tests the start-up chain, beginning with StartActivity's consent dialog. LauncherActivity then
 * reads its config from a local test server and opens MainActivity: with ads closed, with the ad
 * SDK started when ads are open, or after three failed config requests when the server is down.
 * MainActivity's four tabs are checked last. The ads-closed flag and the SDK's init flag are
 * static and outlive each test, so setUp resets both. serve points the app's server URL at a fresh
 * server and builds a client that counts config requests.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cybelio.iodomn.translate.activity.LauncherActivity;
import com.cybelio.iodomn.translate.activity.MainActivity;
import com.cybelio.iodomn.translate.activity.StartActivity;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import l.f.i.y;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StandInServer server;
    /**
     * Counts requests whose path ends in queryConfigByKey, as seen by the interceptor built in
     * serve.
     */
    private final AtomicInteger configRequests = new AtomicInteger();

    @Before
    public void setUp() {
        AppConfig.adClosed = false;
        // Set through reflection so the SDK check later in a test reflects only that test.
        ReflectionHelpers.setStaticField(TTAdSdk.class, "initSuccess", false);
    }

    @After
    public void tearDown() {
        // Null in tests that never call serve.
        if (server != null) server.stop();
    }

    /** Routes the app's HTTP to a stand-in server over the given data folder, counting config requests. */
    private void serve(Path data) {
        server = StandInServer.start(0, data);
        // The app's server address now names this server.
        AppConfig.SERVER_URL = server.baseUrl();
        // The counting interceptor comes first, so it sees each request, including those made
        // after the server has stopped, before the server's interceptor handles it.
        y.q(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("queryConfigByKey")) configRequests.incrementAndGet();
            return chain.proceed(chain.request());
        }).addInterceptor(server.interceptor()).build());
    }

    /** Waits for the launcher's config, splash delay and ad steps, then returns the screen it opened. */
    private static Intent nextScreen(Activity from) throws InterruptedException {
        // Up to 300 rounds, each running 100 ms of main-looper time and sleeping 10 ms: about 30
        // seconds of looper time for the config retries, splash delay and ad steps. It returns
        // null on timeout, so the caller's getComponent call fails the test.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void consentIsAskedOnceThenTheLauncherOpens() {
        StartActivity refused = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Refusing finishes the screen without starting anything.
        dialog.findViewById(R.id.tv_refuse).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        StartActivity agreed = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Agreeing starts the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());

        // A third start shows no new dialog and goes straight to the launcher, so the earlier
        // consent is remembered.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedAdsReachMainWithoutTheAdSdk() throws Exception {
        serve(Paths.get("stubs/data")); // its config answer closes ads

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(launcher).getComponent().getClassName());
        assertTrue(AppConfig.adClosed);
        assertFalse(TTAdSdk.isInitSuccess());
        // The config is fetched exactly once when the server answers.
        assertEquals(1, configRequests.get());
    }

    @Test
    public void openAdsStartTheSdkAndGoOnWithoutASplash() throws Exception {
        // A temporary data folder holds a copy of the config with closeAd set to 0 under this
        // build's config key, plus the glossary file copied alongside.
        Path data = Files.createTempDirectory("appserver");
        Path json = Paths.get("stubs/data/appserver.json");
        JsonObject app = JsonParser.parseString(new String(Files.readAllBytes(json), StandardCharsets.UTF_8)).getAsJsonObject();
        app.getAsJsonObject("config").getAsJsonObject(AppConfig.getConfigKey()).addProperty("closeAd", 0);
        Files.write(data.resolve("appserver.json"), app.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/data/glossary.tsv"), data.resolve("glossary.tsv"));
        serve(data);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(launcher).getComponent().getClassName());
        assertFalse(AppConfig.adClosed);
        // With ads open, the launcher starts the SDK yet still reaches MainActivity.
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @Test
    public void serverDownTriesThreeTimesThenOpensMain() throws Exception {
        serve(Paths.get("stubs/data"));
        // The URL stays pointed at the stopped server, so every config request fails.
        server.stop();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(launcher).getComponent().getClassName());
        // Three attempts are made before the launcher gives up and goes on.
        assertEquals(3, configRequests.get());
    }

    @Test
    public void mainShowsFourTabsAndTheCommonSizes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tab_segment);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(tabs.getTab(i).getText().toString());
        assertEquals(List.of("首页", "拍照翻译", "工具箱", "我的"), labels);
        // Idling lets the home page fill its size list.
        ShadowLooper.idleMainLooper();
        RecyclerView sizes = main.findViewById(R.id.rv);
        assertTrue(sizes.getAdapter().getItemCount() > 0);
    }
}
