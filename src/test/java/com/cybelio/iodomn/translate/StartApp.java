/*
 * Walks the app from its launcher entry to its last screen in one Robolectric run with native
 * graphics, so the view tree draws into a real bitmap. Here the server address and HTTP client are
 * set by hand, with no request counter. show builds each screen from its intent and prints its
 * texts, and follow waits for the next screen it starts. The loop stops at the first screen that
 * starts nothing within the wait.
 */
package com.cybelio.iodomn.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cybelio.iodomn.translate.common.AppConfig;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import l.f.i.y;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The start command (README "Run"): the stand-in server up, the app's HTTP pointed at it, the app
 * started from its launcher entry, the consent given, and each screen it reaches printed, with a PNG
 * of the main screen in target/main-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which baseUrl then reports.
        StandInServer server = StandInServer.start(0);
        AppConfig.SERVER_URL = server.baseUrl();
        y.q(new OkHttpClient.Builder().addInterceptor(server.interceptor()).build());
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = show(launch);
            // The launcher screen shows the consent dialog, and agreeing lets it move on.
            Dialog consent = ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + TestViews.texts(consent.getWindow().getDecorView()));
            consent.findViewById(R.id.tv_agree).performClick();
            // The screen that starts nothing within follow's wait is the one read and drawn below.
            for (Intent next = follow(screen); next != null; next = follow(screen)) {
                screen = show(next);
            }
            QMUITabSegment tabs = screen.findViewById(R.id.tab_segment);
            StringBuilder labels = new StringBuilder();
            // The tabs != null check covers a last screen with no tab bar; the label line then
            // prints empty.
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                labels.append(i == 0 ? "" : " | ").append(tabs.getTab(i).getText());
            }
            System.out.println("tabs: " + labels);
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Draws at the decor view's laid-out size; NATIVE graphics mode makes the bitmap hold
            // real pixels.
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a run from the project root writes
            // under target.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains posts made during setup before the screen's texts are read.
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + type.getSimpleName() + " " + TestViews.texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** The next screen the activity starts, waiting up to ten seconds for its requests and delays. */
    private static Intent follow(Activity from) throws InterruptedException {
        // 200 rounds, each moving the looper clock 50 ms and sleeping 10 ms: ten seconds of looper
        // time for delays, plus real time for network answers.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
